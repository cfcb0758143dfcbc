/*
 * Writes a string to a file path and reads a file back into a string, both in the platform default
 * charset; any exception is printed and swallowed rather than thrown.
 */
package com.example.bsksporthealth.common;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 文件读写工具类
 */
public class FileWriteAndRead {
	private Context context;

	public FileWriteAndRead(Context con) {
		this.context = con;
	}

	// 文件存储
	public void writeFiles(String msg, String fileName) {

		Log.e("FileWriteAndRead", msg + "   " + fileName);
		FileOutputStream fos;
		try {
			// FileOutputStream(String) replaces any existing content of the file instead of
			// appending to it.
			fos = new FileOutputStream(fileName);
			fos.write(msg.getBytes());
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 文件读取
	public String readFiles(String fileName) {
		FileInputStream fis;
		// Stays null when the file does not exist or reading fails, so callers must check for
		// null.
		String str = null;
		try {
			File file = new File(fileName);
			if (file.exists()) {
				fis = new FileInputStream(fileName);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len = 0;

				while ((len = fis.read(buffer)) != -1) {
					baos.write(buffer, 0, len);
				}
				str = baos.toString();
				fis.close();
				baos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return str;

	}
}
