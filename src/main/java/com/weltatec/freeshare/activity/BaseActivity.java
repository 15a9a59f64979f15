/*
 * Shared toolbar setup for activities: a subclass calls setContentView, then initiateToolbar to
 * install the layout's toolBar as the action bar, then optionally showHomeIcon.
 */
package com.weltatec.freeshare.activity;

import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.weltatec.freeshare.R;

public class BaseActivity extends AppCompatActivity {
    private Toolbar toolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Needs setContentView first, since the toolbar is looked up in the current layout;
     * showHomeIcon relies on this having set the action bar.
     */
    public void initiateToolbar() {
        toolBar = findViewById(R.id.toolBar);
        setSupportActionBar(toolBar);
    }

    public void showHomeIcon() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public Toolbar getToolBar() {
        return toolBar;
    }

    public CollapsingToolbarLayout getCollapseToolbar() {
        return findViewById(R.id.collapsing_toolbar);
    }
}
