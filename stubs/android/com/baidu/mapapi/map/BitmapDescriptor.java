/* Stand-in for the Baidu Map SDK's BitmapDescriptor (not served by Maven Central): a marker icon
 * given by resource id, decoded when the map view first draws it. */
package com.baidu.mapapi.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapDescriptor {
    final int resId;
    private Bitmap bitmap;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }

    Bitmap getBitmap(Resources res) {
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(res, resId);
        }
        return bitmap;
    }
}
