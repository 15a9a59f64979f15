/*
 * Feeds a RecyclerView with application_cell rows built from a caller-owned list of
 * ContentDataModel, each row showing a name, a size label, an icon and a selection marker. The
 * constructor keeps the list reference itself, not a copy, so getItemCount and every bind read the
 * list's current contents, and changes to it need the usual adapter notification.
 * onCreateViewHolder inflates a cell and caches its views in ViewHolder, and onBindViewHolder then
 * fills those cached views for a position.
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

import com.weltatec.freeshare.R;
import com.weltatec.freeshare.image.loader.DrawableLoader;
import com.weltatec.freeshare.media.datamodel.ContentDataModel;

import java.util.ArrayList;

public class ApplicationAdapter extends RecyclerView.Adapter<ApplicationAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<ContentDataModel> contentList;
    private DrawableLoader drawableLoader;
    public static class ViewHolder extends RecyclerView.ViewHolder {
        RecyclerView viewBody;
        ImageView applicationIconView; //application
        TextView applicationNameView;
        TextView applicationSizeView;
        RelativeLayout selectionMarker;
        ViewHolder(View itemView) {
            super(itemView);
            viewBody = itemView.findViewById(R.id.recyclerView);
            applicationIconView = itemView.findViewById(R.id.applicationIcon);
            applicationNameView = itemView.findViewById(R.id.applicationName);
            applicationSizeView = itemView.findViewById(R.id.applicationSize);
            selectionMarker = itemView.findViewById(R.id.selectionMarker);
        }
    }
    public ApplicationAdapter(ArrayList<ContentDataModel> contentList,Context context) {
        this.contentList=contentList;
        mContext = context;
        drawableLoader=DrawableLoader.getInstance(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.application_cell, parent, false);
        return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        String contentName = contentList.get(position).contentName;
        String contentSizeLabel = contentList.get(position).contentSizeLabel;
        String applicationPackageName = contentList.get(position).applicationPackageName;
        // A non-empty package name sends the icon view to the drawable loader. A null or empty one
        // falls back to the generic APK drawable, which also replaces any icon left behind by a
        // recycled holder.
        if (applicationPackageName != null && !applicationPackageName.isEmpty()) {
            drawableLoader.loadDrawable(applicationPackageName, viewHolder.applicationIconView);
        }
        else {
            viewHolder.applicationIconView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_file_apk));
        }
        viewHolder.applicationNameView.setText(contentName);
        viewHolder.applicationSizeView.setText(contentSizeLabel);
        // Both branches set visibility because holders are reused: a row bound as selected would
        // otherwise keep its marker when rebound to an unselected entry. INVISIBLE rather than
        // GONE keeps the marker's layout space, so cells do not shift when selection changes.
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
