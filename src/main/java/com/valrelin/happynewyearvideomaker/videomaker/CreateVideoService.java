/*
 * Builds the slideshow video in the background as an IntentService job driven by ffmpeg.
 * onHandleIntent first repeats the chosen music into audio.mp3 with a concat job. It then
 * busy-waits until that job and ImageCreatorService's image generation report completion, or until
 * the shared "STOP" value in Analytics becomes 1, and finally writes the frame list and launches
 * the encode with whichever overlay files exist. Both ffmpeg jobs go through executeFfmpeg, whose
 * listener tells them apart by audioInProgress: the audio job only sets audioDone, while the video
 * job drives the notification, registers the result in MediaStore, resets the shared MyApplication
 * state and broadcasts "Finish_create". The waits and the progress and finish callbacks all poll
 * the same STOP value for cancellation.
 */
package com.valrelin.happynewyearvideomaker.videomaker;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import common.ffmpeg.android.execution.FfmpegListener;
import common.ffmpeg.android.execution.FfmpegTask;
import common.slideshow.app.util.CancelVideoReceiver;
import common.slideshow.app.util.MediaUtils;
import common.slideshow.app.util.OverlayFiles;
import common.slideshow.app.util.ProgressUpdater;
import common.slideshow.app.util.data.Analytics;
import common.slideshow.app.util.data.EffectRegistry;

