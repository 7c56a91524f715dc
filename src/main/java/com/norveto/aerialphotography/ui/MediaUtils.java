/*
 * Gathers static helpers for the media screens. They build a file-info dialog that
 * CancelClickListener later cancels through the shared updateDialog field. They also size grid
 * cells from the screen width, caching one width per orientation, and turn camera strings into
 * display text, codes, arrays and maps. The rest start a share chooser, delete the app's temporary
 * paths and total the size of three of them.
 */
package com.norveto.aerialphotography.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.norveto.aerialphotography.R;
import com.norveto.aerialphotography.bean.FileAttr;
import com.norveto.aerialphotography.softwareupdate.UpdateDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MediaUtils {
	/**
	 * Holds the last dialog built by showFileInfo and stays null until that method runs;
	 * CancelClickListener reads it.
	 */
	static UpdateDialog updateDialog = null;
	
	/**
	 * Returns the first index whose element equals value; no match, a null array or a null value
	 * with a non-empty array all return 0, the same as a match at index 0.
	 */
	public static int indexOfValue(String value, String[] stringArray) {
		try {
			for(int i = 0, j = stringArray.length; i < j; i++) {
				if(value.equals(stringArray[i])) {
					return i;
				}
			}
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Scales both sides to newWidth, so the result is always square; e.g. 200x100 with newWidth 50
	 * scales by 0.25 and 0.5, giving 50x50.
	 */
	public static Bitmap scaleBitmap(Bitmap bm, int newWidth) {   
		int width = bm.getWidth();   
		int height = bm.getHeight();   
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newWidth) / height;
		Matrix matrix = new Matrix();   
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
		return newbm;  
	}
	
	public static String getMimeType(String fileName) {
		final String extension = fileName.substring(fileName.lastIndexOf(".") + 1,fileName.length()).toLowerCase();
		String type = "";
		if (extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("png")) {
			type = "image";
		} else if (extension.equalsIgnoreCase("3gp") || extension.equalsIgnoreCase("mp4")) {
			type = "video";
		} else {
			type = "*";
		}
		type += "/*";
		return type;
	}
	
	/**
	 * 删除与应用程序相关的临时文件
	 */
	public static void deleteTempFiles() {
		// Deletes the image cache, wifi configuration, update download and temp directory paths,
		// of which getStorageUsage counts all but the wifi configuration.
		FileUtils.deletePath(Constants.imageLoaderCachePath);
		FileUtils.deletePath(Constants.wifiConfPath);
		FileUtils.deletePath(Constants.updateApkPath);
		FileUtils.deletePath(Constants.aeeTempDirPath);
	}
	
	public static void showFileInfo(Context context, FileAttr up) {
		final String filePath = up.getUri();
		File file = new File(filePath);
		// The new dialog replaces any earlier one in updateDialog, so the cancel listener always
		// acts on the latest.
		updateDialog = new UpdateDialog(context, new CancelClickListener(), 3, R.string.soft_update_title, R.string.network_err1);
		updateDialog.setTitle(R.string.file_info);
		// The path line shows the parent directory, got by deleting the file name from the
		// absolute path.
		String info = context.getResources().getString(R.string.str_File_Name) + file.getName() + "\n"
			+ context.getResources().getString(R.string.str_File_Size) + FileSizeUtils.formatSize(file.length()) + "\n"
			+ context.getResources().getString(R.string.str_File_Path) + file.getAbsolutePath().replace(file.getName(), "");
		updateDialog.setInfo(info);
		updateDialog.setCancelText(R.string.cancel);
	}
	
	/**
	 * 第三方分享
	 * @param context
	 * @param title
	 * @param subject
	 * @param text
	 * @param filePath
	 */
	public static void shareContent(Context context, String title, String subject, String text, String filePath) {
		Intent intent = new Intent(Intent.ACTION_SEND); 
		// With a non-empty path the file must exist as a regular file, otherwise a toast asks to
		// download it first and nothing is shared; with no path a plain-text share is sent.
		if(filePath != null && !filePath.equals("")) {
			File file = new File(filePath);
			if(file == null || !file.exists() || !file.isFile()) {
				ToastUtils.showToastResId(R.string.please_download_first, true);
				return;
			}
			intent.setType("*/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file)); 
			intent.putExtra(Intent.EXTRA_SUBJECT, subject); 
			intent.putExtra(Intent.EXTRA_TEXT, text);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		} else {
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, subject); 
			intent.putExtra(Intent.EXTRA_TEXT, text);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(Intent.createChooser(intent, title));
	}
	
	/**
	 * Any orientation other than landscape, including undefined, counts as portrait.
	 */
	public static boolean isLandscape(Context context) {
		int ori = context.getResources().getConfiguration().orientation;
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			return true;
		} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
			return false;
		}
		return false;
	}
	/**
	 * Each width is measured once, on its first call, and then reused; 0 means not yet measured,
	 * and getGridWidth calls each only in its matching orientation so the screen width read then
	 * fits.
	 */
	private static int landscapeGridWidth = 0;
	private static int portraitGridWidth = 0;
	
	public static int getLandscapeGridWidth(Context context) {
		if (landscapeGridWidth == 0) {
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
			landscapeGridWidth = dm.widthPixels / Constants.landscapeColumns;
		}
		return landscapeGridWidth;
	}
	
	public static int getPortraitGridWidth(Context context) {
		if (portraitGridWidth == 0) {
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
			portraitGridWidth = dm.widthPixels / Constants.portraitColumns;
		}
		return portraitGridWidth;
	}
	
	/**
	 * 将String数组字符串转换成String数组
	 */
	public static String[] parseStringArray(String value) {
		String[] array = new String[0];
		int index = value.indexOf("[");
		// Only text that starts with '[' and ends with ']' is parsed, anything else gives an empty
		// array; all brackets and double quotes are removed and the rest is split on commas, so
		// ["a","b"] gives a and b, elements are not trimmed, and "[]" gives one empty string.
		if (value.endsWith("]") && index == 0) {
			value = value.replace("[", "").replace("]", "");
			value = value.replace("\"", "");
			array = value.split(",");
		}
		return array;
	}
	
	/**
	 * 将String对象字符串转换成String的Map对象
	 */
	public static Map parseStringMap(String value) {
		Map mapArray =  new HashMap();
		int index = value.indexOf("[");
		// Expects a list of single-pair objects such as [{"k":"v"}]; each comma-separated piece
		// loses its braces and is split at the quote-colon into key k and value v with quotes
		// removed. A piece without a quote-colon throws ArrayIndexOutOfBoundsException, and a
		// repeated key keeps its last value.
		if (value.endsWith("]") && index == 0) {
			value = value.replace("[", "").replace("]", "");
			String[] array = value.split(",");
			for(String element : array) {
				element = element.replace("{", "").replace("}", "");
				String key = element.split("\":")[0].replace("\"", "");
				String val = element.split("\":")[1].replace("\"", "");
				mapArray.put(key, val);
			}
		}
		return mapArray;
	}
	
	public static int getGridWidth(Context context) {
		if (isLandscape(context)) {
			return getLandscapeGridWidth(context);
		} else {
			return getPortraitGridWidth(context);
		}
	}
	
	public static int getModeCode(String mode) {
		// null, idle and any unknown mode give 0; vf gives 1, record 2, capture 3.
		if (mode == null || mode.equals("idle")) {
			return 0;
		} else if (mode.equals("vf")) {
			return 1;
		} else if (mode.equals("record")) {
			return 2;
		} else if (mode.equals("capture")) {
			return 3;
		}
		return 0;
	}
	
	/**
	 * Formats a count of seconds as mm:ss without wrapping minutes into hours, e.g. 75 gives 01:15
	 * and 3700 gives 61:40; non-numeric text throws NumberFormatException.
	 */
	public static String formatDuration(String duration) {
		int time = Integer.parseInt(duration);
		int minute = time / 60;
		int s = time % 60;
		String m = minute < 10 ? ("0" + minute) : (minute + "");
		String e = s < 10 ? ("0" + s) : (s + "");
		return (m + ":" + e);
	}
	
	public static String formatMegabytes(String freeSpace) {
		// Keeps the text before the first M and adds M back, e.g. "123MB" gives "123M".
		String unit = freeSpace.split("M")[0];
		return (unit + "M");
	}
	
	public static String getFovText(String name) {
		String typeCode = "";
		try {
			// Takes the first letter of the third underscore-separated part, upper-cased, and
			// shows Z as S, e.g. "a_b_wide" gives W; fewer than three parts or an empty third part
			// throws inside the try, so "" is returned.
			typeCode = name.split("_")[2].substring(0, 1).toUpperCase();
			if (typeCode.equalsIgnoreCase("Z")) {
				typeCode = "S";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return typeCode;
	}
	
	public static String getResolutionText(String resolution) {
		// Takes the text after the first x up to the first P and turns each space into "P/", e.g.
		// "1920x1080 30P" gives "1080P/30"; text without an x throws
		// ArrayIndexOutOfBoundsException.
		String xx = resolution.split("x")[1];
		String yy = xx.split("P")[0];
		String text = yy.replace(" ", "P/");
		return text;
	}
	
	/**
	 * 获取当前目录的使用情况
	 */
	public static String getStorageUsage() {
		// Each directory is sized in its own try, so a failure on one still leaves the others
		// counted.
		long totalSize = 0;
		File cacheDir = new File(Constants.imageLoaderCachePath);
		try {
			totalSize = FileSizeUtils.getSize(cacheDir);
		} catch (Exception e) {
			e.printStackTrace();
		}
		File updateDir = new File(Constants.updateApkPath);
		try {
			totalSize += FileSizeUtils.getSize(updateDir);
		} catch (Exception e) {
			e.printStackTrace();
		}
		File updateTemp = new File(Constants.aeeTempDirPath);
		try {
			totalSize += FileSizeUtils.getSize(updateTemp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return FileSizeUtils.formatSize(totalSize);
	}
}
