/*
 * Runs the heap dump upload in the background, expecting params in the order manager, uploader,
 * context. It proceeds only if the local request flag is set or shouldSendFile says yes, persists
 * that answer, and otherwise wipes all dump files. It then splits any unsplit dump into chunks,
 * asks the server which chunk names it already holds for that dump's timestamp, deletes those, and
 * uploads the rest with their stored checksums while on Wifi. Every return clears the manager's
 * uploadTask and hands back the manager, which onCancelled also uses.
 */
package app.crash;

import android.content.Context;
import android.os.AsyncTask;

import app.analytics.FollowAnalytics.LogLevel;
import app.util.text.TextHelper;
import app.webview.Utils;
import app.diagnostics.Logger;
import app.inapp.network.HeapDumpUploader;

import java.io.File;
import java.util.Date;

public class HeapDumpUploadTask extends AsyncTask<Object, Void, Object> {

    @Override
    public Object doInBackground(Object... params) {

        // Retrieve parameters
        HeapDumpManager manager = (HeapDumpManager) params[0];
        HeapDumpUploader uploader = (HeapDumpUploader) params[1];
        Context ctx = (Context) params[2];
        Logger log = new Logger(HeapDumpUploadTask.class);

        boolean isAllowed = false;

        // Step 1: Should we keep going?
        if (manager.isHeapDumpRequested()) {
            isAllowed = true;
        } else {
            // Check if the service wants a heap dump
            try {
                // The server is asked only when no local request is pending; a failed query ends
                // the task without changing the flag.
                isAllowed = uploader.shouldSendFile();
            } catch (Exception e) {
                log.logWithException("Failed to get heap dump uploading authorization, stopping task", e);
                manager.clearUploadTask();
                return manager;
            }
        }

        // Persisting the answer lets the next OutOfMemoryError in CrashReporter produce a dump
        // when the server asked for one.
        manager.setHeapDumpRequested(isAllowed);

        if (!isAllowed) {
            // Clean the heap dump files
            manager.cleanUp();
            manager.clearUploadTask();
            return manager;
        }

        // Step 2: Try to split the heap dump (if it's found)
        File heapDump = manager.findHeapDump();

        if (heapDump != null) {
            try {
                manager.splitFile(heapDump);

                // The unsplit dump is removed only after splitFile returns; if splitting throws,
                // the file stays in place.
                if (!heapDump.delete()) {
                    manager.log.log("Failed to delete heap dump " + heapDump.getAbsolutePath(), LogLevel.Error);
                }
            } catch (Exception e) {
                manager.log.logWithException(TextHelper.newBuilderFrom("Failed to split heap dump ").append(heapDump.getAbsolutePath()).toString(), e);
            }
        } else {
            manager.log.debug("No heap dump to split");
        }

        // Step 3: Send chunks if the are found
        File[] chunks = manager.findChunks();

        if (chunks != null && chunks.length > 0) {
            String[] chunksFromServer = {};
            boolean depsMet = false;

            try {
                // The first chunk's name supplies the dump's creation time, which identifies the
                // dump to the server; uploads below go through manager.uploader rather than the
                // uploader passed in params.
                chunksFromServer = uploader.getUploadedChunks(manager.parseDate(chunks[0].getName()));
            } catch (Exception e) {
                log.logWithException("Failed to get heap dump chunks uploading progress, stopping task", e);
                manager.clearUploadTask();
                return manager;
            }

            // A null list is treated as the server not wanting this dump: the request flag is
            // cleared and all local dump files are deleted.
            if (chunksFromServer != null) {

                depsMet = true;
            } else {
                // reset heap dump request status
                manager.setHeapDumpRequested(false);
                // clear chunks folder
                manager.cleanUp();
            }

            if (depsMet) {

                // Step 3.1: Bring the device to the state of the server
                // Delete chunks that have been uploaded.

                boolean success = true;

                for (File chunk : chunks) {
                    boolean deleteChunk;

                    // Chunks are only handled on Wifi
                    if (Utils.getNetworkType(ctx).equals("Wifi")) {
                        deleteChunk = false;

                        for (String uploadedChunk : chunksFromServer) {
                            if (chunk.getName().equals(uploadedChunk)) {
                                deleteChunk = true;
                                break;
                            }
                        }
                    } else {
                        deleteChunk = false;
                        success = false;
                    }


                    // Example on Wifi with chunks 0001 and 1002 and the server holding 0001: 0001
                    // is deleted, 1002 is uploaded with its checksum and deleted, and success
                    // stays true.
                    if (deleteChunk) {
                        if (!chunk.delete()) {
                            log.log(TextHelper.newBuilderFrom("Failed to delete chunk ").append(chunk.getAbsolutePath()).toString(), LogLevel.Error);
                        }
                    } else if (success) {
                        try {

                            Date dateCreation = manager.parseDate(chunk.getName());
                            String checksum = manager.prefs.getString(chunk.getName(), null);
                            if (checksum == null) {
                                // A missing checksum counts as a failed upload; the chunk is kept
                                // and later chunks are not uploaded.
                                throw new Exception("Checksum not found for chunk " + chunk.getAbsolutePath());
                            }

                            // Upload the chunk
                            if (manager.uploader.uploadHeapDumpChunk(dateCreation, chunk, checksum)) {
                                manager.log.debug("Successfully uploaded chunk " + chunk.getAbsolutePath());

                                if (!chunk.delete()) {
                                    manager.log.log("Failed to delete chunk " + chunk.getAbsolutePath(), LogLevel.Error);
                                }
                            } else {
                                throw new Exception("Error while uploading chunk " + chunk.getAbsolutePath());
                            }
                        } catch (Exception e) {
                            success = false;
                            manager.log.logWithException("Failed to upload chunks", e);
                        }
                    }
                }

                // Cleanup runs only when every chunk was deleted or uploaded; otherwise leftovers
                // wait for a later run.
                if (success) {
                    // Delete the chunks folder
                    manager.cleanUp();
                }
            }
        }

        manager.clearUploadTask();
        return manager;
    }

    @Override
    public void onCancelled(Object o) {

        // o is the manager returned by doInBackground; a null result skips the reset.
        if (o != null) {
            ((HeapDumpManager) o).clearUploadTask();
        }

        super.onCancelled(o);
    }
}
