/*
 * Produces small PNG thumbnail bytes from a bitmap for sharing.
 */
package com.zalnodex.witbox.common.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * description: 分享缩略图
 */
public class BitmapUtils {

    /** WeChat refuses thumbnails over 32 KB; 120 px a side stays well below that. */
    private static final int THUMB_SIZE = 120;

    /**
     * Scales the bitmap to fit a 120 px square and returns it as PNG bytes. With recycle the
     * source bitmap is recycled afterwards.
     */
    public static byte[] compressThumbnail(Bitmap bitmap, boolean recycle) {
        // Only shrinks. The longer side is scaled down to 120 px, and smaller images keep scale 1.
        // Example: 480x240 gives 0.25, so the thumbnail is 120x60.
        float scale = Math.min(1f, (float) THUMB_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        // Each side is at least 1 px, so a very thin image still gives a valid bitmap.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.PNG, 100, out);
        // createScaledBitmap may return the source itself when the size does not change; in that
        // case only the recycle flag decides whether it is recycled.
        if (thumb != bitmap) {
            thumb.recycle();
        }
        if (recycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }
}
