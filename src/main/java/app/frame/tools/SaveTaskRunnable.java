package app.frame.tools;

import android.os.AsyncTask;

/**
 * Started on its own thread by an editor's save task once the PNG is written: nothing is left to
 * do.
 */
public class SaveTaskRunnable implements Runnable {

    public SaveTaskRunnable(AsyncTask<?, ?, ?> saveTask) {
    }

    @Override
    public void run() {
    }
}