import com.slideshow.maker.core.TransitionType;
import com.valrelin.happynewyearvideomaker.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CreateVideoService extends IntentService {

    public String slideShowDir;
    public File audioFile, audioListFile;
    /**
     * Written by the listener callbacks and read by the spin loops in onHandleIntent; volatile
     * makes each write visible to the looping thread. audioInProgress also tells the listener
     * which job is running.
     */
    public volatile boolean audioDone =false, audioInProgress = false;
    public MyApplication app;
    public NotificationCompat.Builder notificationBuilder = null;
    public String fileName = null;
    /**
     * Registered for "cancel_video" at the start of onHandleIntent and unregistered in onDestroy.
     */
    public BroadcastReceiver cancelReceiver = new CancelVideoReceiver(this);
    public String channelId ="chanel_id_create";
    /**
     * Length of the slideshow in seconds. It is the denominator for progress percentages, the "-t"
     * cut of the encode and, times 1000, the duration stored in MediaStore.
     */
    public float videoDuration;
    /**
     * Matches ffmpeg status text such as "time=00:01:05.40"; onProgress reads the part after '='
     * as hours, minutes and seconds.
     */
    public String timePattern = "\\btime=\\b\\d\\d:\\d\\d:\\d\\d.\\d\\d";
    /**
     * Last percentage parsed from a "time=" line, reused for output lines that carry no time.
     */
    public int lastPercent = 0;
    public NotificationManager notificationManager;
    public   String videoPath;


    public CreateVideoService() {
        super(CreateVideoService.class.getName());
    }

    /**
     * The "STOP" value in Analytics that means creation is cancelled, whether set by onFailure or
     * by code elsewhere.
     */
    public static final Integer STOP_SIGNAL = 1;

    /**
     * Runs the whole pipeline on the IntentService worker thread: audio, waits, frame list, then
     * the final encode. The encode itself finishes in the listener of executeFfmpeg, not here.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onHandleIntent(Intent intent) {

        registerReceiver(cancelReceiver, new IntentFilter("cancel_video"));

        app = MyApplication.instance;
        fileName = intent.getStringExtra(Intent.EXTRA_TEXT);
        slideShowDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/BsSlideShow";
        // Output file lives in the BsSlideShow folder under the name passed as EXTRA_TEXT;
        // deleteOutputAndStop and the finish and failure callbacks all use this path.
        videoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/BsSlideShow/" + fileName;
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist only from Android O, so older devices use the builder's channel id
        // without creating it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
            NotificationChannel channel = new NotificationChannel(channelId, "create_notification", NotificationManager.IMPORTANCE_LOW);
            channel.setDescription("create_description");
            channel.enableVibration(false);
            notificationManager.createNotificationChannel(channel);
        }

        notificationBuilder = new NotificationCompat.Builder(this, channelId);
        notificationBuilder.setContentTitle("Creating video");
        notificationBuilder.setContentText("Making in progress");
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        notificationBuilder.build();



        // The first selected frame adds no time. For example, 5 selected frames at 2 seconds per
        // image give (5 - 1) * 2 = 8 seconds.
        videoDuration = (app.selectedFrames.size() - 1.0F) * app.secondsPerImage;
        audioListFile = new File(slideShowDir + "/.temp/audio.txt");
        audioFile = new File(slideShowDir + "/audio.mp3");
        // Both files are removed because the list below is written in append mode; leftovers from
        // an earlier run would otherwise lengthen the audio.
        audioFile.delete();
        audioListFile.delete();

        // Repeat the music in a concat list until it covers the whole video
        String[] complexCommand = null;
        if (app.musicData != null) {
            int i = 0;
            while (true) {
                {
                    // Each pass adds one more "file '<music path>'" line, so the concat job plays
                    // the track that many times in a row.
                    String toBeWritten = String.format("file '%s'", app.musicData.path);

                    File streamFile;
                    FileWriter fileWriter;
                    BufferedWriter bufferedWriter;


                    String audioPath = slideShowDir + "/.temp";
                    File parentFilePath = new File(audioPath);
                    if (!parentFilePath.exists()) {
                        parentFilePath.mkdirs();
                    }

                    StringBuilder videoList = new StringBuilder(audioPath + "/audio.txt");

                    streamFile = new File(videoList.toString());

                    if (!streamFile.exists())
                    {
                        try {
                            streamFile.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    try
                    {

                        // Opening with append set to true keeps the lines of earlier passes.
                        fileWriter = new FileWriter(streamFile, true);
                        bufferedWriter = new BufferedWriter(fileWriter);
                        bufferedWriter.append(toBeWritten);
                        bufferedWriter.newLine();
                        bufferedWriter.close();

                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }

                    // The duration is compared against videoDuration * 1000, i.e. in milliseconds.
                    // The check runs after the line for pass i is written, so the list holds i + 1
                    // copies. For example, an 8000 ms video and a 3000 ms track stop at i = 3
                    // (8000 <= 9000), giving 4 copies = 12000 ms; the final encode trims to the
                    // video length with "-t".
                    if (videoDuration*1000 <= app.musicData.duration * i) {
                        // "-c copy" joins the repeated track without re-encoding it.
                        complexCommand = new String[]{
                                "-f",
                                "concat",
                                "-safe",
                                "0",
                                "-i",
                                audioListFile.getAbsolutePath(),
                                "-c",
                                "copy",
                                "-preset",
                                "ultrafast",
                                "-ac",
                                "2",
                                audioFile.getAbsolutePath()
                        };
                        // Set before launching so the listener suppresses progress updates for
                        // this job and routes its onFinish to the audio branch.
                        audioInProgress = true;
                        executeFfmpeg(complexCommand);
                        break;
                    }
                }
                i++;
            }
        }
        else
            audioDone = true;

        // Wait until the audio is ready or creation is stopped
        while (Analytics.getInstance().get("STOP",Integer.class) !=1)
        {
            // audioDone is already true when no music is chosen, otherwise it is set in onFinish
            // of the audio job. The loop spins without sleeping until then or until STOP becomes
            // 1.
            if (audioDone)
                break;
        }


        // image to video: wait until the images are ready or creation is stopped
        while (Analytics.getInstance().get("STOP",Integer.class) !=STOP_SIGNAL)
        {
            // Same spin wait, on ImageCreatorService's static completion flag for the frame
            // images.
            if (ImageCreatorService.isImageComplete)
               break;
        }

        File videoListFile = new File(slideShowDir+"/.temp/video.txt");
        // Cleared for the same reason as audio.txt: the loop below appends.
        videoListFile.delete();

        // One concat entry per path in app.frames, in list order, which becomes the frame order of
        // the video.
        for (int i = 0; i < app.frames.size() ; ++i) {
            String toBeWritten = String.format("file '%s'", app.frames.get(i));

            File streamFile;
            FileWriter fileWriter;
            BufferedWriter bufferedWriter;


            String videoListPath = slideShowDir + "/.temp";
            File parentFilePath = new File(videoListPath);
            if (!parentFilePath.exists()) {
                parentFilePath.mkdirs();
            }

            StringBuilder videoList = new StringBuilder(videoListPath+"/video.txt");

            streamFile = new File(videoList.toString());
            if (!streamFile.exists())
            {
                try {
                    streamFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            try{
                fileWriter = new FileWriter(streamFile,true);
                bufferedWriter = new BufferedWriter(fileWriter);
                bufferedWriter.append(toBeWritten);
                bufferedWriter.newLine();
                bufferedWriter.close();
            }
            catch (IOException e){
                e.printStackTrace();
            }

        }

        File outputList = new File(slideShowDir + "/.temp/video.txt");

        // Every variant reads the frame list at an input rate of 30 / secondsPerImage and writes
        // 50 fps H.264 in yuv420p. With 2 seconds per image the input rate is "15.0". Without
        // music there is no audio input and no "-t" limit.
        if (app.musicData == null)
            complexCommand = new String[]{
                    "-r",
                    String.valueOf(30.0F / app.secondsPerImage),
                    "-f",
                    "concat",
                    "-safe",
                    "0",
                    "-i",
                    outputList.getAbsolutePath(),
                    "-r",
                    "50",
                    "-c:v",
                    "libx264",
                    "-preset",
                    "ultrafast",
                    "-pix_fmt",
                    "yuv420p",
                    videoPath
            };
        else {
            // With music, the variant depends on which overlay files exist. When both exist,
            // "overlay= 0:0,overlay= 0:0" layers the first and then the second at the top-left
            // corner of the frames. The audio input and "-t videoDuration" cut the looped track to
            // the video length.
            if (OverlayFiles.firstOverlayFile.exists() && OverlayFiles.secondOverlayFile.exists()) {
                complexCommand = new String[]{
                        "-r",
                        String.valueOf(30.0F / app.secondsPerImage),
                        "-f",
                        "concat",
                        "-safe",
                        "0",
                        "-i",
                        outputList.getAbsolutePath(),
                        "-i", OverlayFiles.firstOverlayFile.getAbsolutePath(),
                        "-i",
                        OverlayFiles.secondOverlayFile.getAbsolutePath(),
                        "-i",
                        audioFile.getAbsolutePath(),
                        "-filter_complex",
                        "overlay= 0:0,overlay= 0:0",
                        "-strict",
                        "experimental",
                        "-r",
                        "50",
                        "-t",
                        String.valueOf(videoDuration),
                        "-c:v",
                        "libx264",
                        "-preset",
                        "ultrafast",
                        "-pix_fmt",
                        "yuv420p",
                        "-ac",
                        "2",
                        videoPath
                };
            } else if (OverlayFiles.firstOverlayFile.exists()) {
                // Only the first overlay file exists, so a single overlay filter is used.
                complexCommand = new String[]{
                        "-r",
                        String.valueOf(30.0F / app.secondsPerImage),
                        "-f",
                        "concat",
                        "-safe",
                        "0",
                        "-i",
                        outputList.getAbsolutePath(),
                        "-i", OverlayFiles.firstOverlayFile.getAbsolutePath(),
                        "-i",
                        audioFile.getAbsolutePath(),
                        "-filter_complex",
                        "overlay= 0:0",
                        "-strict",
                        "experimental",
                        "-r",
                        "50",
                        "-t",
                        String.valueOf(videoDuration),
                        "-c:v",
                        "libx264",
                        "-preset",
                        "ultrafast",
                        "-pix_fmt",
                        "yuv420p",
                        "-ac",
                        "2",
                        videoPath
                };
            } else if (OverlayFiles.secondOverlayFile.exists()) {
                // Only the second overlay file exists, placed the same way as the first would be.
                complexCommand = new String[]{
                        "-r",
                        String.valueOf(30.0F / app.secondsPerImage),
                        "-f",
                        "concat",
                        "-safe",
                        "0",
                        "-i",
                        outputList.getAbsolutePath(),
                        "-i", OverlayFiles.secondOverlayFile.getAbsolutePath(),
                        "-i",
                        audioFile.getAbsolutePath(),
                        "-filter_complex",
                        "overlay= 0:0",
                        "-strict",
                        "experimental",
                        "-r",
                        "50",
                        "-t",
                        String.valueOf(videoDuration),
                        "-c:v",
                        "libx264",
                        "-preset",
                        "ultrafast",
                        "-pix_fmt",
                        "yuv420p",
                        "-ac",
                        "2",
                        videoPath
                };
            } else {
                // No overlay file exists, so frames and audio are only muxed, with no filter.
                complexCommand = new String[]{
                        "-r",
                        String.valueOf(30.0F / app.secondsPerImage),
                        "-f",
                        "concat",
                        "-safe",
                        "0",
                        "-i",
                        outputList.getAbsolutePath(),
                        "-i",
                        audioFile.getAbsolutePath(),
                        "-strict",
                        "experimental",
                        "-r",
                        "50",
                        "-t",
                        String.valueOf(videoDuration),
                        "-c:v",
                        "libx264",
                        "-preset",
                        "ultrafast",
                        "-pix_fmt",
                        "yuv420p",
                        "-ac",
                        "2",
                        videoPath
                };
            }
        }


        System.gc();
         // A last cancellation check before the long encode starts. getOrDefault gives 0 when STOP
         // was never set, so an unset value proceeds.
         if (Analytics.getInstance().getOrDefault("STOP",Integer.class,0) == 1) {
             deleteOutputAndStop();
        } else {
            executeFfmpeg(complexCommand);
        }


    }


    /**
     * Deletes the output video and stops the service
     */
    public void deleteOutputAndStop() {
        // Removes the partial or finished output, if any, before ending the service. It is called
        // from the STOP checks here and in the listener.
        if (videoPath != null) {
            File file = new File(videoPath);
            if (file.exists()) {
                file.delete();
            }
        }
        stopSelf();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver call at the start of onHandleIntent.
        unregisterReceiver(cancelReceiver);
        super.onDestroy();
    }

    /**
     * Runs one ffmpeg command through FfmpegTask and reports through a listener shared by the
     * audio and video jobs. audioInProgress decides which job each callback belongs to.
     */
    @SuppressLint("WrongConstant")
    public final void executeFfmpeg(String[] complexCommand) {
        FfmpegListener listener = new FfmpegListener() {
            @Override
            public void onProgress(String message) {

                // Cancellation is also honoured mid-encode: notification 1001 is removed and the
                // output file deleted.
                if (Analytics.getInstance().get("STOP",Integer.class) == STOP_SIGNAL)
                {
                    notificationManager.cancel(1001);
                    deleteOutputAndStop();
                    return;
                }
                // The audio concat job's progress is not shown; the notification reflects only the
                // video encode.
                if (audioInProgress)
                    return;
                NotificationCompat.Builder builder = notificationBuilder;
                String line = message;
                Matcher match = Pattern.compile(timePattern)
                        .matcher(line);
                int progress = 0;
                double time;

                // With several "time=" matches in one message, the last one decides progress. Each
                // match still posts its own ProgressUpdater.
                if (!TextUtils.isEmpty(line) && line.contains("time=")) {
                    while (match.find()) {
                        String temp = match.group();
                        String time1 = temp.substring(temp.lastIndexOf('=') + 1);

                        String[] splitTime = time1.split(":");
                        // Converts HH:MM:SS.xx to seconds, e.g. "00:01:05.40" gives 0 * 3600 + 1 *
                        // 60 + 5.4 = 65.4.
                        float totalSecond = Float.valueOf(splitTime[0]) * 60 * 60
                                + Float.valueOf(splitTime[1]) * 60
                                + Float.valueOf(splitTime[2]);
                        Log.e("time", "totalSecond:" + totalSecond);
                        // Percent of the video encoded so far. The int value feeds the
                        // notification and the double goes to ProgressUpdater.
                        progress = (int) (100 * totalSecond / videoDuration);
                        time = 100.0 * totalSecond / videoDuration;

                        // ProgressUpdater is posted to the main looper so it runs on the UI
                        // thread.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new ProgressUpdater(CreateVideoService.this, time));
                    }
                   lastPercent = progress;
                } else {
                    Log.e("time", "not contain time " + line);
                    progress = lastPercent;
                }
                // Maps encode progress into 25–100 of the bar. For example, 50 % gives 25 +
                // (int)(50 * 75 / 100) = 25 + 37 = 62.
                int pr = 25 + (int) (progress * 75.0f / 100);
                builder.setProgress(100, pr, false);

                notificationManager.notify(1001, notificationBuilder.build());
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish(String message) {
                // On cancel, music data is cleared as well as the output.
                if (Analytics.getInstance().get("STOP",Integer.class) == STOP_SIGNAL)
                {
                    app.setMusicData(null);
                    deleteOutputAndStop();
                    return;
                }
                // End of the audio job. Setting audioDone releases the wait in onHandleIntent.
                // audio.mp3 is then registered in MediaStore with its measured duration and
                // announced to the media scanner. The service is not stopped here because
                // onHandleIntent goes on to the video encode.
                if (audioInProgress) {
                    audioInProgress = false;
                    audioDone = true;
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Audio.Media.DATA,
                            audioFile.getAbsolutePath());
                    values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mp3");
                    int duration = MediaUtils
                            .getDuration(audioFile.getAbsolutePath());
                    values.put(MediaStore.Audio.Media.DURATION, duration);
                    getContentResolver().insert(
                            MediaStore.Audio.Media
                                    .getContentUriForPath(audioFile
                                            .getAbsolutePath()), values
                    );

                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.parse("file://" + audioFile.getAbsolutePath())));
                    return;
                }
                // End of the video encode. The file is inserted into the video MediaStore with its
                // size, title and duration in milliseconds, then scanned; any exception is only
                // logged so cleanup still runs.
                try {
                    long size = new File(videoPath).length();

                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DATA, videoPath);
                    values.put(MediaStore.MediaColumns.TITLE, fileName);
                    values.put(MediaStore.MediaColumns.SIZE, size);
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "video/*");
                    values.put(MediaStore.MediaColumns.DURATION, videoDuration * 1000);
                    values.put(MediaStore.Audio.Media.DATE_MODIFIED, Calendar.getInstance().getTimeInMillis() + "");
                    values.put(MediaStore.Audio.Media.DATE_ADDED, Calendar.getInstance().getTimeInMillis() + "");
                    getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(videoPath))));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The Pictures/ImageEditSlideShow folder is created if missing and then
                    // deleted; File.delete succeeds on a folder only when it is empty.
                    File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    File tempDir = new File(picturesDir, "ImageEditSlideShow");
                    String tempPath = !tempDir.exists() && !tempDir.mkdirs() ? "" : tempDir.getAbsolutePath();
                    File f = new File(tempPath);
                    f.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //remove all
                NotificationManager nm = (NotificationManager)
                        getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                // Removes the progress notification and resets the shared MyApplication state
                // (frames, theme, selection, 2 seconds per image, Shine transition) so the next
                // slideshow starts fresh.
                nm.cancel(1001);
                app.frames.clear();
                app.selectedTheme = null;
                app.selectedFrames.clear();
                System.gc();
                app.clearSelection();
                app.selectedPosition = -1;
                app.setSecondsPerImage(2.0F);
                app.transitionType = TransitionType.Shine;

                EffectRegistry effectRegistry;
                // Lazily creates the EffectRegistry singleton under the class lock so concurrent
                // callers get one instance.
                synchronized (EffectRegistry.class) {
                    if (EffectRegistry.instance == null) {
                        EffectRegistry.instance = new EffectRegistry();
                    }
                    effectRegistry = EffectRegistry.instance;
                }
                // Remove the temporary slideshow images from the media store and disk
                Context context = getApplicationContext();
                // Scans every image row in MediaStore. Rows whose path lies under
                // Pictures/ImageEditSlideShow are deleted from the Files table and from disk.
                Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                        String slideShowPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/ImageEditSlideShow";
                        if(path != null && path.contains(slideShowPath)){
                            context.getContentResolver().delete( MediaStore.Files.getContentUri( "external" ), MediaStore.MediaColumns.DATA + "=?", new String[] { path } );
                            File filePath = new File(path);
                            filePath.delete();
                        }
                    }
                    cursor.close();
                }

                // Tells listeners the video is ready, passing its path as "File_path", then ends
                // the service.
                sendBroadcast(new Intent("Finish_create").putExtra("File_path",videoPath));

                stopSelf();

            }

            @Override
            public void onFailure(String message) {
                Log.e("xxx", "FAILED with output: " + message);

                // Delete broken video results
                File brokenVid = new File(videoPath);
                // A failure in either job removes whatever partial video file exists, sets STOP so
                // that onHandleIntent's waits end, then reports the failure by toast and by the
                // "action_faild_create_video" broadcast.
                if (brokenVid.exists()) {
                    brokenVid.delete();
                }
                Analytics.getInstance().logEvent("STOP", 1);

                Toast.makeText(getApplicationContext(), "Can not create video, please try again later!", Toast.LENGTH_SHORT).show();
                sendBroadcast(new Intent("action_faild_create_video"));
                stopSelf();
            }
        };
        // execute receives a two-dimensional array holding this single command.
        FfmpegTask task = new FfmpegTask();
        task.listener = listener;
        task.execute(new String[][]{complexCommand});
    }
}
