// Stand-in for the Android FFmpeg wrapper (not served here): runs the machine's `ffmpeg` binary
// on the given arguments in a process, on the calling thread, and reports its log lines and its
// end to the listener.
package common.ffmpeg.android.execution;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FfmpegTask {
    public FfmpegListener listener;

    /** Runs each command in turn; the first that fails ends the run. */
    public void execute(String[]... commands) {
        listener.onStart();
        StringBuilder log = new StringBuilder();
        for (String[] command : commands) {
            List<String> args = new ArrayList<>();
            args.add("ffmpeg");
            args.addAll(Arrays.asList(command));
            int exitCode;
            try {
                Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
                process.getOutputStream().close();
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                for (String line; (line = reader.readLine()) != null; ) {
                    log.append(line).append('\n');
                    listener.onProgress(line);
                }
                exitCode = process.waitFor();
            } catch (IOException | InterruptedException e) {
                log.append(e);
                exitCode = -1;
            }
            if (exitCode != 0) {
                listener.onFailure(log.toString());
                return;
            }
        }
        listener.onFinish(log.toString());
    }
}
