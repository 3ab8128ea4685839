/*
 * Manages heap dumps kept in a heapdump folder under the app's data directory. It writes one dump
 * only when a persisted request flag is set and no dump or chunks exist yet, splits a dump into 30
 * MB chunk files, and deletes everything on cleanup. Its SharedPreferences hold both the request
 * flag and one MD5 checksum per chunk name, which the upload task reads back. Names follow the
 * three filters: heapdump-12345.hprof is split into directory heapdump-12345 holding
 * heapdump-12345.hprof.0001 and so on, where 12345 is the creation time in milliseconds that
 * parseDate recovers.
 */
package app.crash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Debug;

import app.analytics.FollowAnalytics.LogLevel;
import app.util.text.TextHelper;
import app.diagnostics.Logger;
import app.inapp.network.HeapDumpUploader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Date;
import java.util.Locale;

@SuppressWarnings("FieldCanBeLocal")
public class HeapDumpManager {

    // 30 MB in bytes : size of a chunk
    private static final int MAX_HTTP_CONTENT_LENGTH = 30 * 1024 * 1024;
    /**
     * The same preference file stores the request flag and every chunk checksum, keyed by chunk
     * file name.
     */
    private static final String PREF_NAME = "com.followanalytics.internal.crash.HeapDumpManager.preferences";
    private static final String PREF_SHOULD_CREATE_KEY = "ShouldCreateHeapDump";

    public Context context;
    public SharedPreferences prefs;
    public Logger log;
    public HeapDumpUploader uploader;
    /**
     * Reset to null by clearUploadTask, which the upload task calls when it returns or is
     * cancelled.
     */
    public HeapDumpUploadTask uploadTask;

    public HeapDumpManager(Context context, HeapDumpUploader uploader) {
        this.context = context;
        this.prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        this.log = new Logger(HeapDumpManager.class);
        this.uploader = uploader;
    }

    public void createHeapDump() throws IOException {

        // Without the request flag set, no dump is written.
        if (!this.isHeapDumpRequested()) {
            return;
        }

        // Create the heap dump only if no other heap dump or chunks exist on the device
        File[] chunks = this.findChunks();
        // At most one dump is kept: an unsplit .hprof or any chunk in the first chunk directory
        // blocks a new one.
        if (this.findHeapDump() != null || (chunks != null && chunks.length > 0)) {
            log.debug("Will not save several heap dumps on the device");
            return;
        }

        // Create dir if it doesn't exist
        File dir = new File(this.getHeapDumpDirectory());
        // A false result is only logged; the dump attempt continues either way.
        if (!dir.mkdirs()) {
            log.log(TextHelper.newBuilderFrom("Unable to create directory ").append(dir.getAbsolutePath()).toString(), LogLevel.Error);
        }

        // Build heap dump file path
        String fileName = TextHelper.newBuilderFrom("heapdump-")
                .append(new Date().getTime())
                .append(".hprof")
                .toString();
        File heapDumpFile = new File(dir, fileName);
        String path = heapDumpFile.getAbsolutePath();

        // Save the heap dump in the specified location
        log.debug("Will save heap dump to " + path);

        // Writes the heap synchronously; the millisecond timestamp in the name later becomes the
        // upload date through parseDate.
        Debug.dumpHprofData(path);
    }

    /**
     * Deletes innermost first (chunks, then their directories, then the heapdump folder) because
     * File.delete fails on a non-empty directory; files not matching the filters remain, and the
     * failed folder deletion is then logged.
     */
    public void cleanUp() {

        FileFilter heapDumpFileFilter = new HeapDumpFileFilter();
        File[] heapDumpFiles = new File(getHeapDumpDirectory()).listFiles(heapDumpFileFilter);

        if (heapDumpFiles != null) {
            deleteFiles(heapDumpFiles);
        }

        FileFilter heapDumpDirectoryFilter = new HeapDumpDirectoryFilter();
        File[] chunkDirs = new File(getHeapDumpDirectory()).listFiles(heapDumpDirectoryFilter);

        if (chunkDirs != null) {
            for (File dir : chunkDirs) {
                File[] chunks = dir.listFiles(new HeapDumpChunkFilter());
                if (chunks != null) {
                    deleteFiles(chunks);
                }
            }
            deleteFiles(chunkDirs);
        }

        deleteFile(new File(getHeapDumpDirectory()));
    }

    public File[] findChunks() {
        FileFilter heapDumpDirectoryFilter = new HeapDumpDirectoryFilter();
        File[] chunkDirs = new File(this.getHeapDumpDirectory()).listFiles(heapDumpDirectoryFilter);
        // Only the first directory listed is used, so chunks in any other heapdump directory are
        // not returned.
        File chunkDir = (chunkDirs != null && chunkDirs.length > 0) ? chunkDirs[0] : null;

        if (chunkDir != null) {
            return chunkDir.listFiles(new HeapDumpChunkFilter());
        }

        // null means no chunk directory; an existing but empty directory yields an empty array
        // instead.
        return null;
    }


