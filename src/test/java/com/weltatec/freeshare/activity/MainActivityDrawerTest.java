/*
 * Tests MainActivity's name editing and drawer items, each test starting from the package's launch
 * intent through start. editName opens the name dialog from the edit button, checks its prefilled
 * text, types a value and presses the positive button. tapDrawer fires a navigation menu item as
 * if tapped, and receiveShown reads whether the toolbar's receive action is visible. Each helper
 * idles the main looper after acting, so posted UI work has run before views, preferences, toasts
 * or started intents are read.
 */
package com.weltatec.freeshare.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.weltatec.freeshare.R;
import com.weltatec.freeshare.data.preference.AppPreference;
import com.weltatec.freeshare.data.preference.PrefKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher's MainActivity: editing the name from the drawer, and the drawer's share modes,
 * about dialog and store link.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityDrawerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() runs create, start and resume before the idle.
     */
    private MainActivity start() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private AlertDialog editName(MainActivity activity, String expectedShown, String typed) {
        activity.findViewById(R.id.editButton).performClick();
        shadowOf(getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's custom panel holds the EditText as its first child.
        EditText input = (EditText) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0);
        assertEquals(expectedShown, input.getText().toString());
        input.setText(typed);
        // Returns the dialog so callers can check whether the button closed it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        return dialog;
    }

    private void tapDrawer(MainActivity activity, int itemId) {
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        // A true result shows the menu found the item id and performed it.
        assertTrue(menu.performIdentifierAction(itemId, 0));
        shadowOf(getMainLooper()).idle();
    }

    private boolean receiveShown(MainActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolBar);
        return toolbar.getMenu().findItem(R.id.action_receive).isVisible();
    }

    /**
     * A non-empty name is saved, shown and closes the dialog; an empty one brings the name_warning
     * toast and changes neither the preference nor the drawer text.
     */
    @Test
    public void editButtonSavesNewNameAndKeepsOldOnEmpty() {
        MainActivity activity = start();
        TextView shown = activity.findViewById(R.id.username);
        AppPreference pref = AppPreference.getInstance(app);
        String old = pref.getString(PrefKey.NAME_KEY);
        // The application must already have stored a name, which the dialog shows as its starting
        // text.
        assertNotNull(old);

        assertFalse(editName(activity, old, "Alice").isShowing());
        assertEquals("Alice", pref.getString(PrefKey.NAME_KEY));
        assertEquals("Alice", shown.getText().toString());

        // This edit starts from "Alice", so the dialog is filled from the saved name.
        editName(activity, "Alice", "");
        assertEquals(app.getString(R.string.name_warning), ShadowToast.getTextOfLatestToast());
        assertEquals("Alice", pref.getString(PrefKey.NAME_KEY));
        assertEquals("Alice", shown.getText().toString());
    }

    /**
     * Web share hides the send button and the receive action; direct share brings both back.
     */
    @Test
    public void shareModesSwitchButtonAndReceiveItem() {
        MainActivity activity = start();
        FloatingActionButton fab = activity.findViewById(R.id.sendButton);
        assertEquals(View.VISIBLE, fab.getVisibility());
        assertTrue(receiveShown(activity));

        tapDrawer(activity, R.id.nav_action_web_share);
        // Checks not-visible instead of GONE, so either INVISIBLE or GONE passes.
        assertTrue(fab.getVisibility() != View.VISIBLE);
        assertFalse(receiveShown(activity));

        tapDrawer(activity, R.id.nav_action_direct_share);
        assertEquals(View.VISIBLE, fab.getVisibility());
        assertTrue(receiveShown(activity));
    }

    /**
     * The about dialog closes from its button1, and the rate item starts a view intent for the
     * app's store page.
     */
    @Test
    public void aboutShowsDialogAndRateOpensStore() {
        MainActivity activity = start();

        tapDrawer(activity, R.id.nav_action_about);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        about.findViewById(R.id.button1).performClick();
        assertFalse(about.isShowing());

        tapDrawer(activity, R.id.nav_action_rate);
        // The shadow application records started intents instead of launching them, so the store
        // intent can be read here.
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.weltatec.freeshare"), store.getData());
    }
}
