package app.frame.tools;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;

/**
 * The media scan's callback after an editor's save task wrote its PNG: nothing is left to do.
 */
public class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {

    public ScanCompletedListener(AsyncTask<?, ?, ?> saveTask) {
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
    }
}
