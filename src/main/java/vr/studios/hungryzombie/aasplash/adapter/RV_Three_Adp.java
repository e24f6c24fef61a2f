/*
 * Lists Result_C entries using the row_splash_hr layout. Each row shows an icon, an application
 * name and an account name. Icons are loaded by name from the server image folder through Glide
 * and resized to an h by h square. Tapping a row opens that entry's application link with
 * ACTION_VIEW. The list is kept by reference from the constructor.
 */
package vr.studios.hungryzombie.aasplash.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;

import java.util.List;

import vr.studios.hungryzombie.R;
import vr.studios.hungryzombie.model.Result_C;
import vr.studios.hungryzombie.other.MainActivity;

public class RV_Three_Adp extends RecyclerView.Adapter<RV_Three_Adp.ViewHolder> {

    Activity activity;
    /**
     * h sets the square size of loaded icons. Both values are set only through the constructor.
     */
    private int h, w;
    private List<Result_C> roResult_cs;

    public RV_Three_Adp(Activity activity, int h, int w, List<Result_C> roResult_cs) {
        this.activity = activity;
        this.h = h;
        this.w = w;
        this.roResult_cs = roResult_cs;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contactView = LayoutInflater.from(activity).inflate(R.layout.row_splash_hr, parent, false);
        ViewHolder viewHolder = new ViewHolder(contactView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // An empty icon name skips the network load and shows the launcher icon instead.
        if (!roResult_cs.get(position).getIcon().equals("")) {
            // The image file name is appended to the server folder path. Glide ties the request to
            // the activity's lifecycle, and override(h, h) decodes the image at h by h pixels.
            Glide.with(activity).load("http://backend.example/admin/images/" + roResult_cs.get(position).getIcon()).override(h,h).priority(Priority.HIGH).into(holder.iv_Icon);
        } else {
            holder.iv_Icon.setImageResource(R.mipmap.ic_launcher);
        }
        holder.txt_AppName.setText(roResult_cs.get(position).getApplication_name());
        holder.txt_AccountName.setText(roResult_cs.get(position).getAccount_name());
    }


    @Override
    public int getItemCount() {
        return roResult_cs.size();
    }

    /**
     * The cast throws ClassCastException unless the activity given to the constructor is a
     * MainActivity.
     */
    public MainActivity getMaincontext() {
        return (MainActivity) activity;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout main_Relative;
        private ImageView iv_Icon;
        private TextView txt_AppName;
        private TextView txt_AccountName;

        public ViewHolder(View itemView) {
            super(itemView);
            main_Relative = (RelativeLayout) itemView.findViewById(R.id.main_Relative);

            iv_Icon = (ImageView) itemView.findViewById(R.id.iv_Icon);
            txt_AppName = (TextView) itemView.findViewById(R.id.txt_AppName);
            txt_AccountName = (TextView) itemView.findViewById(R.id.txt_AccountName);

            // The listener is attached once per holder and reads getAdapterPosition when tapped,
            // so it follows the row's current position rather than the position at bind time.
            main_Relative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(roResult_cs.get(ViewHolder.this.getAdapterPosition()).getApplication_link())));
                }
            });
        }
    }
}
