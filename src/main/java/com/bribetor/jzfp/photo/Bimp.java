/*
 * Combines shared static photo state with a downsampling decoder. Screens read and change drr and
 * bmp directly, so the two lists must be edited together to keep one index pointing at the same
 * photo in both. revitionImageSize decodes twice: first for the bounds only, then at a
 * power-of-two sample size chosen from those bounds.
 */
package com.bribetor.jzfp.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The photo selection shared by the upload screens, the picker (TestPicActivity) and the preview
 * (PhotoActivity): drr holds the chosen file paths, bmp the bitmaps decoded from them in the same
 * order (null where a file could not be decoded), videoBmp the thumbnails of recorded videos.
 */
public class Bimp {

    /** Longest side, in pixels, of a bitmap returned by revitionImageSize. */
    private static final int MAX_SIDE = 1280;

    /** Reset to 0 with the lists when a screen starts a new selection; nothing reads it. */
    public static int max = 0;

    public static List<String> drr = new ArrayList<String>();

    public static List<Bitmap> bmp = new ArrayList<Bitmap>();

    public static List<Bitmap> videoBmp = new ArrayList<Bitmap>();

    private Bimp() {
    }

    /**
     * Decodes the image file at path, halving its size until neither side is longer than
     * MAX_SIDE, so a camera photo does not fill the memory. Returns null when the file is not an
     * image; throws when it cannot be read.
     */
    public static Bitmap revitionImageSize(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        decode(path, options);
        int sample = 1;
        // Example: a 4000x3000 photo gives 4000 at sample 1, 2000 at 2 and 1000 at 4. 1000 is not
        // above 1280, so sample ends at 4 and the bitmap is about 1000x750. A 1280x720 image keeps
        // sample 1.
        while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        // Doubling from 1 keeps sample a power of two, the form BitmapFactory uses for
        // inSampleSize.
        options.inSampleSize = sample;
        return decode(path, options);
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) throws IOException {
        InputStream in = new BufferedInputStream(new FileInputStream(new File(path)));
        // The stream is closed in finally, so it is released even when decoding throws.
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
