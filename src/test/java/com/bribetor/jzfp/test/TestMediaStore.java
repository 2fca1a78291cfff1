/*
 * The static PICTURES list is filled by register and read by query, getType and pictureCount, so a
 * test calls register, usually with files from picture, before a screen queries the media store.
 * Inserts, updates and deletes are accepted but change nothing.
 */
package com.bribetor.jzfp.test;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The device's media provider as the screens use it: it lists the pictures given to {@link #register} (the last one
 * first) and, like the system's media scanner, hands a scanned file (a camera's target) back as its own uri.
 */
public class TestMediaStore extends ContentProvider {

    /**
     * Static, so it is shared by every provider instance and keeps its entries between tests until
     * register clears it.
     */
    private static final List<String> PICTURES = new ArrayList<>();

    /** Puts the provider under the media authority, listing the picture files. */
    public static void register(File... pictures) {
        // Replaces instead of appending, so each register call lists exactly its own arguments.
        PICTURES.clear();
        for (File f : pictures) {
            PICTURES.add(f.getAbsolutePath());
        }
        Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
    }

    public static int pictureCount() {
        return PICTURES.size();
    }

    /** A 40x30 picture in the app's cache folder, in the format of the name's ending; pixel (mark, mark) is red, so pictures differ. */
    public static File picture(String name, int mark) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        // Only this one pixel is set; the rest of a new TYPE_INT_RGB image stays black.
        img.setRGB(mark, mark, 0xC62F2F);
        // The format is the text after the last dot, so shot.png gives png; ImageIO.write returns
        // false instead of throwing when it has no writer for that format.
        ImageIO.write(img, name.substring(name.lastIndexOf('.') + 1), f);
        return f;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        // method and extras are ignored; arg is read as a file path and returned as a file uri
        // under EXTRA_STREAM.
        out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
        return out;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        // With no pictures registered, this returns null rather than an empty cursor.
        if (PICTURES.isEmpty()) {
            return null;
        }
        MatrixCursor c = new MatrixCursor(projection);
        // Walks backwards so the last registered picture is the first row. The DATA column gets
        // the path and every other column gets k as text, so three pictures give ids 2, 1 and 0.
        for (int k = PICTURES.size() - 1; k >= 0; k--) {
            Object[] row = new Object[projection.length];
            for (int col = 0; col < projection.length; col++) {
                row[col] = MediaStore.Images.Media.DATA.equals(projection[col]) ? PICTURES.get(k) : String.valueOf(k);
            }
            c.addRow(row);
        }
        return c;
    }

    @Override
    public String getType(Uri uri) {
        // The type depends only on the first registered file's ending, whatever the uri asks for.
        return PICTURES.isEmpty() ? null : PICTURES.get(0).endsWith(".png") ? "image/png" : "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
