/*
 * Reads and writes small UTF-8 text files in the app's private files directory, using the
 * application context held by JindouyunApplication. Errors are logged and swallowed: a failed
 * write leaves no trace and a failed read returns null. HttpUtil also uses readStream to read
 * response bodies.
 */
package com.pridarix.jindouyun.util;

import android.content.Context;

import com.pridarix.jindouyun.JindouyunApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 字典文件（城市、风格）的读写，文件存放在应用的 files 目录（getFilesDir()）
 */
public class FileAccessUtil {

    private static final String TAG = "FileAccessUtil";

    /**
     * Taken when the instance is created, so it is null if the object is built before the
     * Application's onCreate.
     */
    private Context mContext = JindouyunApplication.getContext();

    public void writeFileData(String fileName, String content) {
        try {
            // MODE_PRIVATE replaces any existing file with the same name.
            FileOutputStream out = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
            out.write(content.getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }
    }

    /**
     * @return 文件内容，文件不存在时为 null
     */
    public String readFileData(String fileName) {
        try {
            return readStream(mContext.openFileInput(fileName));
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
            return null;
        }
    }

    /**
     * 读完并关闭输入流，按 UTF-8 返回其内容
     */
    static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Copies in 4 KB chunks until read returns -1 at the end of the stream.
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }

    /**
     * Takes a full path, unlike the other methods, which take a file name inside the files
     * directory.
     */
    public boolean fileIsExists(String path) {
        return new File(path).exists();
    }
}
