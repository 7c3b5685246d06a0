/*
 * Copies a file bundled in the app's assets into an excel folder on external storage, at most
 * once. Call initPaths first so that the folder exists, then copyAssetsFileToSdcard, which passes
 * a fixed asset name to copyFile. copyFile skips the copy when the target already exists;
 * otherwise it streams the asset through a 1 KB buffer. Errors are only printed, never thrown to
 * the caller.
 */
package com.meltalix.meltalix.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 采用FileOutputStream 复制Assets中的二进制文件
 *
 */

public class CopyData {
    private Context context;


    /**
     * Built once, when the class loads, from the external storage root.
     */
    public static String PATH = Environment.getExternalStorageDirectory()
            + "/meltalixM/excel";

    public CopyData(Context context) {
        this.context = context;

    }

    /**
     * 初始化目录
     */
    public void initPaths() {
        createDir(PATH);
    }

    /**
     * 创建文件夹 Description: 〈创建文件夹〉
     *
     * @param foldername
     */
    public void createDir(String foldername) {
        File dir = new File(foldername);

        // 如果文件夹不存在，创建文件夹
        if (!dir.exists()) {
            dir.mkdirs();
        }

    }

    /**
     * 将Assets中的excel文件复制到外部存储器中 Description: 〈将Assets中的excel文件复制到外部存储器中〉
     */
    public void copyAssetsFileToSdcard() {
        copyFile("aaa.xls", "excel");
    }

    /**
     * 复制Assets中的文件到PATH目录，目标文件已存在时不复制
     *
     * @param fileName
     *            需要复制的文件名
     * @param desFolder
     *            未使用
     */
    public void copyFile(String fileName, String desFolder) {

        // 目标文件
        String desFileName = "";

        // 文件输入流
        InputStream in = null;
        // 文件输出流
        OutputStream outputStream = null;
        File desFile = null;
        try {

            desFileName = PATH + "/" + fileName;
            desFile = new File(desFileName);
            // An existing file is kept whatever its content, so a changed asset is not copied
            // again.
            if (desFile.exists()){
                return;
            }else{
                in = context.getAssets().open(fileName);
                outputStream = new FileOutputStream(desFile);

                int readByte = 0;
                byte[] buffer = new byte[1024];

                // read returns -1 at the end, and only readByte bytes are written each time, so
                // the last chunk is not padded: a 2500-byte asset is written as 1024, 1024 and 452
                // bytes.
                while ((readByte = in.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, readByte);
                }
                // 清空缓存
                outputStream.flush();
            }

        } catch (FileNotFoundException e) {
            // Reached when the asset is missing or the target folder does not exist, for example
            // when initPaths was not called; in both cases no target file was created, so there is
            // nothing to delete.
            e.printStackTrace();
        } catch (IOException e) {
            // A copy cut short is removed, so that a later call copies the file again.
            desFile.delete();
            e.printStackTrace();
        } finally {
            // 关闭输入输出流
            try {
                if (outputStream != null) outputStream.close();
                if (in != null) in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

}
