// Stand-in for MiPush SDK: the directory filter com.xiaomi.channel.commonutils.file.b.
package com.xiaomi.channel.commonutils.file;

import java.io.File;
import java.io.FileFilter;

/**
 * The filter a_2 uses to list the subdirectories it zips.
 */
final class b implements FileFilter {
    @Override
    public boolean accept(File file) {
        return file.isDirectory();
    }
}
