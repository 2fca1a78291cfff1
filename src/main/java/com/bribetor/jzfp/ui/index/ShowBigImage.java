/*
 * Copies the single "url" extra into "urls" before super.onCreate, so the extra is already in the
 * intent when ShowBigImageList's onCreate runs.
 */
package com.bribetor.jzfp.ui.index;

import android.os.Bundle;

/**
 * Full-screen view of the one image whose URL comes in the "url" extra; ShowBigImageList does
 * the work, this only hands the URL on as its "urls" extra.
 */
public class ShowBigImage extends ShowBigImageList {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("urls", getIntent().getStringExtra("url"));
        super.onCreate(savedInstanceState);
    }
}
