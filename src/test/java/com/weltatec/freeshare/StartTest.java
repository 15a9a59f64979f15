/*
 * Checks the application's start-up naming and the launcher screen, with native graphics and a
 * fixed 360 by 640 dp xhdpi screen. The first test reads the display name the application stored.
 * It then resolves the launcher activity from the package's launch intent instead of naming a
 * class, checks the toolbar, tab titles and drawer name, and saves a PNG of the window. The second
 * test adds accounts to the shadow AccountManager and runs onCreate again, so the stored name is
 * computed from them.
 */
package com.weltatec.freeshare;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.weltatec.freeshare.application.FreeShareApplication;
import com.weltatec.freeshare.data.preference.AppPreference;
import com.weltatec.freeshare.data.preference.PrefKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the application stores the display name, and the launcher activity shows the main
 * screen. Run alone (see README) it prints that screen and writes its screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    @Test
    public void launcherShowsMainScreenWithTabsAndName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The manifest's application class is in use, so its onCreate has already stored the name
        // before the test body runs.
        assertTrue(app instanceof FreeShareApplication);
        // no account here: the device model, first letter upper-cased ("robolectric")
        assertEquals("Robolectric", AppPreference.getInstance(app).getString(PrefKey.NAME_KEY));

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Idling runs work posted during setup before any view is read.
        shadowOf(activity.getMainLooper()).idle();

        Toolbar toolbar = activity.findViewById(R.id.toolBar);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        TextView name = activity.findViewById(R.id.username);
        StringBuilder tabTitles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Titles are joined with " | " and no leading separator, giving "Apps | Images |
            // Videos | Music" for four tabs.
            tabTitles.append(i == 0 ? "" : " | ").append(tabs.getTabAt(i).getText());
        }
        System.out.println("Toolbar: " + toolbar.getTitle());
        System.out.println("Tabs: " + tabTitles);
        System.out.println("Drawer name: " + name.getText());

        assertEquals("Free Share", toolbar.getTitle().toString());
        assertEquals("Apps | Images | Videos | Music", tabTitles.toString());
        assertEquals("Robolectric", name.getText().toString());

        View root = activity.getWindow().getDecorView();
        // At xhdpi, 2 px per dp, the 360 × 640 dp window gives a 720 × 1280 bitmap.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The freeshare.shot system property overrides the output path; the default is relative to
        // the working directory.
        String path = System.getProperty("freeshare.shot", "target/main-screen.png");
        try (OutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + path);
    }

    /**
     * Of the three accounts, the last email-shaped one wins: "not an email" is skipped, and
     * "jane.doe" is taken from before the @ with its first letter upper-cased.
     */
    @Test
    public void lastEmailShapedAccountNamesTheUser() {
        FreeShareApplication app = (FreeShareApplication) RuntimeEnvironment.getApplication();
        AccountManager accounts = AccountManager.get(app);
        shadowOf(accounts).addAccount(new Account("first@example.com", "mail"));
        shadowOf(accounts).addAccount(new Account("jane.doe@example.com", "mail"));
        shadowOf(accounts).addAccount(new Account("not an email", "other"));

        // Called again by hand because the application was created before these accounts existed.
        app.onCreate();

        assertEquals("Jane.doe", AppPreference.getInstance(app).getString(PrefKey.NAME_KEY));
    }
}
