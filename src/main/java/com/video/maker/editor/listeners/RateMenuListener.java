/*
 * On a click, starts a VIEW intent for the app's store page from the given context. A long toast
 * is shown instead when no activity can handle the intent.
 */
package com.video.maker.editor.listeners;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.widget.Toast;

/**
 * The menu's rate item opens the app's store page, as ProgressActivity's menu does.
 */
public class RateMenuListener implements MenuItem.OnMenuItemClickListener {
    private final Context context;

    public RateMenuListener(Context context) {
        this.context = context;
    }

    public boolean onMenuItemClick(MenuItem menuItem) {
        // The intent carries no FLAG_ACTIVITY_NEW_TASK, so an activity context is expected.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.example.videoapp"));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "unable to find market app", Toast.LENGTH_LONG).show();
        }
        // Returning false leaves the item unconsumed, so the menu's normal selection handling
        // still runs.
        return false;
    }
}
