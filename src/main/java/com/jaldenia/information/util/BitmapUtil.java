/*
 * Reads an image file into a Bitmap and writes a Bitmap to a folder as a PNG file.
 */
package com.jaldenia.information.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片的本地读取与保存
 */
public class BitmapUtil {

	/** 文件不存在时返回null */
	public static Bitmap getBitmap(String path) {
		// Returns null both when the file is missing and when BitmapFactory cannot decode it.
		return new File(path).exists() ? BitmapFactory.decodeFile(path) : null;
	}

	/** 保存为PNG，目录不存在时先创建 */
	public static void saveBitmap(Bitmap bitmap, String dir, String name) throws FileNotFoundException {
		File folder = new File(dir);
		folder.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(folder, name));
		// PNG is lossless, so the quality argument 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		try {
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
