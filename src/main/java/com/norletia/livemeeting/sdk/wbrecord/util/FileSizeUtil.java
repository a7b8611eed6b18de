/*
 * Returns the size of a file, or the summed size of all files under a directory, in the unit
 * chosen by sizeType; any other sizeType gives bytes.
 */
package com.norletia.livemeeting.sdk.wbrecord.util;

import java.io.File;

/**
 * 文件或目录的大小；sizeType 1 字节、2 KB、3 MB、4 GB
 */
public class FileSizeUtil {

    public static double getFileOrFilesSize(String filePath, int sizeType) {
        long size = sizeOf(new File(filePath));
        switch (sizeType) {
            case 2:
                // For example, 2048 bytes with sizeType 2 gives 2.0.
                return size / 1024.0;
            case 3:
                return size / 1048576.0;
            case 4:
                return size / 1073741824.0;
            default:
                return size;
        }
    }

    /**
     * Recurses through subdirectories; a missing path counts as 0, and an unreadable directory,
     * where listFiles returns null, adds nothing.
     */
    private static long sizeOf(File f) {
        if (!f.exists()) return 0;
        if (f.isFile()) return f.length();
        long total = 0;
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) total += sizeOf(c);
        }
        return total;
    }
}
