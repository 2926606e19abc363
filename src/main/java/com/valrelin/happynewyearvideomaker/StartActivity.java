package com.valrelin.happynewyearvideomaker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.valrelin.happynewyearvideomaker.videomaker.activity.SelectImageActivity;

import java.io.File;

/**
 * The launcher: one button for each entry of the app. It also sets the folders the editors use:
 * christmasFolder holds the saved PNGs, storageDir the crop's temporary file.
 */
public class StartActivity extends AppCompatActivity {
    public static String christmasFolder;
    public static File storageDir;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.startactivity);
        christmasFolder = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();
        storageDir = getCacheDir();
    }

    /**
     * android:onClick of the buttons: each opens the screen of its entry.
     */
    public void onEntryClick(View view) {
        int id = view.getId();
        if (id == R.id.button_landscape) {
            startActivity(new Intent(this, LandscapePhotoFrameActivity.class));
        } else if (id == R.id.button_portrait) {
            startActivity(new Intent(this, PortraitPhotoFrameActivity.class));
        } else if (id == R.id.button_square) {
            startActivity(new Intent(this, SqaurePhotoFrameActivity.class));
        } else if (id == R.id.button_my_photos) {
            startActivity(new Intent(this, MyPhotoActivity.class));
        } else if (id == R.id.button_video_maker) {
            startActivity(new Intent(this, SelectImageActivity.class));
        } else if (id == R.id.button_my_videos) {
            startActivity(new Intent(this, MyVideoActivity.class));
        }
    }
}
