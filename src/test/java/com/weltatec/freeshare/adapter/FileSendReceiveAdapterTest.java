/*
 * Checks that FileSendReceiveAdapter gives each bound row's progress bar to the file model that
 * row shows. It does this by binding a single view holder first to one file and then to another,
 * the way a row is rebound when it is recycled.
 */
package com.weltatec.freeshare.adapter;

import android.app.Application;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.weltatec.freeshare.datamodel.SendReceiveDataModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/**
 * The transfer list pushes progress to the bar of the row that shows the file, also when rows are
 * recycled while scrolling.
 */
@RunWith(RobolectricTestRunner.class)
public class FileSendReceiveAdapterTest {

    @Test
    public void recycledRowTakesTheProgressBarFromItsEarlierFile() {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<SendReceiveDataModel> files = new ArrayList<>();
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            SendReceiveDataModel file = new SendReceiveDataModel();
            file.contentName = name;
            files.add(file);
        }
        FileSendReceiveAdapter adapter = new FileSendReceiveAdapter(files, app);
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        // Only one holder is created, so the second bind reuses it just as scrolling reuses a row.
        FileSendReceiveAdapter.ViewHolder row = adapter.onCreateViewHolder(list, 0);

        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        // After the rebind, the first file must no longer point at the row's bar, or its progress
        // would draw into the row now showing b.jpg.
        assertNull(files.get(0).progressBar);
        assertSame(row.progressBar, files.get(1).progressBar);
    }
}
