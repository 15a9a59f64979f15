/*
 * Supplies the music tab: on the pool thread that ContentListFragment starts, it asks
 * MusicProvider for the device's music. It binds the shared item list to a MusicAdapter. It keeps
 * the base class's single-column layout and has no post-load step.
 */
package com.weltatec.freeshare.media.fragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.weltatec.freeshare.media.adapter.MusicAdapter;
import com.weltatec.freeshare.media.contentprovider.MusicProvider;
import com.weltatec.freeshare.media.datamodel.ContentDataModel;

import java.util.ArrayList;

/**
 * The tab that lists the device's music.
 */
public class MusicFragment extends ContentListFragment {

    @Override
    protected ArrayList<ContentDataModel> loadContent(Context context) {
        return MusicProvider.getMusics(context);
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter(ArrayList<ContentDataModel> contentItems, Context context) {
        return new MusicAdapter(contentItems, context);
    }
}
