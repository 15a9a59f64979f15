package com.weltatec.freeshare.media.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.weltatec.freeshare.media.adapter.ImageAdapter;
import com.weltatec.freeshare.media.contentprovider.ImageProvider;
import com.weltatec.freeshare.media.contentprovider.ThumbExecutor;
import com.weltatec.freeshare.media.datamodel.ContentDataModel;

import java.util.ArrayList;

/**
 * The tab that shows the device's images in a grid, then has the missing thumbnails made.
 */
public class ImageFragment extends ContentListFragment {

    private ArrayList<Long> thumbCommandList;

    @Override
    protected ArrayList<ContentDataModel> loadContent(Context context) {
        // A new list each load, because ImageProvider only appends to it.
        thumbCommandList = new ArrayList<>();
        return ImageProvider.getImages(context, thumbCommandList);
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter(ArrayList<ContentDataModel> contentItems, Context context) {
        return new ImageAdapter(contentItems, context);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager(Context context) {
        // Three columns, as ContentUtils.getImageDimension sizes a thumbnail at a third of the width.
        return new GridLayoutManager(context, 3);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onContentLoaded(Context context) {
        // Not on the serial executor: its pauses would hold up every other task queued there.
        new ThumbExecutor(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, thumbCommandList);
    }
}
