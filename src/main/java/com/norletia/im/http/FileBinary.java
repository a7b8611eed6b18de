/*
 * Upload body backed by a file: each writeTo opens a new FileInputStream, and the file's length at
 * that moment drives the progress percentage.
 */
package com.norletia.im.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileBinary extends BasicBinary {
    private final File file;

    public FileBinary(File file) {
        this.file = file;
    }

    @Override
    protected InputStream openStream() throws IOException {
        return new FileInputStream(file);
    }

    @Override
    protected long getLength() {
        return file.length();
    }
}
