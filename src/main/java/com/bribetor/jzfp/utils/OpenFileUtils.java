package com.bribetor.jzfp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * Opens a downloaded file in an app that shows its type.
 */
public class OpenFileUtils {

    /**
     * Private constructor: the class is only a holder for static helpers.
     */
    private OpenFileUtils() {
    }

    /**
     * Starts a VIEW intent for the file with the MIME type of its extension. Throws
     * ActivityNotFoundException when no installed app can open it.
     */
    public static void openFile(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, mimeType(file.getName()));
        // A non-Activity context, such as the application or a service, has no task to start into,
        // so NEW_TASK is required or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    static String mimeType(String name) {
        int dot = name.lastIndexOf('.');
        // Names without a dot ("readme") or ending in one ("file.") have no extension. For
        // "a.PDF", dot is 1 and ext becomes "pdf"; lowercasing with Locale.ROOT keeps the device
        // language's case rules from changing the letters.
        if (dot < 0 || dot == name.length() - 1) {
            return "*/*";
        }
        String ext = name.substring(dot + 1).toLowerCase(Locale.ROOT);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (type != null) {
            return type;
        }
        if (ext.equals("doc")) {
            return "application/msword";
        } else if (ext.equals("docx")) {
            return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
        } else if (ext.equals("xls")) {
            return "application/vnd.ms-excel";
        } else if (ext.equals("xlsx")) {
            return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
        } else if (ext.equals("ppt")) {
            return "application/vnd.ms-powerpoint";
        } else if (ext.equals("pptx")) {
            return "application/vnd.openxmlformats-officedocument.presentationml.presentation";
        } else if (ext.equals("pdf")) {
            return "application/pdf";
        } else if (ext.equals("txt")) {
            return "text/plain";
        }
        return "*/*";
    }
}
