/*
 * Lets the user browse storage directories in a RecyclerView, with FileLoader filling the shared
 * item list and adapter in the background and given the progress and status views. Tapping a
 * directory loads it and pushes its path and list state onto a stack. The back key pops that stack
 * to reload the previous directory, falls back to the null-path listing when the stack empties,
 * and finishes the activity when it was already empty. initView must run before initListeners and
 * loadData, which both use the views, list and adapter it creates.
 */
package com.weltatec.freeshare.media.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.weltatec.freeshare.R;
import com.weltatec.freeshare.media.adapter.FileManagerAdapter;
import com.weltatec.freeshare.media.contentprovider.FileLoader;
import com.weltatec.freeshare.media.datamodel.ContentDataModel;
import com.weltatec.freeshare.media.datamodel.FileTreeDataModel;
import com.weltatec.freeshare.media.listeners.RecyclerItemClickListener;

import java.io.File;
import java.util.ArrayList;

public class FileManagerFragment extends Fragment {

    /**
     * Set from getActivity() in onCreate and handed to the adapter, the layout manager and every
     * FileLoader.
     */
    private Context mContext;
    private TextView listStatusView;
    private ProgressBar loadingProgressIndicator;
    private RecyclerView recycleView; //fragment specific view plus error textView, loadingProgressBar
    /**
     * One list instance shared by the adapter and every FileLoader; click positions index into it,
     * so it has to match what the adapter shows.
     */
    private ArrayList<ContentDataModel> mContentItems;
    private FileManagerAdapter fileManagerAdapter;
    /**
     * Used as a stack of opened directories: the last element is the directory currently listed,
     * and its listState is the list state saved when it was opened.
     */
    private ArrayList<FileTreeDataModel> stack; //stack push pop for getting back to the last session

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_main, container, false);
        initView(v);
        initListeners();
        loadData();
        return v;

    }

    private void initView(View view) {
        loadingProgressIndicator = view.findViewById(R.id.progressBar1);
        listStatusView = view.findViewById(R.id.textView1);
        recycleView = view.findViewById(R.id.recyclerView);
        mContentItems = new ArrayList<>();
        recycleView.setLayoutManager(new LinearLayoutManager(mContext));
        fileManagerAdapter = new FileManagerAdapter(mContentItems, mContext);
        recycleView.setAdapter(fileManagerAdapter);
        stack = new ArrayList<>();
    }

    private void initListeners() {
        recycleView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recycleView, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        invokeDirectory(position);
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                })
        );
    }

    /**
     * The three overloads differ only in the path and list state given to FileLoader; each runs on
     * the thread pool executor, so a load can overlap an earlier one instead of queuing on
     * AsyncTask's serial default executor.
     */
    private void loadData() {
        new FileLoader(mContext, mContentItems, fileManagerAdapter, loadingProgressIndicator, listStatusView, null, recycleView, null)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void loadData(String filePath) {
        new FileLoader(mContext, mContentItems, fileManagerAdapter, loadingProgressIndicator, listStatusView, filePath, recycleView, null)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void loadData(String filePath, Parcelable listState) {
        new FileLoader(mContext, mContentItems, fileManagerAdapter, loadingProgressIndicator, listStatusView, filePath, recycleView, listState)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void invokeDirectory(int position) {
        String contentUrl = mContentItems.get(position).contentUrl;
        File contentFile = new File(contentUrl);
        if (contentFile.isDirectory()) {
            //load new directory data
            loadData(contentUrl);
            FileTreeDataModel parcelableFileTreeDataModel = new FileTreeDataModel();
            parcelableFileTreeDataModel.contentUrl = contentUrl;
            // Saved after the load is started, and passed back later when the back key returns
            // from this directory to its parent.
            parcelableFileTreeDataModel.listState = recycleView.getLayoutManager().onSaveInstanceState();
            stack.add(parcelableFileTreeDataModel);
        } else {
            Toast.makeText(mContext, "This is a file", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Example with stack [A, B] while B is shown: B is popped, A is now on top, so A is reloaded
     * with B's saved list state. With [A], A is popped and the null-path listing reloads, dropping
     * A's state. With an empty stack the activity finishes.
     */
    private void handleBackButtonEvent() {
        if (!stack.isEmpty()) {
            FileTreeDataModel parcelableFileTreeDataModel = stack.get(stack.size() - 1);
            Parcelable listState = parcelableFileTreeDataModel.listState;
            stack.remove(stack.size() - 1);
            if (!stack.isEmpty()) {
                parcelableFileTreeDataModel = stack.get(stack.size() - 1);
                String contentUrl = parcelableFileTreeDataModel.contentUrl;
                loadData(contentUrl, listState);
            } else {
                loadData();
            }
        } else {
            getActivity().finish();
        }
    }


    /////////////////////////////////////////////////////////////////////////////////////////////////
    //ABOUT: Listeners for handling backButton
    /////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onResume() {
        super.onResume();
        // The view has to be focusable and focused to receive key events through its
        // OnKeyListener.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Matching only ACTION_UP handles each press once, and returning true consumes it
                // so the activity's own back handling does not also run.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    handleBackButtonEvent();
                    return true;
                }
                return false;
            }
        });
    }
}
