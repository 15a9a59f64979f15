package com.weltatec.freeshare.media.contentprovider;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weltatec.freeshare.R;
import com.weltatec.freeshare.media.adapter.FileManagerAdapter;
import com.weltatec.freeshare.media.datamodel.ContentDataModel;
import com.weltatec.freeshare.media.sorting.SortFiles;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists one folder for FileManagerFragment: the external storage root when the path is null,
 * directories first, then newest first, hidden entries left out. The result replaces the list's
 * content, and the given list state, if any, is restored.
 */
public class FileLoader extends AsyncTask<Void, Void, ArrayList<ContentDataModel>> {
    private Context mContext;
    private ArrayList<ContentDataModel> contentItems;
    private FileManagerAdapter fileManagerAdapter;
    private ProgressBar loadingProgressIndicator;
    private TextView listStatusView;
    private String filePath;
    private RecyclerView recyclerView;
    private Parcelable listState;

    public FileLoader(Context context, ArrayList<ContentDataModel> contentItems, FileManagerAdapter fileManagerAdapter,
                      ProgressBar loadingProgressIndicator, TextView listStatusView, String filePath,
                      RecyclerView recyclerView, Parcelable listState) {
        mContext = context;
        this.contentItems = contentItems;
        this.fileManagerAdapter = fileManagerAdapter;
        this.loadingProgressIndicator = loadingProgressIndicator;
        this.listStatusView = listStatusView;
        this.filePath = filePath;
        this.recyclerView = recyclerView;
        this.listState = listState;
    }

    @Override
    protected void onPreExecute() {
        loadingProgressIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    protected ArrayList<ContentDataModel> doInBackground(Void... params) {
        File directory = filePath == null ? Environment.getExternalStorageDirectory() : new File(filePath);
        ArrayList<ContentDataModel> result = new ArrayList<>();
        File[] files = directory.listFiles();
        // listFiles returns null for directories that cannot be read
        if (files != null) {
            Arrays.sort(files, new SortFiles());
            for (File file : files) {
                ContentDataModel model = FileManagerUtils.setFileDataModel(mContext, file);
                if (model != null) {
                    result.add(model);
                }
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(ArrayList<ContentDataModel> result) {
        contentItems.clear();
        contentItems.addAll(result);
        fileManagerAdapter.notifyDataSetChanged();
        loadingProgressIndicator.setVisibility(View.GONE);
        // The same views serve every folder, so the text is hidden again for one with content.
        listStatusView.setText(R.string.no_content_found);
        listStatusView.setVisibility(result.isEmpty() ? View.VISIBLE : View.GONE);
        if (listState != null) {
            recyclerView.getLayoutManager().onRestoreInstanceState(listState);
        }
    }
}
