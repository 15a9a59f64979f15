/*
 * Keeps one shared instance that loads two zoom animations from resources once, then plays both
 * together on the selection button inside whatever view is passed. Callers get the instance
 * through getInstance and then call animateSelector; the view given must contain a child with the
 * selectionButton id.
 */
package com.weltatec.freeshare.media.animation;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

import com.weltatec.freeshare.R;

public class Animator {

    private static Animator animator = null;

    Animation animationZoomOut, animationZoomIn;

    private Animator(Context context) {
        animationZoomOut = AnimationUtils.loadAnimation(context, R.anim.anim_selection_button_zoom_out);
        animationZoomIn  = AnimationUtils.loadAnimation(context, R.anim.anim_selection_button_zoom_in);
    }

    /**
     * Only the first call's Context loads the animations; contexts passed on later calls are
     * ignored.
     */
    public static Animator getInstance(Context context) {
        if (animator == null) {
            animator = new Animator(context);
        }
        return animator;
    }

    public void animateSelector(View view) {
        ImageButton imageButton = view.findViewById(R.id.selectionButton);
        // Create an animation set this way we can apply multiple animations to a single view.
        AnimationSet as = new AnimationSet(false);

        as.addAnimation(animationZoomIn);
        as.addAnimation(animationZoomOut);
        // Animate it
        imageButton.startAnimation(as);
    }


}
