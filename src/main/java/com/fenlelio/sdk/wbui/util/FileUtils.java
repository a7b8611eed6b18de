/*
 * Static file helpers: copying files and directories through Apache Commons IO, checking and
 * deleting a single path, deleting a directory recursively, and appending one file's bytes to
 * another. Only isExist and delete guard against a null or empty path.
 */
package com.fenlelio.sdk.wbui.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileUtils {

  public static void copyFile(File srcDir, File destDir) throws IOException {
    org.apache.commons.io.FileUtils.copyFile(srcDir, destDir);
  }

  public static boolean isExist(String path) {
    // A null or empty path returns false without touching the file system.
    if (TextUtils.isEmpty(path)) return false;
    File file = new File(path);
    return file.exists();
  }

  public static boolean delete(String path) {
    if (TextUtils.isEmpty(path)) return false;
    File file = new File(path);
    if (file.exists()) {
      return file.delete();
    }
    // Also returns false when the path does not exist, so the caller cannot tell a missing file
    // from a failed delete.
    return false;
  }

  /**
   * Works depth-first: files are deleted, subdirectories are emptied by recursion, and then the
   * directory itself is removed. A path that is missing or is a plain file is left untouched.
   */
  public static void deleteDir(String filepath) {

    File dir = new File(filepath);
    //如果是存在文件且为文件夹类型则进入
    if (dir.exists()  && dir.isDirectory()) {
      // listFiles returns null when the directory cannot be listed; the directory is then deleted
      // directly, which succeeds only if it is empty.
      if(dir.listFiles() == null){
        dir.delete();
      }else {
        //遍历子文件
        for (File file : dir.listFiles()) {
          //如果有文件
          if (file.isFile()) {
            //删除
            file.delete();
          }
          //如果是文件夹递归调用
          else if (file.isDirectory()) {
            deleteDir(file.getPath());
          }
        }
        //删除空文件夹
        dir.delete();
      }
    }
  }
  /**
   * Appends the whole of sourcePath to the end of targetPath, creating the target if it is absent.
   * Exceptions are printed rather than thrown, so the caller gets no signal of failure.
   */
  public static void mergeTwoFile(String targetPath, String sourcePath){
    FileInputStream fis = null;
    FileOutputStream fos = null;
    try {
      fis = new FileInputStream(sourcePath);
      FileChannel in = fis.getChannel();//得到对应的文件通道
      fos = new FileOutputStream(targetPath, true);//得到对应的文件输出流
      FileChannel out = fos.getChannel();//得到对应的文件通道
      // Places the channel's write offset at the current end of the target before transferTo
      // writes the source bytes there.
      out.position(out.size());
      in.transferTo(0, in.size(), out);//连接两个通道，并且从in通道读取，然后写入out通道
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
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

  public static void copyDir(File pic, File target) throws IOException {
    org.apache.commons.io.FileUtils.copyDirectory(pic,target);
  }
}
