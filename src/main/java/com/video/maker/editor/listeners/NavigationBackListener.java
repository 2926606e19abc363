package com.video.maker.editor.listeners;

import android.app.Activity;
import android.view.View;

/**
 * The toolbar's back arrow does what the back key does.
 */
public class NavigationBackListener implements View.OnClickListener {
    private final Activity activity;

    public NavigationBackListener(Activity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.onBackPressed();
    }
}
