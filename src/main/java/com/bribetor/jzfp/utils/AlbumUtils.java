/*
 * Static helpers that open the Album library's screens: a multi-select image picker, a camera for
 * one photo or one video, and a read-only gallery preview. Results come back through the Action
 * callbacks passed in, and nothing is kept between calls.
 */
package com.bribetor.jzfp.utils;

import android.content.Context;
import android.os.Environment;

import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;

import java.util.ArrayList;
import java.util.UUID;

/**
 * 相册对接util
 */
public class AlbumUtils {

    /**
     * Allows up to nine images, three per row, with a camera tile; albumFileList pre-checks
     * earlier picks, so passing back the last result lets the user edit it.
     */
    public static void addPhoto(Context context, ArrayList<AlbumFile> albumFileList, Action<ArrayList<AlbumFile>> action) {
        Album.image(context) // Image selection.
                .multipleChoice()
                .camera(true)
                .columnCount(3)
                .selectCount(9)
                .checkedList(albumFileList)
                .onResult(action)
                .start();
    }

    /**
     * Read-only preview of albumFileList opened at index pos; VideoClick below does the same.
     */
    public static void photoClick(Context context, ArrayList<AlbumFile> albumFileList, int pos) {
        Album.galleryAlbum(context)
                .checkable(false)
                .checkedList(albumFileList)
                .currentPosition(pos)
                .start();
    }

    public static void takePhoto(Context context, Action<String> actionSuccess) {
        Album.camera(context)
                .image() // Image capture.
                .onResult(actionSuccess)
                .start();
    }

    public static void takeVideo(Context context, ArrayList<AlbumFile> albumFileList, Action<String> action) {
            // Each recording gets a fresh random file name under jzfp/file on external storage,
            // with length and size limits set to Long.MAX_VALUE.
            Album.camera(context)
                    .video() // Video capture.
                    .filePath(Environment.getExternalStorageDirectory() + "/jzfp/file/" + UUID.randomUUID() + ".mp4")
                    .quality(0) // 质量。
                    .limitDuration(Long.MAX_VALUE)
                    .limitBytes(Long.MAX_VALUE)
                    .onResult(action)
                    .start();
    }

    public static void VideoClick(Context context, ArrayList<AlbumFile> albumFileList, int pos) {
        Album.galleryAlbum(context)
                .checkable(false)
                .checkedList(albumFileList)
                .currentPosition(pos)
                .start();
    }

}
