/*
 * ListView adapter over a list of file paths, with one row per path and share and delete buttons
 * on each row. The row kind is chosen by substring: paths containing "mp4" are shown as video with
 * size, duration and a video icon; those containing "gif" hide the icon; every other path gets the
 * camera icon. Glide loads the thumbnail in every case. Share runs the file through
 * MediaScannerConnection and sends the Uri it returns through a chooser. Delete asks for
 * confirmation in a dialog, then removes the file and its list entry and refreshes the list. The
 * list is static, so each new adapter replaces it for all instances.
 */
package vr.studios.hungryzombie.other;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import vr.studios.hungryzombie.R;
import vr.studios.hungryzombie.View.Androtech;
import vr.studios.hungryzombie.datamanager.DataManager;

public class Datalistadper extends BaseAdapter {

    public Context context;
    private LayoutInflater inflater = null;
    /**
     * Static, so the click handlers read whichever list the latest constructor installed, not the
     * one current when the row was bound.
     */
    public static ArrayList<String> IMAGEALLARY = new ArrayList<String>();
    /**
     * One retriever per adapter, reused for the duration lookup of every video row.
     */
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();

    /**
     * Keeps the caller's list object, so deletions made here also shrink the caller's list.
     */
    public Datalistadper(Context context, ArrayList<String> IMAGEALLARY) {
        Datalistadper.IMAGEALLARY = IMAGEALLARY;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return IMAGEALLARY.size();
    }

    /**
     * Returns the position itself, not the path at that position.
     */
    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View rowView = convertView;

        // Rows are recycled: a holder is made once per inflated row and found again through the
        // tag. Each bind sets the title, size and time texts; only video rows have a size and time.
        if (rowView == null) {
            rowView = LayoutInflater.from(context).inflate(R.layout.storage_list, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) rowView.findViewById(R.id.image);
            holder.video_icon = (ImageView) rowView.findViewById(R.id.video_icon);
            holder.btnShare = (LinearLayout) rowView.findViewById(R.id.btnShare);
            holder.btnDelete = (LinearLayout) rowView.findViewById(R.id.btnDelete);
            holder.txtSize = (TextView) rowView.findViewById(R.id.txtSize);
            holder.txttitle = (TextView) rowView.findViewById(R.id.txttitle);
            holder.txtTime = (TextView) rowView.findViewById(R.id.txtTime);

            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }
        // contains matches anywhere in the path, so a folder name containing mp4 also makes a row
        // count as video; the mp4 test is checked before the gif test.
        if (IMAGEALLARY.get(i).contains("mp4")) {
            String Video = IMAGEALLARY.get(i);
            Androtech.substringBetween(Video, DataManager.getExportPath() +
                    "/", ".mp4");
            // Size in whole KB by integer division, switching to whole MB above 1024 KB. Example:
            // 3,500,000 bytes gives 3417 KB, then 3417 / 1024 = 3, shown as 3MB. Exactly 1024 KB
            // still shows as 1024KB, and a missing file has length 0, so it shows 0KB.
            int inkb = (int) (new File(Video).length() / 1024);
            if (inkb > 1024) {
                holder.txtSize.setText((inkb / 1024) + "MB");
            } else {
                holder.txtSize.setText(inkb + "KB");
            }
            holder.txttitle.setText(new SpannableString(new File(IMAGEALLARY.get(i)).getName()));
            try {
                // The path is parsed as a Uri and the duration comes back as milliseconds in text.
                // Any failure shows unknown, including a null duration that makes parseLong throw.
                retriever.setDataSource(context, Uri.parse(IMAGEALLARY.get(i)));
                String time1 = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                long dur = Long.parseLong(time1);
                holder.txtTime.setText(Androtech.milliSecondsToTimer(dur));
            } catch (Exception ex) {
                holder.txtTime.setText("unknown");
            }
            Glide.with(context)
                    .load(IMAGEALLARY.get(i))
                    .placeholder(R.mipmap.ic_launcher)
                    .crossFade()
                    .into(holder.image);
            holder.video_icon.setImageResource(R.drawable.ic_video);
            holder.video_icon.setVisibility(View.VISIBLE);
        } else if (IMAGEALLARY.get(i).contains("gif")) {
            holder.txttitle.setText(new SpannableString(new File(IMAGEALLARY.get(i)).getName()));
            // Gif and picture rows clear the size and time, so values from a recycled video row do
            // not remain visible.
            holder.txtSize.setText("");
            holder.txtTime.setText("");
            Glide.with(context)
                    .load(IMAGEALLARY.get(i))
                    .placeholder(R.mipmap.ic_launcher)
                    .crossFade()
                    .into(holder.image);
            holder.video_icon.setVisibility(View.GONE);
        } else {
            holder.txttitle.setText(new SpannableString(new File(IMAGEALLARY.get(i)).getName()));
            holder.txtSize.setText("");
            holder.txtTime.setText("");
            Glide.with(context)
                    .load(IMAGEALLARY.get(i))
                    .placeholder(R.mipmap.ic_launcher)
                    .crossFade()
                    .into(holder.image);
            // The icon is set again here because a recycled row may still hold the video icon.
            holder.video_icon.setImageResource(R.drawable.ic_camera);
            holder.video_icon.setVisibility(View.VISIBLE);
        }

