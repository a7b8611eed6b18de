/*
 * Holds one chosen file and classifies it by its MIME type.
 */
package com.norletia.imkit.model;

/**
 * 选取的一个文件：名称、地址、MIME 类型和本地路径
 */
public class ABCFileItem {
    private String name;
    private String url;
    private String mimeType;
    private String filePath;

    public ABCFileItem(String name, String url, String mimeType, String filePath) {
        this.name = name;
        this.url = url;
        this.mimeType = mimeType;
        this.filePath = filePath;
    }

    public Type getType() {
        // "image/png" gives Image, while null or any other type, "video/mp4" included, gives File,
        // so Video never comes from here.
        return mimeType != null && mimeType.startsWith("image") ? Type.Image : Type.File;
    }
}
