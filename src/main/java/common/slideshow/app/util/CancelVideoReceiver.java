package common.slideshow.app.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valrelin.happynewyearvideomaker.videomaker.CreateVideoService;

/**
 * Receives "cancel_video" for the running CreateVideoService: its output is deleted and it stops.
 */
public class CancelVideoReceiver extends BroadcastReceiver {
    public final CreateVideoService service;

    public CancelVideoReceiver(CreateVideoService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        service.deleteOutputAndStop();
    }
}
