/*
 * Reads a whole asset file into a String.
 */
package com.example.lihanqing.truckdriver.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetsUtils {

    /**
     * 读取 assets 下文件的全部文本（UTF-8）
     */
    public static String getAssetContent(Context context, String fileName) {
        // The stream is closed by try-with-resources. Decoding as UTF-8 only after every chunk is
        // buffered keeps multi-byte characters that straddle the 8 KB chunk boundary intact.
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            // Turns the checked IOException into an unchecked one that names the file.
            throw new IllegalStateException("asset " + fileName, e);
        }
    }
}
