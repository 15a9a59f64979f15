/*
 * Gives each content tab one item list and one adapter, both made in onCreate, so a page can be
 * cleared before its view exists. onCreateView wires the list view to that adapter and starts a
 * load on a pool thread. The result is copied into the same list on the main thread, and then
 * onContentLoaded runs. The list object is never replaced, only cleared and refilled, because the
 * adapter, the tap handler and clearSelection all hold it. A subclass supplies loadContent and
 * createAdapter, and it may change the layout manager and the post-load hook.
 */
package com.weltatec.freeshare.media.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weltatec.freeshare.R;
import com.weltatec.freeshare.media.datamodel.ContentDataModel;
import com.weltatec.freeshare.media.listeners.RecyclerItemClickListener;

import java.util.ArrayList;

/**
 * One content tab: loads its list off the main thread, shows it with its adapter and hands a tap
 * to selectionManager. A page only says where its content comes from and which adapter shows it.
 */
public abstract class ContentListFragment extends MyBaseFragment {

    /**
     * This is the one list the adapter was built with. Each load refills it in place, so a tap
     * position on the adapter indexes into it.
     */
    private ArrayList<ContentDataModel> mContentItems;
    /**
     * Made once per fragment and reused by every view that onCreateView inflates.
     */
    private RecyclerView.Adapter<?> mAdapter;
    /**
     * Belongs to the current view and is set in onCreateView, which must run before a load's
     * onPostExecute uses it.
     */
    private ProgressBar loadingProgressIndicator;
    private TextView listStatusView;

    /**
     * Reads the page's content. Runs in the background.
     */
    protected abstract ArrayList<ContentDataModel> loadContent(Context context);

    /**
     * The list passed in is the one that later loads refill in place. The adapter shows new items
     * after notifyDataSetChanged only if it reads from this list object.
     */
    protected abstract RecyclerView.Adapter<?> createAdapter(ArrayList<ContentDataModel> contentItems, Context context);

    /**
     * The default is a single vertical column. ImageFragment replaces it with a three-column grid.
     */
    protected RecyclerView.LayoutManager createLayoutManager(Context context) {
        return new LinearLayoutManager(context);
    }

    /**
     * Runs on the main thread once the loaded content is shown.
     */
    protected void onContentLoaded(Context context) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made here, so clearSelection works before the page's view exists.
        mContentItems = new ArrayList<>();
        // Relies on onCreate running before onCreateView, which sets this adapter on the
        // RecyclerView.
        mAdapter = createAdapter(mContentItems, getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_main, container, false);
        loadingProgressIndicator = v.findViewById(R.id.progressBar1);
        listStatusView = v.findViewById(R.id.textView1);
        RecyclerView recyclerView = v.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(createLayoutManager(getActivity()));
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        selectionManager(mContentItems, view, position);
                    }

                    // Long presses are ignored on these pages.
                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                })
        );
        // Each new view starts a fresh load. loadContent and onContentLoaded receive the
        // application context, not the activity.
        loadData(getActivity().getApplicationContext());
        return v;
    }

    private void loadData(final Context context) {
        // THREAD_POOL_EXECUTOR lets the tabs load in parallel instead of queuing one after another
        // on AsyncTask's serial default.
        new AsyncTask<Void, Void, ArrayList<ContentDataModel>>() {
            @Override
            protected ArrayList<ContentDataModel> doInBackground(Void... params) {
                // Runs on a pool thread, so loadContent must not touch views.
                return loadContent(context);
            }

            @Override
            protected void onPostExecute(ArrayList<ContentDataModel> contentItems) {
                // Clearing before adding means a reload replaces the old items instead of
                // appending to them.
                mContentItems.clear();
                // loadContent must return a list, not null, because addAll and isEmpty would
                // throw. An empty list shows the no_content_found text instead.
                mContentItems.addAll(contentItems);
                mAdapter.notifyDataSetChanged();
                // The progress bar is hidden whether or not anything was found.
                loadingProgressIndicator.setVisibility(View.GONE);
                if (contentItems.isEmpty()) {
                    listStatusView.setText(R.string.no_content_found);
                    listStatusView.setVisibility(View.VISIBLE);
                }
                // Runs only after the adapter has been told about the new items. ImageFragment
                // uses this hook to start thumbnail work on what loadContent collected.
                onContentLoaded(context);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Unmarks every item of this page.
     */
    public void clearSelection() {
        // The selected flag lives on each item, so the adapter needs a full notifyDataSetChanged
        // to redraw every visible row.
        for (ContentDataModel contentItem : mContentItems) {
            contentItem.isContentSelected = false;
        }
        mAdapter.notifyDataSetChanged();
    }
}
