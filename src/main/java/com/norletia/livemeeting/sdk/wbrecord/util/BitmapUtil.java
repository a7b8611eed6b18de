/*
 * Decodes image files at reduced sample sizes, can rotate them by their EXIF orientation,
 * re-encodes them to disk, and computes screen or stage rectangles for placing them, plus a few
 * density and touch helpers. Most file methods follow one path: a bounds-only decode fills
 * outWidth and outHeight, computeSampleSize turns those into an inSampleSize, and a second decode
 * loads the reduced pixels. Writers compress into an in-memory buffer first and then write the
 * whole buffer to the target file. The class keeps no state, so each call stands alone.
 */
package com.norletia.livemeeting.sdk.wbrecord.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.norletia.livemeeting.sdk.wbrecord.sketch.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    /**
     * Rounds the raw factor from computeInitialSampleSize up. At 8 or below it goes to a power of
     * two, and above 8 to a multiple of 8: for example 3 becomes 4, 9 becomes 16 and 17 becomes
     * 24. A raw factor of 0 or less yields 1, because the loop never runs.
     */
    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, long maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;

            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    /**
     * Returns a downscale factor that meets both limits, where -1 turns either limit off.
     * lowerBound is the smallest factor that keeps width times height within maxNumOfPixels.
     * upperBound is the largest factor that keeps both sides at least minSideLength. When the two
     * conflict, the pixel limit wins. Example: a 4000 by 3000 image with limits 1024 and 1048576
     * gives a lower bound of ceil(sqrt(11.44)) = 4 and an upper bound of min(3, 2) = 2, so 4 is
     * returned.
     */
    private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, long maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        int lowerBound = (maxNumOfPixels == -1L) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));

        int upperBound;

        if (minSideLength == -1) {
            upperBound = 128;
        } else {
            upperBound = (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
        }

        if (upperBound < lowerBound) {
            return lowerBound;
        } else {
            // Without a conflict, both limits off gives 1, only the pixel limit gives lowerBound,
            // and any case with a side limit gives upperBound, the coarsest factor that still
            // keeps the minimum side.
            return (maxNumOfPixels == -1L) && (minSideLength == -1) ? 1 : (minSideLength == -1) ? lowerBound : upperBound;
        }
    }

    /**
     * Multiplies by the display density without rounding, so 10 dp at density 2.0 gives 20.0 px;
     * px2dip below divides by the same value.
     */
    public static float dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return dpValue * scale;
    }

    public static float px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return pxValue / scale;
    }

    public static Display getDisplay(Activity activity) {
        return activity.getWindowManager().getDefaultDisplay();
    }

    /**
     * 按计算出的采样率从文件加载图片到ImageView
     */
    public static void setImageWithUri(ImageView imageView, String url, int minSideLength, long maxNumOfPixels) {
        // The first decode only reads the dimensions into op, so the sample size is known before
        // any pixels are allocated.
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(url, op);
        op.inSampleSize = BitmapUtil.computeSampleSize(op, minSideLength, maxNumOfPixels);
        op.inJustDecodeBounds = false;
        // An OutOfMemoryError in the full decode is thrown before setImageBitmap runs, so the
        // ImageView keeps its previous image and the error is only printed.
        try {
            imageView.setImageBitmap(BitmapFactory.decodeFile(url, op));
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * 按指定采样率从文件加载图片到ImageView
     */
    public static void setImageInSampleSize(ImageView imageView, String url, int inSampleSize) {
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(url, op);
        op.inSampleSize = inSampleSize;
        op.inJustDecodeBounds = false;
        try {
            imageView.setImageBitmap(BitmapFactory.decodeFile(url, op));
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the file is missing, when the decoder cannot read it, or when any
     * exception is thrown while checking or decoding.
     */
    public static Bitmap getDiskBitmap(String pathString) {
        Bitmap bitmap = null;
        try {
            File file = new File(pathString);
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(pathString);
            }
        } catch (Exception e) {
            return null;
        }

        return bitmap;
    }


    /*
     * 根据路径获得图片并压缩，写回原文件后返回bitmap
     */
    public static Bitmap getSmallBitmap(String filePath) {
        final int MIN_SIDE = 1024;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        // Only the smaller of the two sides is used below, so which dimension lands in which
        // variable does not change the result.
        int height = options.outWidth;
        int width = options.outHeight;
        int min = height > width ? width : height;
        // Images whose shorter side is at most 1024 decode at full size, so an 800 by 600 file
        // gets inSampleSize 1. Larger ones go through computeSampleSize with a 1024 side limit and
        // a 1024-squared pixel limit.
        if (min > MIN_SIDE) {
            options.inSampleSize = BitmapUtil.computeSampleSize(options, MIN_SIDE, MIN_SIDE * MIN_SIDE);
        } else {
            options.inSampleSize = 1;
        }

        options.inJustDecodeBounds = false;

        // A null result here means the file was missing or undecodable, and the file has not yet
        // been opened for writing, so it stays untouched.
        Bitmap pic = BitmapFactory.decodeFile(filePath, options);
        if (null == pic) {
            return null;
        }

        ByteArrayOutputStream baos = null;

        try {
            baos = new ByteArrayOutputStream();
            // Opening the stream truncates the source file, so the file is overwritten with the
            // JPEG re-encode at quality 90. If compress or write fails, the file may be left empty
            // or partial, and null is returned.
            FileOutputStream fout = new FileOutputStream(new File(filePath));
            try {
                pic.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                fout.write(baos.toByteArray());
            } finally {
                fout.close();
            }
        } catch (Exception e) {
            System.out.println("error");
            return null;
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        // The returned bitmap is the one decoded before writing, not a re-read of the JPEG now on
        // disk.
        return pic;
    }


    /*
     * 根据路径获得图片，压缩后保存到目标路径
     */
    public static void getResizeBitmap(String srcFilePath, String dstFilePath) {
        // Uses the same sampling as getSmallBitmap, but writes the result to dstFilePath and
        // returns nothing; failures are only printed.
        final int MIN_SIDE = 1024;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcFilePath, options);

        int height = options.outWidth;
        int width = options.outHeight;
        int min = height > width ? width : height;
        if (min > MIN_SIDE) {
            options.inSampleSize = BitmapUtil.computeSampleSize(options, MIN_SIDE, MIN_SIDE * MIN_SIDE);
        } else {
            options.inSampleSize = 1;
        }

        options.inJustDecodeBounds = false;

        Bitmap pic = BitmapFactory.decodeFile(srcFilePath, options);
        if (null == pic) {
            return;
        }

        ByteArrayOutputStream baos = null;

        try {
            baos = new ByteArrayOutputStream();
            FileOutputStream fout = new FileOutputStream(new File(dstFilePath));
            try {
                // PNG is lossless, so the quality value 10 has no effect on the output.
                pic.compress(Bitmap.CompressFormat.PNG, 10, baos);
                fout.write(baos.toByteArray());
            } finally {
                fout.close();
            }
        } catch (Exception e) {
            System.out.println("error");
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Decodes in a single pass with the caller's factor and no bounds read; the decoder's result
     * is returned unchanged, null included.
     */
    public static Bitmap getResizeBitmap(String filePath, int inSamSimpleSaize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = inSamSimpleSaize;
        options.inJustDecodeBounds = false;
        Bitmap pic = BitmapFactory.decodeFile(filePath, options);
        if (null == pic) {
            return null;
        } else {
            return pic;
        }
    }

    /**
     * Runs only the bounds decode and the 1024 sampling rule shared with getSmallBitmap, and
     * returns the factor those methods would use without loading any pixels.
     */
    public static int getScaleTo1024(String filePath) {
        final int MIN_SIDE = 1024;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        int width = options.outWidth;
        int height = options.outHeight;
        int min = width > height ? height : width;
        if (min > MIN_SIDE) {
            options.inSampleSize = BitmapUtil.computeSampleSize(options, MIN_SIDE, MIN_SIDE * MIN_SIDE);
        } else {
            options.inSampleSize = 1;
        }

        return options.inSampleSize;
    }

    /**
     * Samples like getResizeBitmap, then rotates by the EXIF orientation and writes a PNG to
     * dstFilePath through saveToFile, which recycles the bitmap it is given.
     */
    public static void getResizeBitmapWithDegree(String srcFilePath, String dstFilePath) {
        final int MIN_SIDE = 1024;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcFilePath, options);

        int height = options.outWidth;
        int width = options.outHeight;
        int min = height > width ? width : height;
        if (min > MIN_SIDE) {
            options.inSampleSize = BitmapUtil.computeSampleSize(options, MIN_SIDE, MIN_SIDE * MIN_SIDE);
        } else {
            options.inSampleSize = 1;
        }

        int degree = 0;
        try {
            ExifInterface exif = new ExifInterface(srcFilePath);
            // 获取图片的旋转角度，有的图片显示是旋转的，如果不处理就会出现图片的倒立，倾斜等现象
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotation tags set degree. Any other orientation value, or an
            // EXIF read that throws IOException, leaves degree at 0, so the image is saved as
            // decoded.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    // 顺时针旋转90度
                    degree = 90;

                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    // 顺时针旋转180度
                    degree = 180;

                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    // 顺时针旋转270度
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        options.inJustDecodeBounds = false;

        Bitmap pic = BitmapFactory.decodeFile(srcFilePath, options);
        // If rotation is needed but decoding failed, adjustPhotoRotation returns null and nothing
        // is written. A null decode with no rotation also writes nothing.
        if (degree != 0) {
            // 旋转图片 动作
            Bitmap resultBmp = adjustPhotoRotation(pic, degree);
            if (resultBmp == null) {
                return;
            }

            saveToFile(resultBmp, dstFilePath);
        } else if (pic != null) {
            saveToFile(pic, dstFilePath);
        }
    }

    /**
     * Compresses to PNG in memory and writes the bytes to dstFilePath. The finally block recycles
     * pic whether or not the write succeeded, so callers must not use the bitmap afterwards.
     */
    private static void saveToFile(Bitmap pic, String dstFilePath) {
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            FileOutputStream fout = new FileOutputStream(new File(dstFilePath));
            try {
                pic.compress(Bitmap.CompressFormat.PNG, 10, baos);
                fout.write(baos.toByteArray());
            } finally {
                fout.close();
            }
        } catch (Exception e) {
            System.out.println("error");
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
                if (pic != null && !pic.isRecycled()) {
                    pic.recycle();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns a new bitmap rotated about the source's center. Bitmap.createBitmap with a matrix
     * sizes the result to the rotated bounds, so 90 or 270 degrees swaps width and height.
     */
    private static Bitmap adjustPhotoRotation(Bitmap bm, final int orientationDegree) {
        if (bm != null) {
            Matrix m = new Matrix();
            m.setRotate(orientationDegree, (float) bm.getWidth() / 2, (float) bm.getHeight() / 2);

            Bitmap b = null;
            try {
                b = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
            } catch (OutOfMemoryError e) {
                return null;
            }
            if (!bm.isRecycled()) {
                bm.recycle();
            }

            return b;
        }

        return null;
    }

    /**
     * Writes a JPEG at quality 100 and returns true only after the file is closed. A null path, a
     * null bitmap or a recycled bitmap returns false before any file is opened. Unlike saveToFile,
     * this method never recycles the bitmap.
     */
    public static boolean saveBitmapToFileSystem(String filePath, Bitmap resultBMP) {
        if ((filePath == null) || (resultBMP == null) || (resultBMP.isRecycled())) {
            return false;
        }

        ByteArrayOutputStream baos = null;

        try {
            baos = new ByteArrayOutputStream();
            FileOutputStream fout = new FileOutputStream(new File(filePath));
            try {
                resultBMP.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                fout.write(baos.toByteArray());
            } finally {
                fout.close();
            }
            return true;
        } catch (Exception e) {
            System.out.println("error");
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        // Only reached after the catch, so a write failure returns false.
        return false;
    }


    /**
     * Returns {widthPixels, heightPixels} of the default display.
     */
    public static int[] getScreenParams(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        int[] params = new int[2];
        params[0] = width;
        params[1] = height;

        return params;
    }

    /**
     * Returns integer {width, height} for showing the image at half the screen width with its
     * aspect ratio kept.
     */
    public static int[] getBitmapRectByScreen(Context context, String filePath) {
        int[] params = getScreenParams(context);
        int screenWidth = params[0];

        int targetWidth = 0;
        int targetHeight = 0;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;

        // 以宽边为基准缩放
        targetWidth = screenWidth / 2;
        if (outWidth != 0) {
            // Example: a 1080-wide screen and a 2000 by 1500 image give 540 by 1080*1500/4000 =
            // 405. When the file cannot be read, outWidth is 0 and the height stays 0 instead of
            // dividing by zero.
            targetHeight = screenWidth * outHeight / (2 * outWidth);
        }

        int[] ret = new int[2];
        ret[0] = targetWidth;
        ret[1] = targetHeight;

        return ret;

    }

    /**
     * Fits the image inside the standard stage and returns {left, top, width, height} that center
     * it; the stage's width and height are swapped when horizontal is false.
     */
    public static float[] getBitmapCenterParams(Context context, String filePath, boolean horizontal) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;

        float standardStageWidth = 0.0f;
        float standardStageHeight = 0.0f;
        if (horizontal) {
            standardStageWidth = Constants.STANDARD_WIDTH;
            standardStageHeight = Constants.STANDARD_HEIGHT;
        } else {
            standardStageWidth = Constants.STANDARD_HEIGHT;
            standardStageHeight = Constants.STANDARD_WIDTH;
        }

        float left = 0.0f;
        float top = 0.0f;
        float w = 0.0f;
        float h = 0.0f;

        // The smaller ratio makes the image fill one stage axis exactly and leaves margins on the
        // other; it can exceed 1 and enlarge the image. For a 1600 by 900 stage and an 800 by 800
        // image, the ratio is 1.125, giving 900 by 900 at left 350, top 0.
        float mRatio = Math.min(standardStageWidth / outWidth, standardStageHeight / outHeight);
        w = outWidth * mRatio;
        h = outHeight * mRatio;
        left = 0.5f * (standardStageWidth - w);
        top = 0.5f * (standardStageHeight - h);

        float[] ret = new float[4];
        ret[0] = left;
        ret[1] = top;
        ret[2] = w;
        ret[3] = h;

        return ret;
    }

    /**
     * Fits the first extent within STANDARD_HEIGHT and the second within STANDARD_WIDTH. It
     * returns {offset along the first, offset along the second, first extent, second extent,
     * scale}, with the offsets centering the result in the standard bounds.
     */
    public static float[] getPicArea(float maxHeight, float maxWidth) {
        float max_height = Constants.STANDARD_HEIGHT;
        float max_width = Constants.STANDARD_WIDTH;
        float[] picArea = new float[5];

        // Inputs that already fit keep scale 1, so this method only ever shrinks. If the first
        // input alone is twice STANDARD_HEIGHT, the next branch gives scale 0.5 and a first offset
        // of 0.
        if (maxHeight <= max_height && maxWidth <= max_width) {
            picArea[0] = (max_height - maxHeight) * 0.5f;//左上x
            picArea[1] = (max_width - maxWidth) * 0.5f;//左上y
            picArea[2] = maxHeight;//宽
            picArea[3] = maxWidth;//高
            picArea[4] = 1;//放大倍数
        } else if (maxHeight > max_height && maxWidth <= max_width) {
            float mRatio = max_height / maxHeight;
            picArea[0] = 0;
            picArea[1] = (max_width - maxWidth * mRatio) * 0.5f;
            picArea[2] = max_height;
            picArea[3] = maxWidth * mRatio;
            picArea[4] = mRatio;//放大倍数
        } else if (maxHeight <= max_height && maxWidth > max_width) {
            float mRatio = max_width / maxWidth;
            picArea[0] = (max_height - maxHeight * mRatio) * 0.5f;
            picArea[1] = 0;
            picArea[2] = maxHeight * mRatio;
            picArea[3] = max_width;
            picArea[4] = mRatio;//放大倍数
        } else if (maxHeight > maxWidth) {
            float mRatio = max_height / maxHeight;
            picArea[0] = 0;
            picArea[1] = (max_width - maxWidth * mRatio) * 0.5f;
            picArea[2] = max_height;
            picArea[3] = maxWidth * mRatio;
            picArea[4] = mRatio;//放大倍数
        } else {
            float mRatio = max_width / maxWidth;
            picArea[0] = (max_height - maxHeight * mRatio) * 0.5f;
            picArea[1] = 0;
            picArea[2] = maxHeight * mRatio;
            picArea[3] = max_width;
            picArea[4] = mRatio;//放大倍数
        }
        return picArea;
    }

    /**
     * get Bitmap object by drawable or mipmap resource.
     */
    public static Bitmap getBitmapFromResources(Context context, int resourceId) {
        Resources res = context.getResources();
        return BitmapFactory.decodeResource(res, resourceId);
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * 计算两个触摸点之间的距离
     */
    public static float getDistance(MotionEvent event) {
        // The event must carry at least two pointers, because index 1 is read; the result is the
        // straight-line distance between the first two pointers.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}
