/*
 * Accepts regular files named heapdump- plus digits and .hprof, the unsplit dumps createHeapDump
 * writes.
 */
package app.crash;

import java.io.File;
import java.io.FileFilter;

public class HeapDumpFileFilter implements FileFilter {

    @Override
    public boolean accept(File pathname) {
        return pathname.isFile() && pathname.getName().matches("heapdump-[0-9]*\\.hprof");
    }
}
