/*
 * On a click, builds a plain-text SEND intent whose text is the app's message followed by its
 * store page address, and starts it from the given context.
 */
package com.video.maker.editor.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;

/**
 * The menu's share item sends the app's text and store link, as ProgressActivity's menu does.
 */
public class ShareMenuListener implements MenuItem.OnMenuItemClickListener {
    private final Context context;

    public ShareMenuListener(Context context) {
        this.context = context;
    }

    public boolean onMenuItemClick(MenuItem menuItem) {
        // The address is joined straight after the message, with no space between them.
        String shareText = "Hey!Check Out Holi Video Maker With Photo Frame,make video from Pictures with Music and Best Happy Holi photo frame for festival of holi...!!!" + "https://play.google.com/store/apps/details?id=com.example.videoapp";
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.TEXT", shareText);
        // Started directly rather than through a chooser, so the system resolves which app
        // receives the text.
        context.startActivity(intent);
        return false;
    }
}
