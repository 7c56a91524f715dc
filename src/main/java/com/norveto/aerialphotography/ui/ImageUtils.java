/*
 * Provides the storage root and bitmap helpers. decodeSampledBitmap reads only the file's bounds
 * first, decodes it again at a reduced sample size, crops and scales it with ThumbnailUtils, and
 * then rotates it by the angle that readExifRotation finds, using rotateBitmap.
 * createVideoThumbnail grabs a video frame and fits it the same way. When any step fails, the
 * bitmap methods print the stack trace and return the last bitmap they held, which can be null.
 */
package com.norveto.aerialphotography.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.os.Environment;

import java.io.IOException;

public class ImageUtils {
	/**
	 * 获取exif信息中的图片旋转信息.
	 */
	private static int readExifRotation(String filePath) {
		ExifInterface exifInterface = null;
		try {
			exifInterface = new ExifInterface(filePath);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// A missing tag reads as -1, and any orientation other than the three plain rotations,
		// including mirrored ones, maps to 0 degrees.
		int orientation = exifInterface.getAttributeInt(
				ExifInterface.TAG_ORIENTATION, -1);

		int statusCode = 0;
		if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
			statusCode = 90;
		} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
			statusCode = 180;
		} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
			statusCode = 270;
		}

		return statusCode;
	}

	/**
	 * 旋转图片
	 * 
	 * @param rotateDegree
	 *            (旋转角度)
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int rotateDegree) {

		try {
			Matrix matrix = new Matrix();
			matrix.reset();
			matrix.postRotate(rotateDegree);
			// If this throws, the catch below lets the method return the input bitmap unrotated.
			return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * 未实现,始终返回null.
	 */
	public synchronized static Bitmap loadThumbnail(String imgPath, int width, int height) {

		return null;
	}
	
	/**
	 * 获取存储卡的根目录,未挂载时返回下载缓存目录
	 */
	public static String getStoragePath(){
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED) ? Environment
				.getExternalStorageDirectory().toString() : Environment
				.getDownloadCacheDirectory().toString();
	}

	/**
	 * 以最省内存的方式读取图片文件,生成指定大小的缩略图并按exif信息旋转.
	 */
	public static Bitmap decodeSampledBitmap(String path, int dstWidth, int dstHeight) {
		Bitmap bitmap = null;
		try {
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, this call only fills outWidth and outHeight and returns
			// null, so no pixels are loaded.
			bitmap = BitmapFactory.decodeFile(path, options);
			options.inJustDecodeBounds = false;

			// A dstHeight or dstWidth of 0 throws ArithmeticException here, and the method returns
			// null. Otherwise the smaller ratio is used, so both decoded sides stay at least the
			// target size; for example, a 4000x3000 image with a 400x200 target gives ratios 10
			// and 15 and a sample size of 10. An image smaller than the target gives 0, which is
			// raised to 1.
			final int heightRatio = options.outHeight / dstHeight;
			final int widthRatio = options.outWidth / dstWidth;
			final int ratio = heightRatio >= widthRatio ? widthRatio : heightRatio;
			options.inSampleSize = ratio > 0 ? ratio : 1;
			bitmap = BitmapFactory.decodeFile(path, options);
			
			// OPTIONS_RECYCLE_INPUT frees the sampled bitmap once the cropped copy has been made,
			// so the earlier reference must not be used after this call.
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, dstWidth, dstHeight,
					ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			
			int rotateDegree = readExifRotation(path);
			bitmap = rotateBitmap(bitmap, rotateDegree);
		} catch (OutOfMemoryError e) {
			try {
				e.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * 创建视频缩略图
	 * 
	 * @param videoPath
	 *            视频的路径
	 * @param width
	 *            指定输出视频缩略图的宽度
	 * @param height
	 *            指定输出视频缩略图的高度度
	 * @param kind
	 *            参照MediaStore.Images.Thumbnails类中的常量MINI_KIND(512 * 384) 和
	 *            MICRO_KIND (96 * 96).
	 * @return 所绘制的缩略图Bitmap实例
	 */
	public static Bitmap createVideoThumbnail(String videoPath, int width, int height, int kind) {
		Bitmap bitmap = null;

		try {

			// 获取视频帧
			bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);

			// 调整到指定大小
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
					ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}
}
