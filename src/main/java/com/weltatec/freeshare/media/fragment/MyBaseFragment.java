/*
 * Base fragment that keeps its MainActivity as the selection listener and gives subclasses
 * selectionManager. That method toggles an item's selected flag, shows or hides the row's
 * selection marker and reports the new state to the listener. The listener is set only when the
 * host is a MainActivity, so selectionManager relies on that host.
 */
package com.weltatec.freeshare.media.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;

import com.weltatec.freeshare.R;
import com.weltatec.freeshare.activity.MainActivity;
import com.weltatec.freeshare.media.animation.Animator;
import com.weltatec.freeshare.media.datamodel.ContentDataModel;
import com.weltatec.freeshare.media.interfaces.OnContentSelectionListener;

import java.util.ArrayList;

public class MyBaseFragment extends Fragment {

    OnContentSelectionListener onContentSelectionListener;

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        // The cast assumes MainActivity implements OnContentSelectionListener; any other host
        // leaves the field null.
        if (activity instanceof MainActivity) {
            onContentSelectionListener = (OnContentSelectionListener) activity;
        }
    }

    // handle selection logic
    protected void selectionManager(ArrayList<ContentDataModel> arrayList, View view, int position) {
        RelativeLayout selectionMarker = view.findViewById(R.id.selectionMarker);
        if (arrayList.get(position).isContentSelected) {
            arrayList.get(position).isContentSelected = false;
            selectionMarker.setVisibility(View.INVISIBLE);

            onContentSelectionListener.onSelectionChanged(arrayList.get(position), false, view);

        } else {
            // The selector animation plays only when selecting, not when clearing a selection.
            Animator.getInstance(getActivity()).animateSelector(view);
            arrayList.get(position).isContentSelected = true;
            selectionMarker.setVisibility(View.VISIBLE);
            // content selected
            onContentSelectionListener.onSelectionChanged(arrayList.get(position), true, view);
        }
    }
}
