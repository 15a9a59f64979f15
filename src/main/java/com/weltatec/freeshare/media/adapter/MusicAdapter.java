/*
 * Shows music entries in music_cell rows: album art, title, size label, artist name and a
 * selection marker, all read at bind time from a caller-owned ContentDataModel list kept by
 * reference. Album art is loaded through Glide using the context given to the constructor, so this
 * adapter holds no loader field. The remaining views are plain text taken from the entry.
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

public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<ContentDataModel> contentList;
    public static class ViewHolder extends RecyclerView.ViewHolder {
        RecyclerView viewBody;
        ImageView musicAlbumArtView;
        TextView musicNameView;
        TextView musicSizeView;
        TextView musicArtistView;
        RelativeLayout selectionMarker;
        ViewHolder(View itemView) {
            super(itemView);
            viewBody = itemView.findViewById(R.id.recyclerView);
            musicAlbumArtView = itemView.findViewById(R.id.musicAlbumArt);
            musicNameView = itemView.findViewById(R.id.musicName);
            musicSizeView = itemView.findViewById(R.id.musicSize);
            musicArtistView = itemView.findViewById(R.id.musicArtist);
            selectionMarker = itemView.findViewById(R.id.selectionMarker);
        }
    }
    public MusicAdapter(ArrayList<ContentDataModel> contentList,Context context) {
        this.contentList=contentList;
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.music_cell, parent, false);
        return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        String contentName = contentList.get(position).contentName;
        String contentSizeLabel = contentList.get(position).contentSizeLabel;
        String thumbUrl=contentList.get(position).thumbUrl;
        String musicArtistName=contentList.get(position).musicArtistName;

        // Glide fetches thumbUrl asynchronously into the album art view, center-cropped to fill
        // it. The audio icon shows until the image arrives, and the image then cross-fades in.
        // Starting a new load on a recycled view replaces that view's earlier request, so an old
        // row's art does not land in the new row.
        Glide.with(mContext).load(thumbUrl).centerCrop().placeholder(R.drawable.ic_file_audio).crossFade().into(viewHolder.musicAlbumArtView);
        viewHolder.musicNameView.setText(contentName);
        viewHolder.musicSizeView.setText(contentSizeLabel);
        viewHolder.musicArtistView.setText(musicArtistName);
        // Setting both states is required because holders are reused across positions. INVISIBLE
        // rather than GONE keeps the cell layout stable.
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
