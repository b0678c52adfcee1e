/*
 * Resolves gallery Uris to file paths, registers new photos with the media scanner, and reads or
 * writes images at reduced size.
 */
package com.example.lihanqing.truckdriver.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * 相册返回的 Uri 对应的文件路径
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        // file: Uris already carry the path. Other Uris are looked up through the DATA column, and
        // the method returns null when the query yields no cursor or no row.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    /**
     * 把拍好的照片加入系统相册
     */
    public static void insertImageFileToMedia(Context context, String path, String mimeType) {
        MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{mimeType}, null);
    }

    /**
     * 按目标宽高缩小采样读取图片
     */
    public static Bitmap getSmallBitmapForPath(Context context, String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles the sample size while both halved dimensions stay at or above the request. For a
        // 4000×3000 image and 800×600 the factor goes 1, 2, 4 and stops because 500 < 800, so
        // about 1000×750 is decoded.
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 以 JPEG 压缩到不超过 maxSizeKb 并写入 outPath
     */
    public static void compressAndGenImage(Bitmap bitmap, String outPath, int maxSizeKb) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Lowers the JPEG quality 10 points at a time. Sizes are compared in whole KB, so 200.9 KB
        // passes a 200 KB limit. Quality stops at 10, so the file written can still be over the
        // limit.
        while (out.size() / 1024 > maxSizeKb && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        try (FileOutputStream fos = new FileOutputStream(outPath)) {
            out.writeTo(fos);
        }
    }
}
