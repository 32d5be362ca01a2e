package com.vj.bills.ui.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.AppUtils;
import unnamed.FileUtil;
import unnamed.TextBuilders;

public class PhotoTool {

    /**
     * Files below this size are copied byte for byte; files of this size or larger are re-encoded
     * as JPEG.
     */
    public static final int JPEG_MAX_SIZE1 = 786432; //  .75 MB

    public enum Action {
        STORE_TMP_TX_FILE,
        COPY_GALLERY_SELECTION_TO_TMP;
    }

    /**
     * Target bounds for re-encoded photos. decodeScaled takes the height first, then the width.
     */
    public int maxWidth = 1024;
    public int maxHeight = 768;

    /**
     * Returns true after a copy, after a re-encode and when both are the same file; returns false only
     * when an IOException was caught.
     */
    public Boolean copyPhoto(File src, File dst) {

        try {
            long length = FileUtil.getFileSize(src);

            if(isSmallFile(length)) {
                FileUtil.copyFile(src, dst, true);
                return true;

            } else if(src == dst || src.getAbsolutePath().equals(dst.getAbsolutePath())) {

            } else {

                // Quality depends on the original file size, not the scaled bitmap. For example, a
                // 2 MiB file (2097152 bytes) gets 85.
                int quality = jpegQualityFor(length);
                FileOutputStream out = new FileOutputStream(dst);
                try {
                    Bitmap bitmap = decodeScaled(src.getAbsolutePath(), maxHeight, maxWidth);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                } finally {
                    out.close();
                }
            }

            return true;

        } catch (IOException err) {
            String msg = TextBuilders.newBuilderOf("Error while copying file.. ").append(err.getMessage()).toString();

        }

        return false;
    }

    /**
     * Decodes the image at the given path, sampled down towards the target size.
     */
    public static Bitmap decodeScaled(String filePath, int targetH, int targetW) {
        if (filePath == null) {
            return null;
        }

        // first pass reads only the bounds to pick the sample size
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        // Returns null in this pass; it only fills the bounds in o.
        BitmapFactory.decodeFile(filePath, o);

        o.inSampleSize = AppUtils.calculateInSampleSize(o, targetH, targetW);
        // Must be reset so that the second pass returns pixels and not null.
        o.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, o);
    }

    /**
     * Jpeg quality between 95 and 80, lower for bigger files.
     */
    public int jpegQualityFor(long dataSize) {
        // Bands are checked from the largest down. For example, 1 MiB gives 90 and 3 MiB gives 80.
        int quality = 95; // image less than .75 MB;

        if(dataSize >= 2621440L)
            quality = 80; // 2.5 MB
        else if(dataSize >= 1572864L)
            quality = 85; // 1.5 MB
        else if(dataSize >= JPEG_MAX_SIZE1)
            quality = 90; // .75 MB

        return quality;
    }

    /**
     * Uses the same boundary as jpegQualityFor: a file of exactly JPEG_MAX_SIZE1 bytes is not
     * small and gets quality 90.
     */
    public boolean isSmallFile(long dataSize) {
        return dataSize < JPEG_MAX_SIZE1;
    }
}
