/*
 * Reads a properties file into a Properties object and changes the value of one key in such a file
 * by rewriting it as text. updateProperty reads every line into one string and replaces the value
 * on each line whose key matches. It writes the whole file back only when at least one line
 * matched.
 */
package com.norveto.aerialphotography.ui;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Properties;

/**
 * Properties文件操作
 *
 */
public class PropertyFiles {
	/**
	 * Returns null rather than an empty Properties when the file cannot be opened or read.
	 */
	public static Properties loadProperties(Context context, String path) {
		Properties properties = new Properties();
		try {
			FileInputStream fis = new FileInputStream(path);
			properties.load(fis);
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return properties;
	}
	
	/**
	 * Returns true only when the file exists, a line with the key was found and the rewrite
	 * finished; a missing file or no matching key returns false and leaves the file as it was, and
	 * a null value throws inside the try and also returns false.
	 */
	public static boolean updateProperty(String path, String key, String value) {
		try {
			File f = new File(path);
			// 判断文件是否存在
			if(f.exists()) {
				BufferedReader br = new BufferedReader(new FileReader(f));
				String line = "";
				String allStr = "";
				boolean isSuccess = false;
				while((line = br.readLine()) != null) {
					if(line == "") {
						allStr += "\n";
						continue;
					}
					// Comment lines are copied unchanged even when they contain the key.
					if(line.startsWith("#")) {
						allStr += line + "\n";
						continue;
					}
					// Only the line whose key, the part before the first '=', equals key is
					// rewritten.
					if(line.split("=")[0].trim().equals(key)) {
						// The key text before the first '=' is kept as written, spacing included,
						// and the rest of the line is dropped, e.g. "port = 80" with value 90
						// becomes "port =90".
						String[] split = line.split("=");
						allStr += split[0].toString() + "=" + value.toString() + "\n";
						isSuccess = true;
					} else {
						allStr += line + "\n";
					}
				}
				br.close();
				System.out.println(allStr);
				if(isSuccess) {
					// Opening with append false truncates the file before the rebuilt text is
					// written, and every line, the last one included, now ends with a newline.
					FileWriter fw = new FileWriter(path, false);
					BufferedWriter bw = new BufferedWriter(fw);
					bw.write(allStr);
					bw.close();
					fw.close();
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
