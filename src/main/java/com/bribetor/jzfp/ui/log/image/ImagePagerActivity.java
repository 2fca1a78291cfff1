/*
 * Joins the "image_urls" array with ";" into "urls" and copies "image_index" into "currtNum"
 * before super.onCreate reads them.
 */
package com.bribetor.jzfp.ui.log.image;

import android.os.Bundle;

import com.bribetor.jzfp.ui.index.ShowBigImageList;

/**
 * Full-screen pager over the log images in the "image_urls" extra (String[]), opened at
 * "image_index"; ShowBigImageList does the work, this hands the extras on as its ";"-joined
 * "urls" and "currtNum".
 */
public class ImagePagerActivity extends ShowBigImageList {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String[] urls = getIntent().getStringArrayExtra("image_urls");
        StringBuilder joined = new StringBuilder();
        if (urls != null) {
            // Example: {"a", "b"} becomes "a;b". A null array gives "".
            for (int i = 0; i < urls.length; i++) {
                joined.append(i > 0 ? ";" : "").append(urls[i]);
            }
        }
        getIntent().putExtra("urls", joined.toString());
        // Opens at the first image when no index is passed.
        getIntent().putExtra("currtNum", getIntent().getIntExtra("image_index", 0));
        super.onCreate(savedInstanceState);
    }
}
