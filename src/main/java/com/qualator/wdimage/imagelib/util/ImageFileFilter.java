package com.qualator.wdimage.imagelib.util;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the entry files of the image disk cache (files ending in ".cnt").
 */
final class ImageFileFilter implements FileFilter {

    @Override
    public boolean accept(File file) {
        // Directories are refused even when named with .cnt; the suffix match is case-sensitive.
        return file.isFile() && file.getName().endsWith(".cnt");
    }
}
