/*
 * Shows a list of file transfers as recycled rows, each with a thumbnail, a name, a size and a
 * progress bar. On every bind the row's ProgressBar is handed to the model at that position, after
 * it is taken away from any other model that held it, so progress pushed through a model reaches
 * only the row that model is shown in. App entries take their thumbnail from a thumbnail URL, then
 * from the installed app icon through the shared DrawableLoader, then from a default APK drawable.
 * All other content types load the URL through Glide.
 */
package com.weltatec.freeshare.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.weltatec.freeshare.R;
import com.weltatec.freeshare.datamodel.SendReceiveDataModel;
import com.weltatec.freeshare.image.loader.DrawableLoader;

import java.util.ArrayList;

import static com.weltatec.freeshare.data.constant.MimeMap.CONTENT_MIME_APP;

public class FileSendReceiveAdapter extends RecyclerView.Adapter<FileSendReceiveAdapter.ViewHolder> {

    /**
     * This is the list passed to the constructor, not a copy, so the item count and each bind read
     * its current contents.
     */
    private ArrayList<SendReceiveDataModel> arrayList = null;
    private Context mContext = null;
    /**
     * The shared singleton loader, fetched once in the constructor and used only for app-icon
     * thumbnails.
     */
    private DrawableLoader drawableLoader = null;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageThumbView = null;
        ProgressBar progressBar = null;
        TextView fileNameView = null;
        TextView fileSizeView = null;

        ViewHolder(View itemView) {
            super(itemView);

            // These ids must exist in the item_progressing_file layout inflated in
            // onCreateViewHolder.
            imageThumbView = itemView.findViewById(R.id.fileThumb);
            progressBar = itemView.findViewById(R.id.fileProgress);
            fileNameView = itemView.findViewById(R.id.fileName);
            fileSizeView = itemView.findViewById(R.id.fileSize);
        }
    }

    public FileSendReceiveAdapter(ArrayList<SendReceiveDataModel> dataSet, Context context) {
        this.arrayList = dataSet;
        mContext = context;
        drawableLoader = DrawableLoader.getInstance(mContext);
    }

    @Override
    public FileSendReceiveAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_progressing_file,viewGroup,false);

        return new FileSendReceiveAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        // The row's progress bar is stored on the model so transfer progress can be pushed to it
        // directly. A recycled holder's bar is taken from the model it showed before.
        for (SendReceiveDataModel model : arrayList) {
            // Compared by identity, since the same ProgressBar object moves between models as
            // holders are recycled.
            if (model.progressBar == viewHolder.progressBar) {
                model.progressBar = null;
            }
        }
        // After the loop only this model points at the bar; for example, a holder that showed
        // position 3 and is rebound to position 7 leaves model 3 with null and gives the bar to
        // model 7.
        arrayList.get(position).progressBar = viewHolder.progressBar;
        String thumbUrl = arrayList.get(position).thumbUrl;
        String fileName = arrayList.get(position).contentName;
        String fileSize = arrayList.get(position).contentSizeLabel;
        int mimeType = arrayList.get(position).contentMimeType;
        int fileState = arrayList.get(position).fileState;
        String applicationPackageName = arrayList.get(position).applicationPackageName;

        viewHolder.fileNameView.setText(fileName);
        viewHolder.fileSizeView.setText(fileSize);

        // App entries try three thumbnail sources in order; every other content type uses the URL
        // with centerCrop.
        if (mimeType == CONTENT_MIME_APP) {

            // An empty URL is treated the same as a null one and falls through to the package
            // icon.
            if (thumbUrl != null && !thumbUrl.isEmpty()) {

                Glide.with(mContext).load(thumbUrl).fitCenter().placeholder(R.drawable.ic_file_photo).crossFade().into(viewHolder.imageThumbView);

            } else if (applicationPackageName != null && !applicationPackageName.isEmpty()) {

                // Shows a cached icon at once, otherwise starts a background load keyed by the
                // package name.
                drawableLoader.loadDrawable(applicationPackageName, viewHolder.imageThumbView);

            } else {

                viewHolder.imageThumbView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_file_apk));
            }

        } else {
            Glide.with(mContext).load(thumbUrl).centerCrop().placeholder(R.drawable.ic_file_photo).crossFade().into(viewHolder.imageThumbView);
        }

        // Sets the stored progress every time, so a recycled bar never keeps the value from the
        // row it showed before.
        viewHolder.progressBar.setProgress(arrayList.get(position).fileSendReceiveProgress);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
