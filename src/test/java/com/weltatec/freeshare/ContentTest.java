/*
 * Runs MainActivity against a fake MediaStore and checks three things. Each tab lists one item,
 * every cursor handed out gets closed, and an unanswering store leaves the media tabs showing
 * their status text. Touches and Back presses are sent through the window's decor view, so they
 * follow the same route as real input. After each one the main looper is idled so background loads
 * and posted work can land. The file manager test builds a small folder tree under the storage
 * root and walks down and back up it.
 */
package com.weltatec.freeshare;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.ActionBarContextView;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.weltatec.freeshare.activity.MainActivity;
import com.weltatec.freeshare.media.contentprovider.FileManagerUtils;
import com.weltatec.freeshare.media.fragment.ApplicationFragment;
import com.weltatec.freeshare.media.fragment.FileManagerFragment;
import com.weltatec.freeshare.media.fragment.ImageFragment;
import com.weltatec.freeshare.media.fragment.MusicFragment;
import com.weltatec.freeshare.media.fragment.VideoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static com.weltatec.freeshare.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pick content in the four tabs (tap marks, second tap or first Back clears, next Back leaves),
 * and browsing folders with FileManagerFragment in a plain host.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {

    /**
     * MediaStore with one file row in images, videos and audio alike; no thumbnails, no albums.
     * It keeps each cursor it hands out; an unavailable one hands out none.
     */
    public static class Media extends ContentProvider {
        /**
         * Kept in a CopyOnWriteArrayList because queries arrive from the loaders' pool threads
         * while the test thread iterates the list. It is static so the test can read what the
         * provider instance served.
         */
        static final List<Cursor> served = new CopyOnWriteArrayList<>();
        /**
         * Static, so a test that sets it must reset it afterwards, as the finally block below
         * does.
         */
        static boolean unavailable;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A null cursor stands for a store that cannot answer. The media tabs must then show
            // their empty-state text.
            if (unavailable) return null;
            // With no projection, the cursor falls back to a single "_data" column so it still has
            // column names.
            MatrixCursor cursor = new MatrixCursor(projection == null ? new String[]{"_data"} : projection);
            // Only URIs whose last segment is "media" get the row. Other lookups, such as
            // thumbnails or albums, get an empty cursor.
            if ("media".equals(uri.getLastPathSegment())) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < row.length; i++) {
                    // Every column except the display name gets 2048, so ids and sizes alike read
                    // 2048. Each media kind gets the name "song.mp3", which the music row is
                    // checked against.
                    row[i] = projection[i].equals("_display_name") ? "song.mp3" : 2048;
                }
                cursor.addRow(row);
            }
            // Every cursor is recorded, empty or not, so the test can check that each one was
            // closed.
            served.add(cursor);
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void tabsListContentAndTapOrBackTogglesTheSelection() throws Exception {
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // setup runs create, start and resume, so the tab fragments inflate their views and start
        // their loads.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView[] tabs = tabs(activity);
        for (RecyclerView tab : tabs) {
            waitFor(() -> tab.getChildCount() > 0);
            // The fake store holds one row per kind. The apps tab is expected to list one
            // application, whose label is checked below.
            assertEquals(1, tab.getAdapter().getItemCount());
        }
        // also the empty thumbnail and album lookups are closed
        assertTrue(Media.served.size() > 3);
        for (Cursor cursor : Media.served) {
            assertTrue(cursor.isClosed());
        }
        assertEquals(RuntimeEnvironment.getApplication().getApplicationInfo()
                        .loadLabel(activity.getPackageManager()).toString(),
                text(tabs[0].getChildAt(0), R.id.applicationName));
        assertEquals("song.mp3", text(tabs[3].getChildAt(0), R.id.musicName));

        RecyclerView apps = tabs[0];
        FloatingActionButton button = activity.findViewById(R.id.sendButton);
        // One tap should mark the row, open the action mode with a count of 1 and switch the
        // floating button to the share icon.
        tap(activity, apps.getChildAt(0));
        ActionBarContextView actionMode = activity.findViewById(R.id.action_mode_bar);
        assertEquals(View.VISIBLE, marker(apps));
        assertEquals(View.VISIBLE, actionMode.getVisibility());
        assertEquals("1 files selected", actionMode.getTitle().toString());
        assertEquals(R.drawable.ic_menu_share_fab, shadowOf(button.getDrawable()).getCreatedFromResId());

        // A second tap on the same row clears it. A tap followed by Back must also clear it
        // without leaving the activity, and only the next Back finishes it.
        tap(activity, apps.getChildAt(0));
        assertCleared(activity, apps);
        tap(activity, apps.getChildAt(0));
        pressBack(activity);
        assertCleared(activity, apps);
        pressBack(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mediaStoreThatAnswersNothingGivesEmptyTabs() {
        // Set before the provider is registered. The finally block resets it because the flag is
        // static.
        Media.unavailable = true;
        try {
            Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView[] tabs = tabs(activity);
            // Index 0, the apps tab, is left out. Indexes 1 to 3 are the media tabs that query
            // this provider.
            for (int i = 1; i < 4; i++) {
                // The status text sits beside the list in fragment_main, so it is reached through
                // the list's parent.
                TextView status = ((View) tabs[i].getParent()).findViewById(R.id.textView1);
                waitFor(() -> status.getVisibility() == View.VISIBLE);
                assertEquals("Nothing found", status.getText().toString());
            }
        } finally {
            Media.unavailable = false;
        }
    }

    /** The lists of the apps, images, videos and music pages. */
    private static RecyclerView[] tabs(MainActivity activity) {
        // Results follow the order in kinds, not the fragment manager's order. A kind with no
        // fragment leaves its slot null.
        RecyclerView[] tabs = new RecyclerView[4];
        Class<?>[] kinds = {ApplicationFragment.class, ImageFragment.class, VideoFragment.class, MusicFragment.class};
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            for (int i = 0; i < 4; i++) {
                if (kinds[i].isInstance(f)) tabs[i] = f.getView().findViewById(R.id.recyclerView);
            }
        }
        return tabs;
    }

    private static void assertCleared(MainActivity activity, RecyclerView apps) {
        FloatingActionButton button = activity.findViewById(R.id.sendButton);
        assertEquals(View.INVISIBLE, marker(apps));
        // Accepts any hidden state of the action mode bar, whether INVISIBLE or GONE.
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.action_mode_bar).getVisibility());
        assertEquals(R.drawable.ic_fab_receive, shadowOf(button.getDrawable()).getCreatedFromResId());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void fileManagerListsFoldersFirstOpensThemAndBackGoesUp() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // The tree is: a.txt at the root, and Docs holding b.pdf and a folder Inner that holds
        // c.mp3.
        File inner = new File(root, "Docs/Inner");
        assertTrue(inner.mkdirs());
        write(new File(inner, "c.mp3"));
        write(new File(root, "Docs/b.pdf"));
        write(new File(root, "a.txt"));
        new File(root, "Docs").setLastModified(1000);
        // A plain FragmentActivity host means only FileManagerFragment handles taps and Back here.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new FileManagerFragment()).commitNow();
        RecyclerView list = host.findViewById(R.id.recyclerView);

        // At the root, the folder Docs comes first with its label "2 items" (Inner and b.pdf),
        // then the file a.txt.
        waitFor(() -> "Docs|2 items|a.txt|".equals(rows(list)));
        tap(host, list.getChildAt(0));
        waitFor(() -> "Inner|1 items|b.pdf|".equals(rows(list)));
        tap(host, list.getChildAt(0));
        waitFor(() -> "c.mp3|".equals(rows(list)));
        // Each Back climbs one level without finishing the host. The Back pressed at the root
        // finishes it.
        String[] upward = {"Inner|1 items|b.pdf|", "Docs|2 items|a.txt|"};
        for (String level : upward) {
            pressBack(host);
            waitFor(() -> level.equals(rows(list)));
            assertFalse(host.isFinishing());
        }
        pressBack(host);
        assertTrue(host.isFinishing());

        // notes.zip is never written, so the zip MIME type has to come from the name alone.
        FileManagerUtils.openFile(host, new File(root, "Docs/notes.zip").getPath());
        assertEquals("application/zip", shadowOf(host).getNextStartedActivity().getType());
    }

    /** Each row's name, and for a folder its label. */
    private static String rows(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only folder labels end in "items". File sizes are left out, so for example a folder
            // row adds "Docs|2 items|" and a file row adds "a.txt|".
            String size = text(list.getChildAt(i), R.id.fileSize);
            out.append(text(list.getChildAt(i), R.id.directoryOrFileName)).append('|')
                    .append(size.endsWith("items") ? size + "|" : "");
        }
        return out.toString();
    }

    private static void write(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Gives each file a nonzero size.
            out.write(new byte[100]);
        }
    }

    private static int marker(RecyclerView list) {
        // Looks only at the first row's marker.
        return list.getChildAt(0).findViewById(R.id.selectionMarker).getVisibility();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A finger's tap on the middle of the row, through the window. */
    private static void tap(Activity activity, View row) throws Exception {
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // Aims at the centre of the row in window coordinates, since the event is sent to the
        // decor view.
        float x = at[0] + row.getWidth() / 2f, y = at[1] + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View decor = activity.getWindow().getDecorView();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down, so the gesture detector sees a single tap rather than
        // a long press.
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The Back key, as the window hands it on. */
    private static void pressBack(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Both down and up are sent, because the activity acts on Back when the key is released.
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private static void idle() throws Exception {
        // The sleep gives pool threads time to finish. idleFor then runs the main-looper work due
        // within 500 ms.
        Thread.sleep(20);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
