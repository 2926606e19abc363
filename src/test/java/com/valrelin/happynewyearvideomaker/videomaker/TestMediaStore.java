/*
 * A ContentProvider registered under the MediaStore authority and backed by an in-memory SQLite
 * table, so the app's media store queries see only the photos the tests add. addPhoto writes a
 * real PNG under the app's external files folder, then inserts its path and folder name into that
 * table through the content resolver. query, insert and delete ignore the Uri, so the images URI
 * and the files URI both reach the one table.
 */
package com.valrelin.happynewyearvideomaker.videomaker;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The tests' own media store: one table of files with their path and folder name.
 */
public class TestMediaStore extends ContentProvider {
    private SQLiteDatabase db;

    public static void install() {
        // Robolectric builds a new provider, runs its onCreate and registers it for the media
        // authority, so each call starts from an empty table.
        Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
    }

    /**
     * Writes a small real PNG of one colour into the folder and adds it to the media store.
     */
    public static String addPhoto(Context context, String folder, int color) throws IOException {
        File dir = new File(context.getExternalFilesDir(null), folder);
        dir.mkdirs();
        // The name comes from the colour: Color.RED gives photoffff0000.png. The same colour added
        // twice to one folder therefore rewrites one file yet adds two rows.
        File file = new File(dir, "photo" + Integer.toHexString(color) + ".png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, folder);
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getAbsolutePath();
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // The column names are the values of MediaStore's DATA and BUCKET_DISPLAY_NAME, so
        // projections and selections built from those constants match.
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, bucket_display_name TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query("files", projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues();
        // Only these two keys are copied, so any other key a caller puts is dropped rather than
        // naming a column the table lacks.
        row.put("_data", values.getAsString("_data"));
        row.put("bucket_display_name", values.getAsString("bucket_display_name"));
        return ContentUris.withAppendedId(uri, db.insert("files", null, row));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("files", selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
