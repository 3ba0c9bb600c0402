/*
 * Bitmap helpers. One draws any Drawable into a fixed 50dp square bitmap. The others shrink image
 * files in place to 700 (chat) or 500 (profile) pixels on the longer side, keeping the aspect
 * ratio, and write the result back as PNG.
 */
package com.norvivan.android.talk_friend.util.graphic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    public static Bitmap drawableToBitmap(Drawable drawable, Context context) {
        boolean isSizeProvided = drawable instanceof BitmapDrawable;
        // The drawable's own size is not used; the output is always 50dp square.
        int width = PixelUtil.dpToPx(context, 50);
        int height = PixelUtil.dpToPx(context, 50);
        // createBitmap rejects zero or negative sizes, so each side is raised to at least 1.
        Bitmap bitmap = Bitmap.createBitmap(width <= 0 ? 1 : width, height <= 0 ? 1 : height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds span the whole canvas, so the drawable is stretched to fill the square.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;

    }

    /**
     * Overwrites the file at path.
     */
    public static void setChatScaleImageInfo(String path) throws IOException {
        final int reqWidth = 700;
        final int reqHeight = 700;
        getScaleImageInfo(path, reqWidth, reqHeight);
    }

    public static void setProfileScaleImageInfo(String path) throws IOException {
        final int reqWidth = 500;
        final int reqHeight = 500;
        getScaleImageInfo(path, reqWidth, reqHeight);
    }

    // Downscales the image file in place to fit the requested size, keeping the aspect ratio
    public static void getScaleImageInfo(String path, int reqWidth, int reqHeight) throws IOException {

        BitmapFactory.Options options = null;
        Bitmap bitmap = null;
        Bitmap resizedBitmap = null;
        ByteArrayOutputStream out = null;

        try {

            options = new BitmapFactory.Options();
            // Only the width and height are read here; no pixels are loaded.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);

            int imageWidth = options.outWidth;
            int imageHeight = options.outHeight;
            float ratio;

            // The longer side picks the branch. An image already within the limit leaves
            // resizedBitmap null, and the file is not touched.
            if (imageWidth >= imageHeight) {
                if (imageWidth > reqWidth) {
                    ratio = (float) imageHeight / (float) imageWidth;
                    // Whole-number sample size. Example: 2000x1500 with limit 700 gives 2,
                    // decoding 1000x750 with ratio 0.75, then scaling to 700x525. At 1000 wide it
                    // gives 1, so the full image is decoded.
                    int sampleSize = imageWidth/reqWidth;
                    options = new BitmapFactory.Options();
                    options.inSampleSize = sampleSize;
                    bitmap = BitmapFactory.decodeFile(path, options);

                    resizedBitmap = Bitmap.createScaledBitmap(bitmap, reqWidth, (int)(reqHeight * ratio), true);
                }
            } else {
                if (imageHeight > reqHeight) {
                    ratio = (float) imageWidth / (float) imageHeight;
                    // Example: 1500x3000 with limit 500 gives sample size 6 and ratio 0.5, so the
                    // result is 250x500.
                    int sampleSize = imageHeight/reqHeight;
                    options = new BitmapFactory.Options();
                    options.inSampleSize = sampleSize;
                    bitmap = BitmapFactory.decodeFile(path, options);

                    resizedBitmap = Bitmap.createScaledBitmap(bitmap, (int)(reqWidth * ratio), reqHeight, true);
                }
            }

            if (resizedBitmap != null) {
                out = new ByteArrayOutputStream();

                // PNG is lossless and ignores the quality value. The file keeps its name but now
                // holds PNG data.
                resizedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

                byte[] data = out.toByteArray();
                // try-with-resources closes the stream even if the write fails.
                try (FileOutputStream outStream = new FileOutputStream(path)) {
                    outStream.write(data);
                    outStream.flush();
                }
            }


        } catch (Exception e) {
            throw e;
        }
    }
}
