/*
 * Reads and writes JSON caches as raw UTF-8 bytes and parses them with Gson into a requested
 * class. Every kind of read failure comes back as null, so callers treat a bad or absent cache the
 * same as no cache.
 */
package com.jalnorix.boxsdk.utils;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

public class FileUtils {

	/** 解析json数据，解析失败返回null */
	public static <T> T ReadFromJsonData(byte[] data, Class<T> clazz) {
		try {
			return new Gson().fromJson(new String(data, "UTF-8"), clazz);
		} catch (Exception e) {
			CommonUtils.log("json解析失败：" + e.getMessage());
			return null;
		}
	}

	/** 读取json文件，文件不存在返回null */
	public static <T> T ReadFromJsonFile(String path, Class<T> clazz) {
		File file = new File(path);
		if (!file.isFile()) {
			return null;
		}
		try {
			// A file holding malformed JSON also yields null, through ReadFromJsonData.
			return ReadFromJsonData(Files.readAllBytes(file.toPath()), clazz);
		} catch (IOException e) {
			return null;
		}
	}

	public static void SaveJson(byte[] data, String path) {
		// Overwrites any existing file. An IOException is printed and not passed on to the caller.
		try (FileOutputStream os = new FileOutputStream(path)) {
			os.write(data);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 读取应用files目录下的缓存 */
	public static <T> T getCacheData(Context context, String name, Class<T> clazz) {
		return ReadFromJsonFile(new File(context.getFilesDir(), name).getAbsolutePath(), clazz);
	}
}
