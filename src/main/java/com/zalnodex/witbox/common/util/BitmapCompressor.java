/*
 * Shrinks an image file into JPEG bytes of about 100 KB or less. compressToStream first reads the
 * whole file to learn the image's width and height without decoding pixels. From the requested
 * size it picks a sample size and decodes a reduced RGB_565 bitmap, retrying with larger samples
 * on OutOfMemoryError. It then re-encodes at falling JPEG quality. compressToFile writes that
 * result to a path through a file channel. The public methods are static synchronized, so two
 * compressions never run at the same time.
 */
package com.zalnodex.witbox.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;

import lombok.SneakyThrows;

/**
 * description: 图片压缩帮助类
 */
public final class BitmapCompressor {

    /**
     * 按目标像素宽高采样解码后以 JPEG 压缩，质量逐步降低直至约 100kb 以内
     *
     * @param path        图片路径
     * @param pixel       目标宽度
     * @param pixelHeight 目标高度
     */
    @SneakyThrows
    public static synchronized ByteArrayOutputStream compressToStream(String path, int pixel,
                                                          int pixelHeight) {
        // A non-positive target width throws IllegalArgumentException before the file is touched.
        if (pixel <= 0) {
            throw new IllegalArgumentException("size must be greater than 0!");
        }
        // @SneakyThrows lets this checked exception escape although the method declares none; the
        // message is the path, or "null" when the path is null.
        if (!isExistingPath(path)) {
            throw new FileNotFoundException(path == null ? "null" : path);
        }
        BitmapFactory.Options options = readBoundsFromPath(path);
        // Width or height stays 0 when the bytes could not be read as an image, so the file is
        // rejected here with an IOException.
        if (!isValidBounds(options)) {
            throw new IOException("解析位图失败");
        }
        int sampleSize = calculateInSampleSize(options, pixel, pixelHeight);
        // Keeps the sample at 1 or more whatever the calculation returns.
        options.inSampleSize = sampleSize > 1 ? sampleSize : 1;
        options.inJustDecodeBounds = false;
        // RGB_565 stores 2 bytes per pixel instead of 4, halving the decoded bitmap's memory at
        // the cost of alpha and some colour depth.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bmp = decodeSampled(path, options);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        if (bmp != null) {
            // The quality-100 encode measures the starting size; if that is already 100 KB or less
            // the loop below is skipped and these bytes are returned.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            float len = bos.toByteArray().length / 1024f;
            Logger.logWithTag("BitmapHelper", "压缩前 质量：" + len + "kb quality = 100");
            int quality = 95;
            // Quality goes 95, 90, … 45, each pass resetting the stream and re-encoding the same
            // bitmap, until the output is 100 KB or less. After the 45 pass quality becomes 40 and
            // the loop stops, so the result can still exceed 100 KB.
            while (len > 100 && quality > 40) {
                bos.reset();
                bmp.compress(Bitmap.CompressFormat.JPEG, quality, bos);
                len = bos.toByteArray().length / 1024f;
                Logger.logWithTag("BitmapHelper", "压缩后 质量：" + len + "kb quality = " + quality);
                quality -= 5;
            }
            // Frees the pixel memory now, because only the encoded bytes leave this method.
            if (!bmp.isRecycled()) {
                bmp.recycle();
            }
        }
        // When decoding returned null the stream is empty, not null.
        return bos;
    }

    /**
     * 压缩图片并写入 outPath
     *
     * @param path        图片路径
     * @param pixel       目标宽度
     * @param pixelHeight 目标高度
     */
    public static synchronized File compressToFile(String path, int pixel,
                                                   int pixelHeight,
                                                   String outPath) throws IOException{
        return saveStreamToFile(outPath, compressToStream(path, pixel, pixelHeight));
    }

    /**
     * Deletes any existing file at path and then writes the whole byte array to it; null is
     * returned only when bos is null.
     */
    private static synchronized File saveStreamToFile(String path, ByteArrayOutputStream bos)
            throws IOException {
        if (bos != null) {
            byte[] res = bos.toByteArray();
            if (null != res) {
                File compressedFile = new File(path);
                if (compressedFile.exists()) {
                    compressedFile.delete();
                }
                writeBytes(res, compressedFile);
                bos.close();

                return compressedFile;
            }
        }
        return null;
    }

    private static synchronized void writeBytes(byte[] data, File f) throws IOException {
        ReadableByteChannel src = Channels.newChannel(new ByteArrayInputStream(data));

        FileOutputStream fos = new FileOutputStream(f);
        FileChannel dest = fos.getChannel();
        try {
            // Copies up to data.length bytes from the in-memory channel into the file, starting at
            // offset 0.
            dest.transferFrom(src, 0, data.length);
        } finally {
            fos.close();

            if (src != null) {
                src.close();
            }
            if (dest != null) {
                dest.close();
            }
        }
    }

    private static synchronized BitmapFactory.Options readBoundsFromPath(String filePath) throws IOException {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        // readBounds closes this stream once it has read it.
        InputStream is = new FileInputStream(filePath);
        return readBounds(is);
    }

    /**
     * Reads the full stream into memory and decodes it with inJustDecodeBounds, which fills
     * outWidth and outHeight without allocating pixels. compressToStream later reuses this same
     * Options object for the real decode.
     */
    private static synchronized BitmapFactory.Options readBounds(InputStream is) throws IOException {
        if (is == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPurgeable = true;
        options.inInputShareable = true;
        BufferedInputStream bis;
        if (is instanceof BufferedInputStream) {
            bis = (BufferedInputStream) is;
        } else {
            bis = new BufferedInputStream(is);
        }
        byte[] isData;
        try {
            isData = readAllBytes(bis);
        } finally {
            bis.close();
        }
        if (isData == null) {
            return null;
        }
        BitmapFactory.decodeByteArray(isData, 0, isData.length, options);
        return options;
    }


    /**
     * Divides heights when the image is wider than tall and widths otherwise, then raises the
     * sample until the sampled pixel count is at most twice reqWidth·reqHeight. Example: 4000×3000
     * for 800×600 gives round(3000/600) = 5, and 12,000,000/25 = 480,000 is under the cap of
     * 960,000, so the result is 5. For 1000×500 asked as 800×2000 the ratio rounds to 0, the
     * division gives Infinity, and the loop lifts the sample to 1.
     */
    private static synchronized int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize;
        int rawHeight = options.outHeight;
        int rawWidth = options.outWidth;
        if (rawWidth > reqWidth || rawHeight > reqHeight) {
            if (rawWidth > rawHeight) {
                inSampleSize = Math.round((float) rawHeight / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) rawWidth / (float) reqWidth);
            }
            float totalPixels = rawWidth * rawHeight;
            final float totalReqPixelsCap = reqWidth * reqHeight * 2;
            while ((totalPixels / (inSampleSize * inSampleSize)) > totalReqPixelsCap) {
                inSampleSize++;
            }
        } else {
            // An image no larger than requested in either dimension is decoded at full size.
            inSampleSize = 1;
        }
        return inSampleSize;
    }

    /**
     * Opens a fresh stream for each attempt. After five OutOfMemoryErrors, at samples s, 2s, 4s,
     * 8s and 16s, it gives up and returns null. A missing file also ends in null through the outer
     * catch.
     */
    private static synchronized Bitmap decodeSampled(String filePath, BitmapFactory.Options options) {
        Bitmap result = null;

        // With no options the image is decoded at full resolution.
        if (null == options) {
            options = new BitmapFactory.Options();
            options.inSampleSize = 1;
        }

        int errorProp = 0;
        FileInputStream fis = null;
        try {
            do {
                try {
                    fis = new FileInputStream(filePath);
                    result = BitmapFactory.decodeStream(fis, null, options);

                    try {
                        fis.close();
                    } catch (IOException e) {

                    }

                    // Any decode that returns, even with a null bitmap, ends the retry loop.
                    break;
                } catch (OutOfMemoryError e) {
                    // 内存不足时加大采样率重试
                    options.inSampleSize *= 2;
                    ++errorProp;
                    try {
                        fis.close();
                    } catch (IOException ex) {

                    }
                }
            } while (errorProp < 5);
        } catch (IOException ex) {

        }
        return result;
    }

    /**
     * True only for non-null options whose bounds decode produced a positive width and height.
     */
    public static synchronized boolean isValidBounds(BitmapFactory.Options options) {
        return options != null && options.outHeight > 0 && options.outWidth > 0;
    }

    private static synchronized boolean isExistingFile(File file) {
        return file != null && file.exists();
    }

    private static synchronized boolean isExistingPath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        return isExistingFile(new File(filePath));
    }


    private static byte[] readAllBytes(InputStream stream) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        // Reads 1 KB at a time until read returns -1 at end of stream.
        for (int n = stream.read(buffer); n != -1; n = stream.read(buffer)) {
            output.write(buffer, 0, n);
        }
        output.close();
        return output.toByteArray();
    }
}
