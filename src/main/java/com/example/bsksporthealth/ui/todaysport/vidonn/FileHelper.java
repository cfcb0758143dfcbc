/*
 * Reads and writes whole text files in the app's private internal storage through the Context
 * given to the constructor, each call opening, fully processing and closing one file.
 */
package com.example.bsksporthealth.ui.todaysport.vidonn;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileHelper {

    private Context context;

    public FileHelper(Context context) {
        this.context = context;
    }

    /**
     * 读取内部文件
     *
     * @param filename
     *            文件名
     * @return 返回文件内容
     */
    public String read(String filename) {
        try {
            // Copies the file in 1024-byte chunks into memory, then toString decodes it with the
            // platform default charset.
            FileInputStream inStream = context.openFileInput(filename);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length = -1;
            while ((length = inStream.read(buffer)) != -1) {
                stream.write(buffer, 0, length);
            }

            stream.close();
            inStream.close();

            return stream.toString();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
        // A missing file or read error returns "0", so callers cannot tell that case apart from a
        // file whose content is "0".
        return "0";
    }

    /**
     * 存储内部文件
     *
     * @param filename
     *            文件名
     * @param content
     *            文件内容
     * @return 创建成功返回true，否则返回false
     */
    public boolean save(String filename, String content) {
        boolean isCreate = true;
        try {
            // MODE_PRIVATE replaces any existing content, so each save rewrites the whole file;
            // false means the open or the write failed.
            FileOutputStream outStream = context.openFileOutput(filename,
                    Context.MODE_PRIVATE);
            outStream.write(content.getBytes());
            outStream.close();
        } catch (FileNotFoundException e) {
            isCreate = false;
        } catch (IOException e) {
            isCreate = false;
        }
        return isCreate;
    }

}
