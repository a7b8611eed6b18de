/*
 * Static helpers for file checks, deletion, copying and appending. Copying is handed to Apache
 * Commons IO, while existence checks, deletion and appending work directly on java.io and NIO
 * channels. The path-based checks treat a null or empty path as "nothing there" and return false
 * without touching the file system.
 */
package com.norletia.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import org.apache.commons.io.FileUtils;

public class ABCFileUtils {
    public static void copyFile(File souceFile, File targetFile) throws IOException {
        FileUtils.copyFile(souceFile, targetFile);
    }

    public static boolean isExist(String souceFilePath) {
        if (TextUtils.isEmpty(souceFilePath))
            return false;

        File file = new File(souceFilePath);
        return file.exists();
    }

    /**
     * A null or empty path returns false before any File is built.
     */
    public static boolean delete(String souceFilePath) {
        if (TextUtils.isEmpty(souceFilePath))
            return false;

        File file = new File(souceFilePath);

        // A missing file gives false, the same as a failed delete, so callers can't tell the two
        // apart.
        if (file.exists())
            return file.delete();
        else
            return false;
    }

    /**
     * Deletes depth first: each level's files go first, subfolders recurse, and the folder itself
     * is removed last, because File.delete only removes an empty directory. A path that is missing
     * or is a plain file is left alone.
     */
    public static void deleteDir(String dir) {
        File file = new File(dir);
        if (file.exists() && file.isDirectory()) {
            // listFiles returns null when the directory can't be listed, so the folder delete is
            // tried directly.
            if (file.listFiles() == null) {
                file.delete();
                return;
            }
            for (File tfile : file.listFiles()) {
                if (tfile.isFile()) {
                    tfile.delete();
                } else if (tfile.isDirectory()) {
                    deleteDir(tfile.getAbsolutePath());
                }
            }
            file.delete();
        }
    }

    /**
     * 将sourcePath文件追加到targetPath指向的文件的结尾处
     */
    public static void mergeTwoFile(String targetPath, String sourcePath) {
        FileInputStream fis = null;
        FileOutputStream fos = null;

        try {
            fis = new FileInputStream(sourcePath);
            FileChannel inChannel = fis.getChannel();
            // Append mode keeps the target's existing bytes, and a missing target file is created.
            fos = new FileOutputStream(targetPath, true);
            FileChannel outChannel = fos.getChannel();
            outChannel.position(outChannel.size());
            // Copies the whole source from offset 0 to the target's current end.
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed separately, so a failure closing one still lets the other
            // close.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * @param sourcePath 源文件路径
     * @param targetPath 拷贝到目标路径
     */
    public static void copyDir(File sourcePath, File targetPath) throws IOException {
        FileUtils.copyDirectory(sourcePath, targetPath);
    }

}
