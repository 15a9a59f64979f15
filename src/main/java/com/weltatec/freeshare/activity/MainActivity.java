/*
 * Hosts tabbed content pages, tracks what the user selects on them, and opens the next screen to
 * share or receive. Pages report each selection change through onSelectionChanged, which updates
 * selectedData and then matches the contextual action mode and the send button icon to the count.
 * The directShare flag, set from the navigation drawer, decides whether sending opens
 * UserDiscoverActivity (or FileReceiverActivity when nothing is selected) or WebShareActivity.
 * Each share launch passes selectedData in the intent and then clears the selection. Back first
 * closes the drawer, then clears a selection, and only then leaves.
 */
package com.weltatec.freeshare.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.weltatec.freeshare.R;
import com.weltatec.freeshare.application.FreeShareApplication;
import com.weltatec.freeshare.data.constant.AppConstants;
import com.weltatec.freeshare.data.preference.AppPreference;
import com.weltatec.freeshare.data.preference.PrefKey;
import com.weltatec.freeshare.interfaces.ActionMenuListener;
import com.weltatec.freeshare.interfaces.InputDialogActionListener;
import com.weltatec.freeshare.media.adapter.ViewPagerAdapter;
import com.weltatec.freeshare.media.datamodel.ContentDataModel;
import com.weltatec.freeshare.media.interfaces.OnContentSelectionListener;
import com.weltatec.freeshare.utility.ActionModeCallback;
import com.weltatec.freeshare.utility.ActivityUtils;
import com.weltatec.freeshare.utility.DialogUtils;
import com.weltatec.freeshare.utility.Utils;

import java.util.ArrayList;
import java.util.Arrays;

/***
 * The parent activity to show the contents, more specifically, this acts as a container
 */
public class MainActivity extends BaseActivity implements OnContentSelectionListener, NavigationView.OnNavigationItemSelectedListener, InputDialogActionListener {

    private static final String TAG = MainActivity.class.getSimpleName();
    private FloatingActionButton sendButton;
    /**
     * Selection shared by all pages; created in initView, passed as an intent extra and cleared
     * after each launch.
     */
    private ArrayList<ContentDataModel> selectedData;
    private Activity mActivity;
    private Context mContext;
    private FreeShareApplication mFreeShareApplication;
    private ViewPager mViewPager;
    private ArrayList<String> mFragmentItems;
    private TabLayout tabLayout;
    private ViewPagerAdapter viewPagerAdapter;
    private TextView nameTextView;
    private Button editNameButton;
    /**
     * Null whenever no contextual action mode is shown; it is reset to null after finish so a
     * later selection starts a new one.
     */
    private ActionMode actionMode = null;
    private ActionModeCallback actionModeCallback;
    /**
     * True for device-to-device sharing, false for web sharing; changed only from the navigation
     * drawer and read by the send paths and the options menu.
     */
    private boolean directShare = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets mActivity and mContext before loadData and the listeners read preferences through
        // them; initListeners also needs the button and actionModeCallback created in initView.
        initFunctionality();

        initView();

        initListeners();

