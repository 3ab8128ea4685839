/*
 * Accepts regular files named like heapdump-12345.hprof.0001, the chunk files
 * HeapDumpManager.splitFile writes.
 */
package app.crash;

import java.io.File;
import java.io.FileFilter;

public class HeapDumpChunkFilter implements FileFilter {

    @Override
    public boolean accept(File pathname) {
        return pathname.isFile() && pathname.getName().matches("heapdump-[0-9]*\\.hprof.[0-9]*");
    }
}
