/*
 * Binds a caller-owned list of ContentDataModel, kept by reference, to filemanager_cell rows that
 * show a name, a size label and a thumbnail, with no selection marker. The constructor sizes a
 * disc bitmap loader from ContentUtils.getImageDimension and also obtains a drawable loader, and
 * both are reused for every later bind. Each bind picks exactly one image source for the thumbnail
 * in a fixed priority, and getItemCount follows the list's current size.
 */
package com.weltatec.freeshare.media.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltatec.freeshare.R;
import com.weltatec.freeshare.image.loader.DiscBitmapLoader;
import com.weltatec.freeshare.image.loader.DrawableLoader;
import com.weltatec.freeshare.media.contentprovider.ContentUtils;
import com.weltatec.freeshare.media.datamodel.ContentDataModel;

import java.util.ArrayList;

public class FileManagerAdapter extends RecyclerView.Adapter<FileManagerAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<ContentDataModel> contentList;
    private DiscBitmapLoader discBitmapLoader;
    private DrawableLoader drawableLoader;
    /**
     * Holds the views of one file manager cell.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        RecyclerView viewBody;
        ImageView fileThumbView;
        TextView directoryOrFileNameView;
        TextView fileSizeView;

        ViewHolder(View v) {
            super(v);
            viewBody = v.findViewById(R.id.recyclerView);
            fileThumbView = v.findViewById(R.id.fileThumb);
            directoryOrFileNameView = v.findViewById(R.id.directoryOrFileName);
            fileSizeView = v.findViewById(R.id.fileSize);
        }
    }
    public FileManagerAdapter(ArrayList<ContentDataModel> contentList,Context context) {
        this.contentList=contentList;
        mContext = context;
        int imageDimension=ContentUtils.getImageDimension(mContext);
        discBitmapLoader=DiscBitmapLoader.getInstance(imageDimension);
        drawableLoader=DrawableLoader.getInstance(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.filemanager_cell, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        String contentName = contentList.get(position).contentName;
        String contentSizeLabel = contentList.get(position).contentSizeLabel;
        String thumbUrl=contentList.get(position).thumbUrl;
        String applicationPackageName = contentList.get(position).applicationPackageName;
        // Image priority is package name, then thumbUrl, then the entry's file-type icon. For
        // example, an entry with a package name and a thumbUrl both set uses only the drawable
        // loader. An entry with a null package name and an empty thumbUrl gets
        // fileTypeIconResourceCode. Each branch targets the same view, so a recycled holder's old
        // thumbnail is either replaced or handed to a loader.
        if (applicationPackageName != null && !applicationPackageName.isEmpty()) {
            drawableLoader.loadDrawable(applicationPackageName, viewHolder.fileThumbView);
        }
        else if (thumbUrl != null && !thumbUrl.isEmpty()) {
            discBitmapLoader.loadBitmap(thumbUrl, viewHolder.fileThumbView);
        }
        else {
            // This fallback relies on fileTypeIconResourceCode being set on every entry that has
            // neither a package name nor a thumbUrl.
            viewHolder.fileThumbView.setImageResource(contentList.get(position).fileTypeIconResourceCode);
        }

        viewHolder.directoryOrFileNameView.setText(contentName);
        viewHolder.fileSizeView.setText(contentSizeLabel);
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