        loadData();

    }

    /**
     * Initializing other stuffs
     */
    private void initFunctionality() {
        mFreeShareApplication = (FreeShareApplication) getApplication();
        mActivity = this;
        mContext = mFreeShareApplication.getGlobalContext();

    }

    /**
     * Initializing UI elements
     */
    private void initView() {

        setContentView(R.layout.activity_main);
        initiateToolbar();
        showHomeIcon();
        mViewPager = findViewById(R.id.viewpager);
        sendButton = findViewById(R.id.sendButton);
        tabLayout = findViewById(R.id.tabs);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        nameTextView = findViewById(R.id.username);
        editNameButton = findViewById(R.id.editButton);

        selectedData = new ArrayList<>();
        mFragmentItems = new ArrayList<>();

        actionModeCallback = new ActionModeCallback();

        // The adapter starts with the empty list that loadData fills later.
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), mFragmentItems);
        mViewPager.setAdapter(viewPagerAdapter);

        // The toggle ties the drawer to the toolbar's navigation icon; syncState puts that icon in
        // step with the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, getToolBar(), R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();


        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    /**
     * Initializing the listeners
     */
    private void initListeners() {
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // In direct mode, directShare picks sending or receiving by the selection count;
                // in web mode, the selection goes to the web share screen.
                if (directShare) {
                    directShare();
                } else {
                    invokeShareActivity(WebShareActivity.class);
                }
            }
        });

        actionModeCallback.setListener(new ActionMenuListener() {
            @Override
            public void onActionCanceled() {
                // Clearing first empties selectedData, so manageViewOnSelection then finishes the
                // action mode and resets the icon.
                clearSelection();
                manageViewOnSelection();
            }

            @Override
            public void onActionSend() {
                if (directShare) {
                    directShare();
                } else {
                    invokeShareActivity(WebShareActivity.class);
                }
            }
        });

        editNameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The input starts with the stored name; the result arrives in onPositiveClick
                // because this activity implements InputDialogActionListener.
                DialogUtils.showInputDialog(mActivity, getString(R.string.edit), getString(R.string.cancel), AppPreference.getInstance(mContext).getString(PrefKey.NAME_KEY), (InputDialogActionListener) mActivity);

            }
        });
    }

    /**
     * loading data
     */
    private void loadData() {
        String[] fragmentNames = mActivity.getResources().getStringArray(R.array.contents_array);

        // A limit equal to the page count keeps every created page in memory while tabs are
        // switched.
        mViewPager.setOffscreenPageLimit(fragmentNames.length);
        mFragmentItems.addAll(Arrays.asList(fragmentNames));
        viewPagerAdapter.notifyDataSetChanged();
        // Tabs are bound after the adapter has its items and has been notified.
        tabLayout.setupWithViewPager(mViewPager);

        nameTextView.setText(AppPreference.getInstance(mContext).getString(PrefKey.NAME_KEY));
    }

    /**
     * Sending the data Direct share
     */
    private void directShare() {
        int selectedCount = selectedData.size();

        // With a selection, it is sent to UserDiscoverActivity; with none, the receive screen
        // opens.
        if (selectedCount > 0) {
            invokeShareActivity(UserDiscoverActivity.class);
            // invokeShareActivity has already cleared the selection; finishing and nulling the
            // action mode lets the next selection start a fresh one.
            if (actionMode != null) {
                actionMode.finish();
                actionMode = null;
            }

        } else {
            ActivityUtils.getInstance().invokeActivity(this, FileReceiverActivity.class);
        }
    }

    /**
     * Invoking the given activity to share the selected data
     *
     * @param tClass
     */
    private void invokeShareActivity(Class<?> tClass) {
        Intent shareIntent = new Intent(mActivity, tClass);
        shareIntent.putExtra(AppConstants.SELECTED_LIST_KEY, selectedData);
        startActivity(shareIntent);
        overridePendingTransition(R.anim.anim_zoom_enter, R.anim.anim_zoom_exit);
        // Runs after startActivity has been given the intent with the selection.
        clearSelection();
    }

    /**
     * Updating the selection and the send button status
     */
    @Override
    public void onSelectionChanged(ContentDataModel mediaObject, boolean isChecked, View viewHolder) {
        if (isChecked) {
            selectedData.add(mediaObject);
        } else {
            // List.remove deletes the first element equal to mediaObject, by ContentDataModel's
            // equals.
            selectedData.remove(mediaObject);
        }
        manageViewOnSelection();


    }

    /**
     * Clearing selected data
     */
    private boolean clearSelection() {
        // Returns true only when the selection was already empty, which onBackPressed takes as
        // leave permission; a non-empty selection is cleared here and on the pages through the
        // adapter, and the icon resets either way.
        sendButton.setImageResource(R.drawable.ic_fab_receive);
        if (!selectedData.isEmpty()) {
            selectedData.clear();
            viewPagerAdapter.clearSelection();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Managing view , if onSelection
     */
    private void manageViewOnSelection() {
        int selectedCount = selectedData.size();

        if (selectedCount > 0) {
            if (actionMode == null) {
                // Started on the first selected item and reused afterwards; its title is refreshed
                // on each change, so 3 items show "3 files selected".
                actionMode = startSupportActionMode(actionModeCallback);
            }
            actionMode.setTitle(selectedCount + " files selected");
            sendButton.setImageResource(R.drawable.ic_menu_share_fab);
        } else {
            if (actionMode != null) {
                actionMode.finish();
                actionMode = null;
            }
            sendButton.setImageResource(R.drawable.ic_fab_receive);
        }
    }

    private void toggleWebShareMode() {
        // Drops any selection made in the previous mode; invalidateOptionsMenu then makes
        // onPrepareOptionsMenu show or hide the receive item to match directShare.
        clearSelection();
        manageViewOnSelection();

        if (directShare) {
            // The send button is shown only in direct mode.
            sendButton.show();
        } else {
            sendButton.hide();
        }

        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_receive:
                directShare();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        MenuItem receiveMenuItem = menu.findItem(R.id.action_receive);
        // The receive item appears only in direct mode.
        receiveMenuItem.setVisible(directShare);

        return super.onPrepareOptionsMenu(menu);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_action_direct_share) {

            directShare = true;
            toggleWebShareMode();
        } else if (id == R.id.nav_action_web_share) {
            directShare = false;
            toggleWebShareMode();
        } else if (id == R.id.nav_action_rate) {
            Utils.getInstance().rateThisApp(mActivity);

        } else if (id == R.id.nav_action_about) {
            Utils.getInstance().aboutUs(mActivity);

        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Every item, including rate and about, closes the drawer.
        drawer.closeDrawer(Gravity.START);
        return true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // A back press with a selection only clears it; a back press with nothing selected
            // leaves.
            if (clearSelection()) {
                super.onBackPressed();
            }

        }
    }

    /**
     * Saving the edited user name
     */
    @Override
    public void onPositiveClick(String name) {

        // An empty name keeps the stored one and shows a warning; the label is reloaded from
        // preferences in both cases, so it always shows the stored name.
        if (!name.isEmpty()) {
            AppPreference.getInstance(mContext).setString(PrefKey.NAME_KEY, name);
        } else {
            Toast.makeText(mActivity, getString(R.string.name_warning), Toast.LENGTH_SHORT).show();
        }
        nameTextView.setText(AppPreference.getInstance(mContext).getString(PrefKey.NAME_KEY));
    }
}
