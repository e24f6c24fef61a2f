/*
 * Shows Result_B entries in the row_exit_splash layout, one icon and application name per row.
 * Each row's width is forced to w pixels, with right and bottom margins of 20 pixels. Icons with a
 * name are loaded from the server image folder through Glide; rows without one show the launcher
 * icon. Tapping a row opens its application link with ACTION_VIEW. getMaincontext casts the given
 * activity back to MainActivity.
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
import vr.studios.hungryzombie.model.Result_B;
import vr.studios.hungryzombie.other.MainActivity;

public class RV_Two_Adp extends RecyclerView.Adapter<RV_Two_Adp.ViewHolder> {

    private Activity activity;
    /**
     * w is the row width in pixels applied in the ViewHolder. h is stored but this class reads
     * only w.
     */
    private int h, w;
    private List<Result_B> roResultBs;

    public RV_Two_Adp(Activity activity, int h, int w, List<Result_B> roResultBs) {
        this.activity = activity;
        this.h = h;
        this.w = w;
        this.roResultBs = roResultBs;
    }


    // Usually involves inflating a layout from XML and returning the holder
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflate the custom layout
        View contactView = LayoutInflater.from(activity).inflate(R.layout.row_exit_splash, parent, false);

        // Return a new holder instance
        ViewHolder viewHolder = new ViewHolder(contactView);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // An empty icon name falls back to the launcher icon, so no network load happens for that
        // row.
        if (!roResultBs.get(position).getIcon().equals("")) {
            // Unlike RV_Three_Adp, this call has no override, so Glide sizes the image to the
            // target view.
            Glide.with(activity).load("http://backend.example/admin/images/" + roResultBs.get(position).getIcon()).priority(Priority.HIGH).into(holder.iv_Icon);
        } else {
            holder.iv_Icon.setImageResource(R.mipmap.ic_launcher);
        }
        holder.txt_AppName.setText(roResultBs.get(position).getApplication_name());
    }


    @Override
    public int getItemCount() {
        return roResultBs.size();
    }


    // Provide a direct reference to each of the views within a data item
    // Used to cache the views within the item layout for fast access
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Root of the row. Its layout params are rewritten in the constructor to set width and
         * margins.
         */
        private RelativeLayout main_Relative;
        private ImageView iv_Icon;
        private TextView txt_AppName;

        public ViewHolder(View itemView) {
            super(itemView);

            main_Relative = (RelativeLayout) itemView.findViewById(R.id.main_Relative);

            // The cast holds only while main_Relative is the root of row_exit_splash. Inflating
            // with the RecyclerView as parent gives the root RecyclerView.LayoutParams, while a
            // nested view would carry its own parent's params type.
            RecyclerView.LayoutParams lp = ((RecyclerView.LayoutParams) main_Relative.getLayoutParams());
            lp.width = w;
            // Margins are in pixels. For example, with w = 300 each row takes 320 pixels across
            // and leaves a 20 pixel gap below it.
            lp.setMargins(0, 0, 20, 20);
            main_Relative.setLayoutParams(lp);

            iv_Icon = (ImageView) itemView.findViewById(R.id.iv_Icon);
            txt_AppName = (TextView) itemView.findViewById(R.id.txt_AppName);

            // Attached once per holder. getAdapterPosition is read on each tap, so the link comes
            // from the row's current entry in roResultBs.
            main_Relative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(roResultBs.get(ViewHolder.this.getAdapterPosition()).getApplication_link())));
                }
            });

        }
    }

    /**
     * The cast throws ClassCastException unless the activity given to the constructor is a
     * MainActivity.
     */
    public MainActivity getMaincontext() {
        return (MainActivity) activity;
    }
}