    public File findHeapDump() {
        FileFilter heapDumpFileFilter = new HeapDumpFileFilter();
        File[] heapDumpFiles = new File(this.getHeapDumpDirectory()).listFiles(heapDumpFileFilter);

        // Returns the first .hprof listed, or null when the folder is missing or holds none.
        return (heapDumpFiles != null && heapDumpFiles.length > 0) ? heapDumpFiles[0] : null;
    }

    public synchronized boolean isHeapDumpRequested() {
        return prefs.getBoolean(PREF_SHOULD_CREATE_KEY, false);
    }

    @SuppressLint("ApplySharedPref")
    public synchronized void setHeapDumpRequested(boolean value) {
        // commit returns only after the value is written, unlike the apply used for chunk
        // checksums.
        prefs.edit().putBoolean(PREF_SHOULD_CREATE_KEY, value).commit();
    }

    public synchronized void clearUploadTask() {
        this.uploadTask = null;
    }

    /**
     * Throws when given a directory or when the chunk directory cannot be created, which includes
     * the case where it already exists.
     */
    public final void splitFile(File f) throws Exception {

        if (f.isDirectory()) {
            throw new Exception("File is a directory");
        }

        // Base directory for chunks : same path without extension
        String chunkBaseDir = f.getAbsolutePath().substring(0, f.getAbsolutePath().lastIndexOf('.'));
        log.debug(TextHelper.newBuilderFrom("Splitting ")
                .append(f.getName())
                .append(" into chunks of ")
                .append(MAX_HTTP_CONTENT_LENGTH / 1024 / 1024)
                .append("MB in ")
                .append(chunkBaseDir)
                .toString());

        // Create chunk destination directory then chunk the heap dump
        if (!new File(chunkBaseDir).mkdir()) {
            throw new Exception("Unable to create chunks destination directory");
        }

        FileInputStream fis = new FileInputStream(f);
        BufferedInputStream bis = new BufferedInputStream(fis);
        // One 30 MB buffer (31,457,280 bytes) is allocated and reused for every chunk.
        byte[] dataBuffer = new byte[MAX_HTTP_CONTENT_LENGTH];

        int read;
        int cpt = 1;

        while ((read = bis.read(dataBuffer)) > 0) {

            // Status 0 marks a full buffer and 1 a shorter read; with cpt padded to three digits,
            // a 70 MB file read in full buffers gives suffixes 0001, 0002 and 1003.
            String documentStatus = (read == MAX_HTTP_CONTENT_LENGTH) ? "0" : "1";
            String chunkPath = TextHelper.newBuilderFrom(chunkBaseDir)
                    .append(File.separator)
                    .append(f.getName())
                    .append(".")
                    .append(String.format(Locale.US, "%s%03d", documentStatus, cpt++))
                    .toString();

            File chunk = new File(chunkPath);
            FileOutputStream fos = new FileOutputStream(chunk);
            try {
                fos.write(dataBuffer, 0, read);
            } finally {
                fos.close();
            }

            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(dataBuffer, 0, read);
            byte[] messageDigest = md.digest();

            // Signum 1 keeps the number non-negative; toString(16) drops leading zero digits,
            // which the loop restores to MD5's 32 hex characters, e.g. a 31-digit result gains one
            // leading 0.
            BigInteger number = new BigInteger(1, messageDigest);
            String checksum = number.toString(16);

            // Left pad with 0
            while (checksum.length() < 32) {
                checksum = TextHelper.concatStrings("0", checksum);
            }

            log.debug(TextHelper.newBuilderFrom("Chunk ")
                    .append(chunk.getName())
                    .append(" saved, checksum = ")
                    .append(checksum)
                    .toString());

            // Store this chunk checksum for the upload
            prefs.edit().putString(chunk.getName(), checksum).apply();
        }

        bis.close();
        fis.close();
    }

    public final void deleteFiles(File[] files) {
        for (File file : files) {
            deleteFile(file);
        }
    }

    /**
     * Failures are logged, not thrown, so bulk deletion continues past a file that cannot be
     * removed.
     */
    public final void deleteFile(File f) {
        if (!f.delete()) {
            log.log(TextHelper.newBuilderFrom("Can't delete ").append(f.getAbsolutePath()).toString(), LogLevel.Error);
        }
    }

    /*
        `heapDumpFile` is expected to be the name of the file
     */

    public Date parseDate(String heapDumpFile) {
        // Takes the digits between the first hyphen and the next dot: heapdump-12345.hprof.0001
        // gives Date(12345); a name without a hyphen or with non-numeric digits there throws.
        return new Date(Long.parseLong(heapDumpFile.split("-")[1].split("\\.")[0]));
    }

    public final String getHeapDumpDirectory() {
        // Resolves to dataDir/heapdump, recomputed on each call from the application info.
        return TextHelper.appendAndBuild(new StringBuilder().append(this.context.getApplicationInfo().dataDir), File.separator, "heapdump");
    }


}
