/*
 * Bitmap helpers for tinting, whitening, loading resources, saving JPEG files and preparing a
 * picked image. The picking path runs through getImagePathFromIntent, which either saves the
 * bitmap found in the result's extras with saveBitmap or resolves the Uri to a path.
 * compressImageFile then downsamples that file, reads its EXIF orientation with getExifRotation,
 * turns the pixels with rotateBitmap and writes them back with saveBitmap. Whitening is split into
 * a per-pixel step and a per-channel step. getDrawableFromResource is the only method that uses
 * shared state, the application instance's resources.
 */
package com.valmevik.joke.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.valmevik.joke.global.AppFrameApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {
    private final String tag = "BitmapUtils";

    /**
     * 将图片内容染成指定的颜色
     *
     * @param bitmap 原图
     * @param color  须要染的颜色
     * @return 返回染色后的图片
     */
    public static Bitmap tintBitmap(final Bitmap bitmap, final int color) {
        // 创建空位图, 宽高与原图一致
        final Bitmap dstBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing through a canvas backed by the new bitmap fills that bitmap; the source bitmap
        // is left unchanged.
        final Canvas canvas = new Canvas(dstBitmap);
        // 创建画笔
        final Paint paint = new Paint();
        paint.setColor(color);
        // 提取原图的alpha通道，然后使用画笔染色
        canvas.drawBitmap(bitmap.extractAlpha(), 0, 0, paint);
        return dstBitmap;
    }

    /**
     * 将位图每个像素点美白。
     *
     * @param bitmap 原图
     * @return 返回美白后的图片
     */
    public static Bitmap whitenBitmap(final Bitmap bitmap) {
        // 位图为空时返回null
        if (bitmap == null) {
            return null;
        }
        // 获取图片的宽高
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        // 用来保存美白后的像素点
        final int[] pixels = new int[width * height];
        // 遍历像素点，美白
        int pixel;
        int wp;
        int index = 0;
        // Rows form the outer loop so index runs in row-major order, which is the layout
        // Bitmap.createBitmap(int[], width, height, config) reads.
        for (int h = 0; h < height; h++) {
            for (int w = 0; w < width; w++) {
                // 获取原位图的像素点
                pixel = bitmap.getPixel(w, h);
                wp = whitenPixel(pixel);
                pixels[index++] = wp;
            }
        }
        // 生成美白后的位图并返回
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    // 美白位图单个像素点，结果不透明
    private static int whitenPixel(final int pixel) {
        // 获取四个分量
        int alpha = Color.alpha(pixel);
        final int red = Color.red(pixel);
        final int green = Color.green(pixel);
        final int blue = Color.blue(pixel);
        // 分别美白
        final int newRed = whitenChannel(red, alpha);
        final int newGreen = whitenChannel(green, alpha);
        final int newBlue = whitenChannel(blue, alpha);
        // Color.rgb sets alpha to 255, so the result is always opaque; the source alpha only
        // decides how far each channel moves toward white.
        return Color.rgb(newRed, newGreen, newBlue);
    }

    /**
     * 美白分量
     *
     * @param pixel color分量，Color.alpha()/Color.red()/Color.green()/Color.blue()
     * @param alpha alpha分量，Color.alpha()
     * @return 返回美白后的分量值
     */
    private static int whitenChannel(final int pixel, final int alpha) {
        // Composites the channel over white with integer math, 255 * (1 - a/255) + c * a/255.
        // Example: channel 100 at alpha 128 gives 255 - 128 + 100*128/255 = 127 + 50 = 177; alpha
        // 255 keeps 100 and alpha 0 gives 255.
        final int newPixel = 255 - alpha + pixel * alpha / 255;
        // For inputs in 0..255 the sum is at most 255 - a + a = 255, so the clamp only matters for
        // out-of-range input.
        return newPixel <= 255 ? newPixel : 255;
    }

    /**
     * 根据资源id得到相应的BitmapDrawable对象
     *
     * @return 相应的BitmapDrawable对象
     */
    public static Drawable getDrawableFromResource(final int resourceId) {
        final BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 takes two bytes per pixel and has no alpha, half the memory of ARGB_8888.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 获取资源图片
        final InputStream is = AppFrameApplication.getInstance().getResources().openRawResource(resourceId);
        final Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
        try {
            // The stream is closed right after decoding since the bitmap no longer needs it; a
            // failed close is only logged and the drawable is still returned.
            is.close();
        } catch (final IOException e) {
            Log.e("BitmapUtils", "资源图输入流关闭失败" + e.toString());
        }
        return new BitmapDrawable(AppFrameApplication.getInstance().getResources(), bitmap);
    }

    /**
     * 保存图片到指定文件
     *
     * @param bitmap   要保存的图片数据
     * @param filePath 保存到的目录
     * @param fileName 保存的文件名
     * @return 保存图片的路径, filePath为null或保存失败时返回null
     */
    public static String saveBitmap(final Bitmap bitmap, final String filePath, final String fileName) {
        String exactPicPath = null;
        // A null directory skips all work and returns null.
        if (filePath != null) {
            // 创建父文件夹
            final File fileDir = new File(filePath);
            if (!fileDir.exists()) {
                // mkdirs also creates any missing parent directories.
                fileDir.mkdirs();
            }
            final File f = new File(filePath, fileName);
            FileOutputStream fOut = null;
            boolean saved = false;
            try {
                fOut = new FileOutputStream(f);
                // Quality 100 is the highest JPEG setting; compress returns false on failure, and
                // any transparency is lost because JPEG stores no alpha.
                saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            } catch (final FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                // Flush and close run even when compress failed or threw; a close error also marks
                // the save as failed, so a partly written file is not reported as saved.
                try {
                    if (fOut != null) {
                        fOut.flush();
                        fOut.close();
                    }
                } catch (final IOException e) {
                    saved = false;
                    e.printStackTrace();
                }
            }
            // The absolute path is returned only when both compress and close succeeded.
            if (saved) {
                exactPicPath = f.getAbsolutePath();
            }
        }
        return exactPicPath;
    }

    /**
     * 选择图片意图后获取图片的真实地址
     *
     * @param resultIntent 意图获取的结果
     * @param picFilePath  拍摄或裁剪后的图片保存地址
     * @return 图片的真实地址
     */
    public static String getImagePathFromIntent(final Intent resultIntent, final String picFilePath, final Activity activity) {
        final Uri uri = resultIntent.getData();
        // With no data Uri the image is taken from the "data" extra and saved under a name built
        // from the current time in milliseconds.
        if (uri == null) {
            // 没有Uri时从extras中取出位图并保存
            final Bundle extras = resultIntent.getExtras();
            final Bitmap bitmap = (Bitmap) extras.get("data");
            return saveBitmap(bitmap, picFilePath, (System.currentTimeMillis() + ".jpg"));
        } else {
            // The Uri is resolved through CharacterUtil.getPathFromUri, which hands it to
            // GetAbsolutePathUtil.getActivityFilePath.
            return CharacterUtil.getPathFromUri(uri, activity);
        }
    }

    /**
     * 压缩图片源文件，并缓存到相应的位置。
     *
     * @param imageFilePath 须要缓存的图片文件完整路径
     * @param cacheFilePath 缓存图片到的目录的完整路径
     * @param imageName     图片的名字
     * @param finalWidth    输出图片的宽度
     * @param finalHeight   输出图片的高度
     * @return 缓存到的文件路径, 图片无法解码或保存失败时返回null
     */
    public static String compressImageFile(final String imageFilePath, final String cacheFilePath, final String imageName, final int finalWidth, final int finalHeight) {
        final BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass decodes only the header, so the size is known without allocating pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFilePath, opts); // 此时返回bitmap为空
        final int srcWidth = opts.outWidth;// 获取图片宽度
        final int srcHeight = opts.outHeight;// 获取图片高度
        // Integer division, and finalWidth and finalHeight must be nonzero. Example: 4000x3000
        // toward 800x600 gives ratios 5 and 5, so the sample size is 5, which BitmapFactory may
        // round down to a power of two, 4, giving 1000x750. A source smaller than the target gives
        // 0, which becomes 1.
        final int widthRatio = srcWidth / finalWidth;
        final int heightRatio = srcHeight / finalHeight;
        final int ratio = widthRatio > heightRatio ? widthRatio : heightRatio;
        opts.inSampleSize = ratio > 0 ? ratio : 1;
        opts.inPurgeable = true;
        // 计算好缩放比例后，要再次将inJustDecodeBounds设为false
        opts.inJustDecodeBounds = false;
        final Bitmap bitmap = BitmapFactory.decodeFile(imageFilePath, opts);
        // Null covers a missing or undecodable file; in that case the bounds pass reports sizes of
        // -1, which the ratio check turns into a sample size of 1.
        if (bitmap == null) {
            return null;
        }
        // saveBitmap writes the pixels to JPEG without the source's EXIF tag, so the orientation
        // has to be applied to the pixels before saving.
        return saveBitmap(rotateBitmap(getExifRotation(imageFilePath), bitmap), cacheFilePath, imageName);
    }

    /**
     * 获取图片旋转角度
     *
     * @param filepath 图片路径
     * @return 角度
     */
    public static int getExifRotation(final String filepath) {
        try {
            final ExifInterface exif = new ExifInterface(filepath);
            // A missing tag defaults to normal; flipped and transposed orientations fall to the
            // default case and give 0.
            final int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int rotation = 0;
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                default:
                    break;
            }
            return rotation;
        } catch (final IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 旋转位图一个角度
     *
     * @param angle   角度
     * @param bitmapOrg 源位图
     * @return 返回旋转后的位图
     */
    public static Bitmap rotateBitmap(final int angle, final Bitmap bitmapOrg) {
        final Matrix mat = new Matrix();
        // Positive angles turn clockwise on screen; filter true smooths the resampled pixels, and
        // createBitmap may return the source object itself when nothing changes, such as at angle
        // 0.
        mat.postRotate(angle);
        return Bitmap.createBitmap(bitmapOrg, 0, 0, bitmapOrg.getWidth(), bitmapOrg.getHeight(), mat, true);
    }
}
