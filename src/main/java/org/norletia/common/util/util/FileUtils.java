/*
 * Renames files in place and copies directory trees recursively, asking an OnReplaceListener
 * before overwriting. Copying stops at the first failure and leaves files already copied in place.
 */
package org.norletia.common.util.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件改名与目录复制。
 */
public final class FileUtils {

    public interface OnReplaceListener {
        /** 目标已存在时是否覆盖 */
        boolean onReplace();
    }

    /** 在原目录内改名 */
    public static boolean rename(File file, String newName) {
        if (file == null || !file.exists() || newName == null || newName.isEmpty()) return false;
        // The same name counts as success with nothing done.
        if (newName.equals(file.getName())) return true;
        File newFile = new File(file.getParent(), newName);
        // Never overwrites: an existing target gives false.
        return !newFile.exists() && file.renameTo(newFile);
    }

    /** 把 srcDir 下的内容复制到 destDir */
    public static boolean copyDir(File srcDir, File destDir, OnReplaceListener listener) {
        if (srcDir == null || destDir == null || !srcDir.isDirectory()) return false;
        // Rejects a destination inside the source, which would copy into itself forever. For
        // example, src /a with dest /a/b is refused, while dest /ab is allowed because of the
        // separator.
        if (destDir.getAbsolutePath().startsWith(srcDir.getAbsolutePath() + File.separator)) return false;
        if (!destDir.exists() && !destDir.mkdirs()) return false;
        File[] files = srcDir.listFiles();
        // listFiles returns null on an I/O error, and this treats that as an empty, successful
        // copy.
        if (files == null) return true;
        for (File f : files) {
            File dest = new File(destDir, f.getName());
            if (f.isDirectory()) {
                if (!copyDir(f, dest, listener)) return false;
            } else if (!copyFile(f, dest, listener)) {
                return false;
            }
        }
        return true;
    }

    private static boolean copyFile(File src, File dest, OnReplaceListener listener) {
        if (dest.exists()) {
            // A declined replace skips the file but still counts as success. With no listener, the
            // file is always overwritten.
            if (listener != null && !listener.onReplace()) return true;
            if (!dest.delete()) return false;
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            // Copies in 8 KB chunks. try-with-resources closes both streams even when a read or
            // write fails.
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) out.write(buf, 0, len);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
