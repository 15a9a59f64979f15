/*
 * Action mode callback that shows the selected-files menu, hands a send tap to the optional
 * ActionMenuListener and then closes the mode, and reports cancellation to that listener whenever
 * the mode is destroyed.
 */
package com.weltatec.freeshare.utility;

import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.weltatec.freeshare.R;
import com.weltatec.freeshare.interfaces.ActionMenuListener;

/**
 * ABOUT: Custom floating action bar.
 */
public class ActionModeCallback implements ActionMode.Callback {
    private ActionMenuListener mActionMenuListener;

    public void setListener(ActionMenuListener listener) {
        mActionMenuListener = listener;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Inflate a menu resource providing context menu items
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.menu_files_selected, menu);
        // Returning true lets the action mode start.
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // False tells the framework the menu was not changed.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_send:
                if (mActionMenuListener != null) {
                    mActionMenuListener.onActionSend();
                }
                // finish() destroys the mode, so a send is also followed by onActionCanceled.
                mode.finish();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        if (mActionMenuListener != null) {
            mActionMenuListener.onActionCanceled();
        }
    }
}
