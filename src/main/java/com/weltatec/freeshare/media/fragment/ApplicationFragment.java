/*
 * Fills a ContentListFragment tab with the app list from ApplicationProvider and shows it through
 * an ApplicationAdapter built over that list.
 */
package com.weltatec.freeshare.media.fragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.weltatec.freeshare.media.adapter.ApplicationAdapter;
import com.weltatec.freeshare.media.contentprovider.ApplicationProvider;
import com.weltatec.freeshare.media.datamodel.ContentDataModel;

import java.util.ArrayList;

/**
 * The tab that lists installed apps that can be launched.
 */
public class ApplicationFragment extends ContentListFragment {

    /**
     * The list comes straight from ApplicationProvider, with no filtering or sorting here.
     */
    @Override
    protected ArrayList<ContentDataModel> loadContent(Context context) {
        return ApplicationProvider.getApplications(context);
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter(ArrayList<ContentDataModel> contentItems, Context context) {
        return new ApplicationAdapter(contentItems, context);
    }
}
