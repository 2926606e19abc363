// Stand-in for the Android FFmpeg wrapper's listener (see FfmpegTask).
package common.ffmpeg.android.execution;

public interface FfmpegListener {
    void onStart();

    /** One line of ffmpeg's log, such as its "frame= ... time=00:00:01.20 ..." statistics. */
    void onProgress(String message);

    /** The run ended well; message is ffmpeg's whole log. */
    void onFinish(String message);

    /** The run failed; message is ffmpeg's whole log. */
    void onFailure(String message);
}
