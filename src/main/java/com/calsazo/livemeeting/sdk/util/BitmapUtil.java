/*
 * Decodes image files into bitmaps, downsampling them, optionally turning them by their EXIF
 * rotation, and writing them back as JPEG or PNG; it also holds screen, layout, touch and colour
 * helpers. The sampled decoders first read only the bounds, then set inSampleSize, either computed
 * through computeSampleSize and computeInitialSampleSize or given by the caller, and finally
 * decode for real with the same options object. Save methods either return a success flag or only
 * print on failure. saveToFile and adjustPhotoRotation recycle bitmaps handed to them, so callers
 * must not reuse those. Layout helpers compute centred rectangles against the screen or the
 * standard sizes in Constants.
 */
package com.calsazo.livemeeting.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.calsazo.livemeeting.sdk.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * Static helpers only; the single piece of shared state is the lazily built colour table at the
 * end.
 */
public class BitmapUtil {

    /**
     * Decodes the file at roughly one megapixel or less. Example: a 3000x2000 image gives
     * lowerBound ceil(sqrt(6,000,000/1,048,576)) = 3 and upperBound min(2, 1) = 1, so 3 is used
     * and rounded up to 4, decoding at 750x500. Returns null when the full decode fails.
     */
    public static Bitmap getResizeBitmap(String filePath) {
        Bitmap bitmap = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opts);

        int width = opts.outWidth;
        int height = opts.outHeight;
        int reSize = 0;
        if (width > height) {
            reSize = height;

        } else {
            reSize = width;

        }
        // The 1024 threshold tests the shorter side, so a 5000x1000 panorama is decoded at full
        // size.
        if (reSize > 1024) {
            opts.inSampleSize = computeSampleSize(opts, 1024,
                    1024 * 1024);

        } else {
            opts.inSampleSize = 1;
        }
        // The same options object is reused, so inJustDecodeBounds must be cleared here or the
        // second decode would again return no pixels.
        opts.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(filePath, opts);

        if (bitmap == null)
            return null;

