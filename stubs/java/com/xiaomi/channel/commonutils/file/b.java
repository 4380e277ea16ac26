// Stand-in for the MiPush SDK (com.xiaomi.channel.commonutils.file): the filter a_2 uses to list
// the subdirectories it zips.
package com.xiaomi.channel.commonutils.file;

import java.io.File;
import java.io.FileFilter;

final class b implements FileFilter {
    @Override
    public boolean accept(File file) {
        return file.isDirectory();
    }
}
