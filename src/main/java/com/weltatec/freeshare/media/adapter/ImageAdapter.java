/*
 * Binds the caller's list of ContentDataModel items to image cells: each cell shows the item's
 * thumbUrl loaded by Glide, center-cropped, with a photo placeholder while it loads, plus a
 * selection marker shown only for selected items. The adapter stores the caller's list itself, not
 * a copy, so the caller changes items or their selection in that list and then notifies the
 * adapter.
 */
package com.weltatec.freeshare.media.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.weltatec.freeshare.R;
import com.weltatec.freeshare.media.datamodel.ContentDataModel;

import java.util.ArrayList;

/**
 * Shows each image as its thumbnail with the selection marker of its item.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<ContentDataModel> contentList;
    /**
     * Looks up the thumbnail and marker views once per inflated cell, so each later bind reuses
     * them without searching the view tree.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageThumbView;
        RelativeLayout selectionMarker;
        ViewHolder(View itemView) {
            super(itemView);
            imageThumbView = itemView.findViewById(R.id.imageThumb);
            selectionMarker = itemView.findViewById(R.id.selectionMarker);
        }
    }
    public ImageAdapter(ArrayList<ContentDataModel> contentList, Context context) {
        this.contentList = contentList;
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_cell, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        String thumbUrl = contentList.get(position).thumbUrl;
        Glide.with(mContext).load(thumbUrl).centerCrop().placeholder(R.drawable.ic_file_photo).crossFade().into(viewHolder.imageThumbView);
        // Both branches set visibility because a recycled cell keeps the marker state of the item
        // it showed before; INVISIBLE still keeps the marker's space in the layout.
        if (contentList.get(position).isContentSelected) {
            viewHolder.selectionMarker.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectionMarker.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return contentList.size();
    }
}
