package com.pridarix.jindouyun.util;

import android.content.Context;

import com.pridarix.jindouyun.JindouyunApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 字典文件（城市、风格）的读写，文件存放在应用的 files 目录（getFilesDir()）
 */
public class FileAccessUtil {

    private static final String TAG = "FileAccessUtil";

    private Context mContext = JindouyunApplication.getContext();

    public void writeFileData(String fileName, String content) {
        try {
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
            FileInputStream in = mContext.openFileInput(fileName);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
            return null;
        }
    }

    public boolean fileIsExists(String path) {
        return new File(path).exists();
    }
}
