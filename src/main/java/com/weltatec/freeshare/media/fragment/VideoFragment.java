/*
 * Supplies the video tab: on the pool thread that ContentListFragment starts, it asks
 * VideoProvider for the device's videos. It binds the shared item list to a VideoAdapter. It keeps
 * the base class's single-column layout and has no post-load step.
 */
package com.weltatec.freeshare.media.fragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.weltatec.freeshare.media.adapter.VideoAdapter;
import com.weltatec.freeshare.media.contentprovider.VideoProvider;
import com.weltatec.freeshare.media.datamodel.ContentDataModel;

import java.util.ArrayList;

/**
 * The tab that lists the device's videos.
 */
public class VideoFragment extends ContentListFragment {

    @Override
    protected ArrayList<ContentDataModel> loadContent(Context context) {
        return VideoProvider.getVideos(context);
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter(ArrayList<ContentDataModel> contentItems, Context context) {
        return new VideoAdapter(contentItems, context);
    }
}
