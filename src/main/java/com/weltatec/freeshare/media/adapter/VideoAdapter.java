/*
 * Lists video entries in video_cell rows that show a thumbnail, a duration text, a size label and
 * a selection marker. The caller's ContentDataModel list is held by reference and read at each
 * bind. Thumbnails come from Glide through the context given to the constructor, so the adapter
 * keeps no other state.
 */
package com.weltatec.freeshare.media.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.weltatec.freeshare.R;
import com.weltatec.freeshare.media.datamodel.ContentDataModel;

import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<ContentDataModel> contentList;
    public static class ViewHolder extends RecyclerView.ViewHolder {
        RecyclerView viewBody;
        ImageView videoThumbView;
        TextView videoDurationView;
        TextView videoSizeView;
        RelativeLayout selectionMarker;
        ViewHolder(View itemView) {
            super(itemView);
            viewBody = itemView.findViewById(R.id.recyclerView);
            videoThumbView = itemView.findViewById(R.id.videoThumb);
            videoDurationView = itemView.findViewById(R.id.videoDuration);
            videoSizeView = itemView.findViewById(R.id.videoSize);
            selectionMarker = itemView.findViewById(R.id.selectionMarker);
        }
    }
    public VideoAdapter(ArrayList<ContentDataModel> contentList,Context context) {
        this.contentList=contentList;
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_cell, parent, false);
        return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        String contentName = contentList.get(position).contentName;
        String contentSizeLabel = contentList.get(position).contentSizeLabel;
        String thumbUrl=contentList.get(position).thumbUrl;
        // mediaDuration is already a display string on the model, so it is set on the view
        // directly without formatting.
        String mediaDuration=contentList.get(position).mediaDuration;
        // The thumbnail is center-cropped from thumbUrl. The video icon shows as a placeholder
        // while it loads, and the image cross-fades in on arrival. A new Glide load on the same
        // view supersedes a recycled holder's earlier request.
        Glide.with(mContext).load(thumbUrl).centerCrop().placeholder(R.drawable.ic_file_video).crossFade().into(viewHolder.videoThumbView);
        viewHolder.videoDurationView.setText(mediaDuration);
        viewHolder.videoSizeView.setText(contentSizeLabel);
        // Both branches write visibility so a reused holder cannot carry a previous row's marker.
        // INVISIBLE keeps the marker's space in the layout.
        if(contentList.get(position).isContentSelected == true)
        {
            viewHolder.selectionMarker.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.selectionMarker.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        return contentList.size();
    }
}