        // Copies of the position for the listeners; new listeners are attached on every bind, so a
        // recycled row acts on the item it currently shows.
        final int shareIndex = i;
        holder.btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareVideo("Share", IMAGEALLARY.get(shareIndex), shareIndex);
            }
        });
        final int deleteIndex = i;
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dial = new Dialog(context);
                dial.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dial.setContentView(R.layout.delete_confirmation);
                dial.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dial.setCanceledOnTouchOutside(true);

                TextView delete_yes = (TextView) dial.findViewById(R.id.delete_yes);
                delete_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // deleteIndex was fixed when the row was bound and is used only when yes
                        // is tapped.
                        File fD = new File(IMAGEALLARY.get(deleteIndex));
                        if (fD.exists()) {
                            fD.delete();
                        }
                        // The entry is removed even when the file was already gone. The scan
                        // broadcast that follows lets the media store drop its record of the path.
                        IMAGEALLARY.remove(deleteIndex);
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(fD)));
                        notifyDataSetChanged();
                        // Once the last entry is removed, a toast reports that the list is empty.
                        if(IMAGEALLARY.size() ==0){
                            Toast.makeText(context,"No Video Found..",Toast.LENGTH_SHORT).show();
                        }
                        dial.dismiss();

                    }
                });
                TextView delete_no = (TextView) dial.findViewById(R.id.delete_no);
                delete_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dial.dismiss();
                    }
                });
                dial.show();
            }
        });
        System.gc();
        return rowView;
    }

    /**
     * The MIME type is decided inside the scan callback by reading the list at pos at that moment.
     * title becomes both the subject and the title extra, and the Uri returned by the scan is sent
     * as the stream.
     */
    public void shareVideo(final String title, String path, final int pos) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        if (IMAGEALLARY.get(pos).contains("mp4"))
                            intent.setType("video/*");
                        else
                            intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_TEXT, Androtech.app_name + " Created By : "
                                + Androtech.app_link);
                        intent.putExtra(Intent.EXTRA_SUBJECT, title);
                        intent.putExtra(Intent.EXTRA_TITLE, title);
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                        context.startActivity(Intent.createChooser(intent, "Share Via"));
                    }
                });
    }

    /**
     * Row views looked up once per inflated row and reused through the view's tag.
     */
    static class ViewHolder {
        ImageView image, video_icon;
        LinearLayout btnShare, btnDelete;
        TextView txtSize, txttitle, txtTime;
    }

}
