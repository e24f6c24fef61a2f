/*
 * Shows a list of image URI strings in a RecyclerView, one mycreation_items row per entry. Each
 * row has the image, a share control and a delete control. Every tap is forwarded to the
 * OnrvgalleyItemClick callback with the row's index. The adapter keeps the caller's list by
 * reference, so the caller must notify the adapter after changing that list.
 */
package vr.studios.hungryzombie.aasplash.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import vr.studios.hungryzombie.R;

public class MycreationAdapter extends RecyclerView.Adapter<MycreationAdapter.ViewHolder> {
    Context context;
    ArrayList<String> IMAGEALLARY;
    OnrvgalleyItemClick objOnrvItemClick;

    public MycreationAdapter(Context context, OnrvgalleyItemClick objOnrvItemClick, ArrayList<String> IMAGEALLARY) {
        this.context = context;
        this.objOnrvItemClick = objOnrvItemClick;
        this.IMAGEALLARY = IMAGEALLARY;
    }

    @Override
    public MycreationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View objView = inflater.inflate(R.layout.mycreation_items, parent, false);
        MycreationAdapter.ViewHolder objHolder = new MycreationAdapter.ViewHolder(objView);
        return objHolder;
    }

    @Override
    public void onBindViewHolder(final MycreationAdapter.ViewHolder holder, final int position) {
        // Each string is parsed as a Uri and passed to setImageURI, which loads the image
        // synchronously while the row is bound.
        holder.iv_creationimage.setImageURI(Uri.parse(IMAGEALLARY.get( position)));

        // Each bind replaces all three listeners, and they pass the position from this bind. After
        // removing an item, the caller should notify the adapter so later rows rebind with their
        // new indices.
        holder.iv_creationimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                objOnrvItemClick.OnGalleyImageItemClick(position);
            }
        });

        holder.ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                objOnrvItemClick.OnGalleyShareItemClick(position);
            }
        });

        holder.ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                objOnrvItemClick.OnGalleyDeleteItemClick(position);
            }
        });


    }

    @Override
    public int getItemCount() {
        // Returns the size of the caller's list at the moment it is asked, since the list is held
        // by reference and not copied.
        return IMAGEALLARY.size();
    }


    /**
     * Implemented by the caller. Each method receives an index into the list given to the
     * constructor.
     */
    public interface OnrvgalleyItemClick {

        public void OnGalleyDeleteItemClick(int position);
        public void OnGalleyShareItemClick(int position);
        public void OnGalleyImageItemClick(int position);


    }



    /**
     * Looks up the image and both controls once per inflated row, so binding does not search the
     * view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_creationimage;
        LinearLayout ll_share,ll_delete;
        public ViewHolder(View itemView) {
            super(itemView);
            iv_creationimage = (ImageView)itemView.findViewById(R.id.iv_creationimage);
            ll_share = (LinearLayout) itemView.findViewById(R.id.ll_share);
            ll_delete = (LinearLayout) itemView.findViewById(R.id.ll_delete);
        }
    }
}
