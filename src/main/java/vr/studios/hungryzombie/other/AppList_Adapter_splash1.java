/*
 * RecyclerView adapter that shows one row per entry of three parallel lists: links, icon URLs and
 * names, all read at the same position. The item count comes from the link list alone, so the icon
 * and name lists must be at least as long. Each row shows the name, loads the icon with Glide
 * using the launcher icon as placeholder, and on tap opens the link with ACTION_VIEW. When no
 * activity can handle the link, a toast is shown instead.
 */
package vr.studios.hungryzombie.other;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import vr.studios.hungryzombie.R;

public class AppList_Adapter_splash1 extends RecyclerView.Adapter<AppList_Adapter_splash1.MyViewHolder> {

    private static LayoutInflater inflater = null;
    private Activity activity;
    int width;
    SparseBooleanArray mSparseBooleanArray;
    ArrayList<String> dLink= new ArrayList<String>();
    ArrayList<String> dIcon = new ArrayList<String>();
    ArrayList<String> dName = new ArrayList<String>();

    /**
     * Keeps the caller's list objects rather than copies, so later changes to them show up in the
     * rows; dLinkUrl must be non-null because its size is read here.
     */
    public AppList_Adapter_splash1(Activity dAct,ArrayList<String> dLinkUrl,ArrayList<String> dIcon,ArrayList<String> dName)
    {
        this.activity = dAct;
        this.dLink = dLinkUrl;
        this.dName = dName;
        this.dIcon = dIcon;
        this.mSparseBooleanArray = new SparseBooleanArray(dLink.size());
    }


    public class MyViewHolder extends RecyclerView.ViewHolder{
        public int position = getAdapterPosition();
        public ImageView imgIcon;
        public TextView txtname;

        public MyViewHolder(View view) {
            super(view);

            imgIcon = (ImageView)view.findViewById(R.id.imglogo);
            txtname = (TextView)view.findViewById(R.id.txtname);
        }
    }

    @Override
    public AppList_Adapter_splash1.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_appstore_splash, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position){

                holder.txtname.setText(dName.get(position));
                // Selecting the TextView lets a marquee-styled label scroll a name that is too
                // long to fit.
                holder.txtname.setSelected(true);
                Glide.with(activity)
                        .load(dIcon.get(position))
                        .placeholder(R.mipmap.ic_launcher)
                        .crossFade()
                        .into(holder.imgIcon);

        // The listener captures the position at bind time and is replaced on every rebind, so a
        // recycled row opens the link of the item it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Uri.parse takes the link string as it is; if no installed app resolves it,
                    // startActivity throws ActivityNotFoundException and the toast is shown.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(dLink.get(position))));
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(activity, "You don't have Google Play installed", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });

        System.gc();
    }

    @Override
    public int getItemCount () {
      return dLink.size();
    }
}