        return bitmap;
    }
    /**
     * Turns the raw estimate into the value used as inSampleSize: estimates up to 8 round up to
     * the next power of two (3 becomes 4, 5 becomes 8), larger ones round up to a multiple of 8 (9
     * becomes 16, 17 becomes 24).
     */
    public static int computeSampleSize(BitmapFactory.Options options,
                                        int minSideLength, long maxImageSize) {
        int initialSize = computeInitialSampleSize(options, minSideLength,
                maxImageSize);

        int roundedSize = 0;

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
     * Estimates a sample factor from the bounds in options. lowerBound is the smallest factor that
     * brings w*h under maxImageSize; upperBound is the largest that keeps both sides at least
     * minSideLength; -1 disables either limit. Example: 4000x3000 with 1024 and 1048576 gives
     * lowerBound ceil(sqrt(11.44)) = 4 and upperBound min(3, 2) = 2, so 4 is returned.
     */
    private static int computeInitialSampleSize(BitmapFactory.Options options,
                                                int minSideLength, long maxImageSize) {
        double w = options.outWidth;

        double h = options.outHeight;

        int lowerBound = (maxImageSize == -1) ? 1 : (int) Math.ceil(Math
                .sqrt(w * h / maxImageSize));
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(
                Math.floor(w / minSideLength), Math.floor(h / minSideLength));

        // When the limits conflict the pixel budget wins, so the result is never below lowerBound.
        if (upperBound < lowerBound) {
            return lowerBound;

        }
        // With both limits disabled no reduction happens; with only minSideLength disabled the
        // default upperBound of 128 is ignored and lowerBound is used.
        if ((maxImageSize == -1) && (minSideLength == -1)) {
            return 1;

        } else if (minSideLength == -1) {
            return lowerBound;

        } else {
            return upperBound;

        }
    }

    /**
     * 根据手机的分辨率从 dip 的单位 转成为 px(像素)
     */
    public static float dip2px(Context context,float dpValue) {
        // No rounding is applied: 16dp at density 2.0 gives 32.0f, so callers needing whole pixels
        // must round themselves.
        float scale = context.getResources().getDisplayMetrics().density;
        return dpValue * scale;
    }
    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dip
     */
    public static float px2dip(Context context,float pxValue) {
        // Inverse of dip2px: 48px at density 3.0 gives 16.0f.
        float scale = context.getResources().getDisplayMetrics().density;
        return pxValue / scale;
    }

    public static Display getDisplay(Activity activity) {
        return activity.getWindowManager().getDefaultDisplay();
    }

    /**
     * @param imageView
     *            目标ImageView
     * @param imageUri
     *            图片文件路径
     * @param minSideLength
     *            计算采样率用的最小边长
     * @param maxImageSize
     *            计算采样率用的最大像素数
     */
    public static void setImageWithUri(ImageView imageView, String imageUri, int minSideLength, long maxImageSize) {
        // Pass -1 for minSideLength or maxImageSize to disable that limit in
        // computeInitialSampleSize; decoding runs synchronously on the calling thread.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageUri, options);
        options.inSampleSize = BitmapUtil.computeSampleSize(options, minSideLength, maxImageSize);
        options.inJustDecodeBounds = false;

        // An OutOfMemoryError while decoding is caught and printed before setImageBitmap runs, so
        // the view keeps its current image.
        try {
            imageView.setImageBitmap(BitmapFactory.decodeFile(imageUri, options));
        } catch (OutOfMemoryError ooe) {
            ooe.printStackTrace();
        }

    }

    /**
     * Unlike setImageWithUri, the sample size comes from the caller; BitmapFactory treats any
     * value of 1 or less as 1.
     */
    public static void setImageInSampleSize(ImageView imageView, String imageUri, int inSampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageUri, options);
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;

        try {
            imageView.setImageBitmap(BitmapFactory.decodeFile(imageUri, options));
        } catch (OutOfMemoryError ooe) {
            ooe.printStackTrace();
        }

    }

    /**
     * 从打开磁盘Bitmap
     *
     * @param filePath
     * @return
     */
    public static Bitmap getDiskBitmap(String filePath) {
        // Full-size decode with no sampling; yields null when the path doesn't exist or cannot be
        // decoded, and any Exception, including from a null path, is swallowed into a null result.
        Bitmap bitmap = null;
        try {
            File file = new File(filePath);
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(filePath);
            }
        } catch (Exception e) {
        }
        return bitmap;
    }

    /**
     * 按采样率解码图片，并以JPEG格式覆盖写回原路径
     *
     * @param srcPath
     * @return
     */
    public static Bitmap getSmallBitmap(String srcPath) {
        // Same sampling rule as getResizeBitmap, then re-encodes as JPEG at quality 90 over
        // srcPath and returns the in-memory bitmap, not a reread of the written file.
        Bitmap bitmap = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, opts);

        int oldW = opts.outWidth;
        int oldH = opts.outHeight;

        int reSize = 0;

        if (oldW > oldH) {
            reSize = oldH;
        } else {
            reSize = oldW;
        }
        if (reSize > 1024) {
            opts.inSampleSize = computeSampleSize(opts, 1024, 1024 * 1024);
        } else {
            opts.inSampleSize = 1;
        }

        opts.inJustDecodeBounds = false;
        // The source must be fully decoded before the FileOutputStream below opens srcPath,
        // because opening it truncates the file.
        bitmap = BitmapFactory.decodeFile(srcPath, opts);
        if (bitmap == null) {
            return null;
        }

        ByteArrayOutputStream baos = null;
        try {
            // JPEG bytes are built in memory and written in one call; any exception yields null
            // even though a bitmap was decoded.
            baos = new ByteArrayOutputStream();
            File file = new File(srcPath);
            FileOutputStream fos = new FileOutputStream(file);
            try {
                // JPEG keeps no alpha channel, so transparent areas are lost in the rewritten
                // file.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                fos.write(baos.toByteArray());
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            System.out.println("error");
            return null;
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    /**
     * Writes the sampled decode to savePath as PNG and returns nothing; failures are only printed,
     * and the bitmap is not recycled here.
     */
    public static void getResizeBitmap(String srcPath, String savePath) {
        Bitmap bitmap = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, opts);

        int oldW = opts.outWidth;
        int oldH = opts.outHeight;

        int reSize = 0;

        if (oldW > oldH) {
            reSize = oldH;
        } else {
            reSize = oldW;
        }
        if (reSize > 1024) {
            opts.inSampleSize = computeSampleSize(opts, 1024, 1024 * 1024);
        } else {
            opts.inSampleSize = 1;
        }

        opts.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(srcPath, opts);
        if (bitmap == null) {
            return;
        }

        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            File file = new File(savePath);
            FileOutputStream fos = new FileOutputStream(file);
            try {
                // PNG is lossless, so the encoder ignores the quality argument 10.
                bitmap.compress(Bitmap.CompressFormat.PNG, 10, baos);
                fos.write(baos.toByteArray());
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            System.out.println("error");
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same sampling and PNG output as the overload above, but the EXIF rotation is baked into the
     * pixels before saving.
     */
    public static void getResizeBitmapWithDegree(String srcPath, String savePath) {
        Bitmap bitmap = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, opts);

        int oldW = opts.outWidth;
        int oldH = opts.outHeight;

        int reSize = 0;

        if (oldW > oldH) {
            reSize = oldH;
        } else {
            reSize = oldW;
        }
        if (reSize > 1024) {
            opts.inSampleSize = computeSampleSize(opts, 1024, 1024 * 1024);
        } else {
            opts.inSampleSize = 1;
        }
        int degree = 0;
        try {
            // Only the three pure rotations are mapped; mirrored or transposed orientations and a
            // missing tag fall to 0, and an unreadable EXIF block also leaves degree at 0, so the
            // image is saved unrotated.
            ExifInterface exifInterface = new ExifInterface(srcPath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degree = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degree = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degree = 270;
            } else {
                degree = 0;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        opts.inJustDecodeBounds = false;
        // The sample size was fixed from the unrotated bounds, which holds for the rotated result
        // too because a turn keeps the same shorter side.
        bitmap = BitmapFactory.decodeFile(srcPath, opts);

        // A failed rotation (a null result) skips saving entirely. The unrotated path skips
        // saving when decoding fails.
        if (degree != 0) {
            // adjustPhotoRotation recycles the decoded bitmap, so only the returned one may be
            // used, and saveToFile then recycles that one too.
            bitmap = adjustPhotoRotation(bitmap, degree);
            if (bitmap == null)
                return;
            saveToFile(bitmap, savePath);
        } else if (bitmap != null) {
            saveToFile(bitmap, savePath);
        }

    }


    /**
     * Writes PNG to savePath and recycles the bitmap in finally even when writing fails, so it
     * takes ownership of whatever bitmap it is given.
     */
    private static void saveToFile(Bitmap bitmap, String savePath) {
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            File file = new File(savePath);
            FileOutputStream fos = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 10, baos);
                fos.write(baos.toByteArray());
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            System.out.println("error");
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }


    /**
     * Returns a new RGB_565 bitmap holding bm turned clockwise by orientationDegree, bm itself for
     * 0, and null for a null bm or when allocation runs out of memory, in which case bm is left
     * unrecycled. RGB_565 drops any alpha.
     */
    private static Bitmap adjustPhotoRotation(Bitmap bm, final int orientationDegree) {
        if (bm != null) {

            Matrix m = new Matrix();
            m.setRotate(orientationDegree, (float) bm.getWidth() / 2, (float) bm.getHeight() / 2);
            if (orientationDegree == 0)
                return bm;
            try {
                Bitmap bm1 = null;
                // A half turn keeps the size, so the canvas is rotated about the shared centre and
                // bm is drawn at the origin.
                if (orientationDegree == 180) {
                    bm1 = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.RGB_565);
                    Canvas canvas1 = new Canvas(bm1);
                    canvas1.rotate(180, bm.getWidth()/2, bm.getHeight()/2);
                    canvas1.drawBitmap(bm, 0, 0, null);
                } else{
                    // Quarter turns swap width and height; bm is drawn so its centre lands on the
                    // new canvas centre, and the canvas rotation turns it into place. Example: a
                    // 400x300 bm gets a 300x400 canvas, is drawn at (-50, 50) so it spans x
                    // -50..350 and y 50..350 around (150, 200), and the 90-degree turn maps it
                    // onto 0..300 by 0..400.
                    bm1 = Bitmap.createBitmap(bm.getHeight(), bm.getWidth(), Bitmap.Config.RGB_565);
                    Canvas canvas1 = new Canvas(bm1);
                    canvas1.rotate(orientationDegree, bm.getHeight()/2, bm.getWidth()/2);
                    canvas1.drawBitmap(bm, (bm.getHeight() - bm.getWidth()) / 2, (bm.getWidth() - bm.getHeight()) / 2, null);
                }


                // The original bm is recycled here, and the canvas result is what gets returned.
                if (bm != null && !bm.isRecycled()) {
                    bm.recycle();
                }
                return bm1;
            } catch (OutOfMemoryError ex) {
                return null;
            }
        }
        return null;
    }

    /**
     * 将bitmap存入文件
     *
     * @param path
     * @param bitmap
     * @return
     */
    public static boolean saveBitmapToFileSystem(String path, Bitmap bitmap) {
        // Returns false without touching the file for a null path, a null bitmap or an already
        // recycled one.
        if (path == null || bitmap == null || bitmap.isRecycled())
            return false;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            File file = new File(path);
            FileOutputStream fos = new FileOutputStream(file);
            try {
                // Encodes JPEG at quality 100; the caller keeps ownership, since the bitmap is not
                // recycled here, and any exception returns false.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                fos.write(baos.toByteArray());
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            System.out.println("error");
            return false;
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * 获取屏幕宽度和高度
     *
     * @param context
     * @return
     */
    public static int[] getScreenParams(Context context) {
        // Index 0 holds widthPixels and index 1 holds heightPixels of the default display.
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        int[] params = new int[2];
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        params[0] = dm.widthPixels;
        params[1] = dm.heightPixels;
        return params;
    }

    /**
     * 获取要填充的矩形框 矩形的宽度为屏幕的一半，矩形的高度通过宽度和原图的长宽比计算出
     * @param context
     * @return
     */
    public static int[] getBitmapRectByScreen(Context context, String imagePath) {
        // Returns half the screen width and the height that keeps the picture's aspect ratio at
        // that width. Example: a 1080-pixel-wide screen and an 800x600 picture give {540,
        // 1080*600/1600 = 405}. Only the bounds are decoded.
        int[] screenParams = getScreenParams(context);
        int pictureWidth = 0;
        int pictureHeight = 0;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        pictureWidth = options.outWidth;
        pictureHeight = options.outHeight;
        int[] pictureRect = new int[2];
        pictureRect[0] = screenParams[0]/2;
        // With a width of 0 the height stays 0 instead of dividing by zero.
        if (pictureWidth != 0)
            pictureRect[1] = (screenParams[0] * pictureHeight) / (pictureWidth * 2);
        return pictureRect;
    }


    /**
     * 获取板书的起始位置和宽高
     * @param context
     * @param imagePath
     * @param isLandscape 横屏和竖屏的标准尺寸不同
     * @return float[0] 板书的竖直起始位置
     * float[1] 板书的水平起始位置
     * float[2] 板书的高度
     * float[3] 板书的宽度 
     */
    public static float[] getBitmapCenterParams(Context context, String imagePath, boolean isLandscape) {
        // Fits the picture inside standard extents from Constants, swapped for landscape, filling
        // the four slots listed in the javadoc and centring along the axis with room to spare.
        // screenRate compares the extents; bitmapRate is picture width over height.
        int pictureWidth = 0;
        int pictureHeight = 0;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        pictureWidth = options.outWidth;
        pictureHeight = options.outHeight;
        float screenHeight = isLandscape ? Constants.STANDARD_WIDTH : Constants.STANDARD_HEIGHT;
        float screenWidth = isLandscape ? Constants.STANDARD_HEIGHT : Constants.STANDARD_WIDTH;
        float[] params = new float[4];
        float screenRate = screenHeight / screenWidth;
        float bitmapRate = 1.0f * pictureWidth / pictureHeight;
        // In landscape screenHeight is the horizontal extent: a picture whose bitmapRate is at
        // least screenRate is scaled to that width and centred vertically. With illustrative
        // extents 1280 and 720, a 1600x800 picture (2.0 >= 1.78) gets width 1280, height 640 and a
        // vertical start of 40.
        if (isLandscape) {
            if (screenRate <= bitmapRate) {
                params[0] = (screenWidth - (screenHeight  / pictureWidth) * pictureHeight) * 0.5f;
                params[1] = 0;
                params[2] = (screenHeight  / pictureWidth) * pictureHeight;
                params[3] = screenHeight;
            } else {
                params[0] = 0;
                params[1] = (screenHeight - (screenWidth  / pictureHeight) * pictureWidth) * 0.5f;
                params[2] = screenWidth;
                params[3] = (screenWidth / pictureHeight) * pictureWidth;
            }
        } else {
            if (screenRate <= bitmapRate) {
                params[0] = 0;
                params[1] = (screenWidth - (screenHeight  / pictureWidth) * pictureHeight) * 0.5f;
                params[2] = screenHeight;
                params[3] = (screenHeight  / pictureWidth) * pictureHeight;
            } else {
                params[0] = (screenHeight - (screenWidth  / pictureHeight) * pictureWidth) * 0.5f;
                params[1] = 0;
                params[2] = (screenWidth / pictureHeight) * pictureWidth;
                params[3] = screenWidth;
            }
        }
        return params;
    }

    /**
     * 3分屏模式下获得教师端图片或板书在3宫格底图上的位置坐标和长宽
     * @param picHeight 图片或板书的长
     * @param picWidth 图片或板书的宽
     * @return float[0] 图片或板书的竖直起始位置
     * float[1] 图片或板书的水平起始位置
     * float[2] 图片或板书的高度
     * float[3] 图片或板书的宽度
     * float[4] 图片或板书相对标准尺寸的缩放比例
     */
    public static float[] getPicArea(float picHeight, float picWidth) {
        // Places a picture in the standard box without ever enlarging it: one that fits keeps
        // scale 1 and is centred; otherwise the overflowing side is shrunk to the box, the other
        // side is scaled by the same ratio, and area[4] reports that ratio.
        float stdHeight = Constants.STANDARD_HEIGHT;
        float stdWidth = Constants.STANDARD_WIDTH;
        float[] area = new float[5];
        if (picHeight <= stdHeight && picWidth <= stdWidth) {
            area[0] = (stdHeight - picHeight) * 0.5f;
            area[1] = (stdWidth - picWidth) * 0.5f;
            area[2] = picHeight;
            area[3] = picWidth;
            area[4] = 1;
        } else if (picHeight > stdHeight && picWidth <= stdWidth) {
            float ratio = stdHeight/picHeight;
            area[0] = 0;
            area[1] = (stdWidth - picWidth * ratio) * 0.5f;
            area[2] = stdHeight;
            area[3] = picWidth * ratio;
            area[4] = ratio;
        } else if (picHeight <= stdHeight && picWidth > stdWidth) {
            float ratio = stdWidth/picWidth;
            area[0] = (stdHeight - picHeight * ratio) * 0.5f;
            area[1] = 0;
            area[2] = picHeight * ratio;
            area[3] = stdWidth;
            area[4] = ratio;
        } else {
            // When both sides overflow, the ratio comes from whichever of picHeight and picWidth
            // is larger in absolute terms.
            if(picHeight > picWidth){
                float ratio = stdHeight/picHeight;
                area[0] = 0;
                area[1] = (stdWidth - picWidth * ratio) * 0.5f;
                area[2] = stdHeight;
                area[3] = picWidth * ratio;
                area[4] = ratio;
            }else{
                float ratio = stdWidth/picWidth;
                area[0] = (stdHeight - picHeight * ratio) * 0.5f;
                area[1] = 0;
                area[2] = picHeight * ratio;
                area[3] = stdWidth;
                area[4] = ratio;
            }
        }
        return area;
    }

    /**
     * 从本地资源文件获取bitmap
     * @param resource_id
     * @return
     */
    public static Bitmap getBitmapFromResources(Context context, int resource_id){
        // Decodes the resource with default options and no sampling.
        return BitmapFactory.decodeResource(context.getResources(), resource_id);
    }

    /**
     * 获取屏幕密度
     * @param context
     * @return
     */
    public static float getDensity(Context context){
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Euclidean distance between pointers 0 and 1; the event must carry at least two pointers for
     * getX(1) and getY(1) to succeed.
     */
    public static float getDistance(MotionEvent event){
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x*x+y*y);
    }

    /**
     * Filled once on the first lookup and shared by every later call.
     */
    private static HashMap<Integer, Integer> posToColorMap;
    /**
     * Values are ARGB ints, all with full alpha except index -1, which maps to 0, fully
     * transparent.
     */
    public static int getAndroidColorByIndex(int index){
        if(posToColorMap == null){
            posToColorMap = new HashMap<Integer, Integer>();
            posToColorMap.put(0, 0xFF000000);
            posToColorMap.put(2, 0xFF0B70BA);
            posToColorMap.put(1, 0xFFFF0000);
            posToColorMap.put(-1, 0);
            posToColorMap.put(3, 0xFF00904A);
            posToColorMap.put(4, 0xFFFFBD2D);
        }
        // An index missing from the table makes get return null, and unboxing that to int throws
        // NullPointerException.
        return posToColorMap.get(index);
    }
}
