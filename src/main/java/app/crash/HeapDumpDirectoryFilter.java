/*
 * Accepts directories named heapdump- plus digits, such as heapdump-12345, which hold chunks.
 */
package app.crash;

import java.io.File;
import java.io.FileFilter;

public class HeapDumpDirectoryFilter implements FileFilter {

    @Override
    public boolean accept(File pathname) {
        return pathname.isDirectory() && pathname.getName().matches("heapdump-[0-9]*");
    }
}
