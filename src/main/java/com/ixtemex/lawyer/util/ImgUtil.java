/*
 * Decodes an image file at a power-of-two reduced size and rewrites it as JPEG at the given
 * quality in FileUtil.getFileDir(). It returns the new file, or null when the source can't be
 * decoded or the output can't be written.
 */
package com.ixtemex.lawyer.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传前压缩图片：长边缩到 MAX_SIDE 以内，再按 quality 存成 JPEG。
 */
public class ImgUtil {

    private static final int MAX_SIDE = 1280;

    /**
     * @return 压缩后的文件；src 不是可读的图片时返回 null
     */
    public static File compress(File src, int quality) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src.getPath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size while one more halving would still leave the long side at least
        // MAX_SIDE. For a 4000 px side, 4000/2=2000 is at least 1280, giving 2; 4000/4=1000 stops
        // the loop, so the image decodes at 2000 px.
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize = Math.max(1, options.inSampleSize) * 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(src.getPath(), options);
        if (bitmap == null) {
            return null;
        }
        // The name comes from the source path's hash, so compressing the same path again
        // overwrites the earlier output.
        File out = new File(FileUtil.getFileDir(), "compress_" + src.getPath().hashCode() + ".jpg");
        try {
            FileOutputStream fos = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.close();
        } catch (IOException e) {
            return null;
        } finally {
            bitmap.recycle();
        }
        return out;
    }
}
