/*
 * Sends campaign requests over HttpURLConnection with retries and returns either a parsed JSON
 * body or a downloaded file. In sendRequest, each attempt first has sendRequestData open a fresh
 * connection, store it in request.connection and write any payload. The status code then picks
 * between readJsonResponse and downloadCampaignFile, and the connection is disconnected before the
 * outcome is judged. Failed attempts wait with a growing, capped delay before the next try.
 * Downloaded files go into a directory under the external cache, created on first use and kept in
 * downloadDirectory.
 */
package app.inapp.network;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import app.analytics.FollowAnalytics;
import app.diagnostics.Logger;

/**
 * A helper class for client connection relative operations.
 */
public class CampaignHttpClient {
    public final static Logger logger = new Logger(CampaignHttpClient.class);

    public final Context context;

    /**
     * Stays null until the first download, which resolves and keeps the directory for later calls.
     */
    public File downloadDirectory = null;

    public CampaignHttpClient(Context context){
        this.context = context;
    }

    /**
     * Returns the response only for a status outside 400–599 with a non-null body. It returns null
     * for a body-less success, once all attempts are used, or when a wait is interrupted. The
     * waits block the calling thread, for as long as several minutes in total.
     */
    public CampaignResponse sendRequest(CampaignRequest request) {
        CampaignResponse response = null;

        for (int retry = 0; retry < maxRetries; ++retry) {
            logger.debug("[" + request.url + "] Launch request " + retry);
            logChannelRequest(request);

            sendRequestData(request);

            if (request.connection == null) {
                response = new CampaignResponse();
                logger.log("Error occurred connecting to server.", FollowAnalytics.LogLevel.Error);
            } else {
                try {
                    // Writing a body in sendRequestData may already have opened the connection;
                    // connect on an open connection is ignored.
                    request.connection.connect();

                    int statusCode = request.connection.getResponseCode();
                    // Error statuses and 304 Not Modified get a response with no body, so their
                    // input stream is never read.
                    if ((statusCode >= 400 && statusCode < 600) || statusCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
                        response = new CampaignResponse.JsonResponse(statusCode, null);
                    } else {
                        // Download requests are recognised by type, and the file is named after
                        // the template identifier.
                        if(  request instanceof DownloadCampaign.DownloadCallback){
                            File file=downloadCampaignFile(((DownloadCampaign.DownloadCallback)request).template.identifier,request.connection);
                            response = new CampaignResponse.FileResponse(statusCode,file);
                        }else{
                            JSONObject responseBody = readJsonResponse(request.connection);
                            response = new CampaignResponse.JsonResponse(statusCode, responseBody);
                        }
                    }
                } catch (final Exception e) {
                    response = new CampaignResponse();
                    logger.error("Error occurred connecting to server.", e);
                }
            }

            // Each attempt releases its connection here; the next attempt opens a new one in
            // sendRequestData.
            if (request.connection != null) {
                request.connection.disconnect();
            }

            logger.debug("[" + request.url + "] HTTP code status : " + response.code);

            // Trace: 200 with a body returns it. 304, stored without a body, returns null at once
            // without retrying. A 404 or 503 goes on to the wait below and another attempt.
            if (response.code != -1 && (response.code < 400 || response.code >= 600)) {
                // Only a response that carries a body is handed back to the caller
                if(response.body != null) {
                    String body = null;
                    try {
                        // Bodies that are not JSONObject, such as a downloaded File, are routed to
                        // the catch so they are logged with toString instead of indented JSON.
                        if(!(response.body instanceof JSONObject)) {
                            throw new JSONException("Response is not a JSON object");
                        }
                        body = ((JSONObject) response.body).toString(2);
                    } catch (JSONException e) {
                        body = response.body.toString();
                    }
                    logger.debug("[" + request.url + "] Response received :\n" + body);
                    return response;
                }
                logger.debug("[" + request.url + "] No response received");
                return null;
            }

            // The delay grows with the square of the attempt number and stops at maxBackoffDelay:
            // attempt 0 waits 5000 ms, attempt 1 20000 ms, attempt 2 45000 ms. From attempt 7 on,
            // 5000·64 = 320000 is cut to 300000 ms.
            int waitTimeMS = Math.min(5000 * ((retry + 1) * (retry + 1)), maxBackoffDelay);
            logger.debug("[" + request.url + "] Request attempt n°" + retry + " failed. Will retry in " + (waitTimeMS * 1.0 / 1000) + " seconds");
            try {
                // An interrupt during the wait stops all retrying and returns null.
                Thread.sleep(waitTimeMS);
            } catch (final InterruptedException e) {
                logger.error("Exception while waiting for next retry", e);
                return null;
            }
        }

        return null;
    }

    /**
     * Opens the request's connection, applies method and headers, and writes the payload if any.
     */
    private void sendRequestData(CampaignRequest request) {
        OutputStream postStream = null;
        // Cleared first so that a failure to open leaves connection null, which sendRequest checks
        // before connecting.
        request.connection = null;
        try {
            request.connection = (HttpURLConnection) request.url.openConnection();
            // Only the connect timeout is set here; reads use the connection's default timeout.
            request.connection.setConnectTimeout(25000);
            request.connection.setRequestMethod(request.method.toString());
            for (Map.Entry<String, String> header : request.headers.buildHeaders().entrySet()) {
                request.connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // A POST sends the JSON text in the platform default charset, and a PUT streams the
            // file in 1 MiB chunks. Any other method, or a missing body, writes nothing.
            if (request.method.equals(HttpMethod.POST) && (request.body.json != null)) {
                request.connection.setDoOutput(true);
                postStream = request.connection.getOutputStream();
                String data = request.body.json.toString();
                postStream.write(data.getBytes());
                postStream.flush();
            }
            else if (request.method.equals(HttpMethod.PUT) && (request.body.file != null )) {
                request.connection.setDoOutput(true);
                postStream = request.connection.getOutputStream();
                FileInputStream inputStream = new FileInputStream(request.body.file);
                BufferedInputStream fStream = new BufferedInputStream(inputStream);
                byte[] buffer = new byte[1024 * 1024];
                int read = 0;
                while ((read = fStream.read(buffer)) > 0) {
                    postStream.write(buffer, 0, read);
                }
                fStream.close();
                inputStream.close();
            }
        } catch (final IOException e) {
            // setRequestMethod throws ProtocolException for a method name the connection does not
            // accept.
            if (e instanceof ProtocolException) {
                request.logger.log( "Invalid HTTP protocol ", FollowAnalytics.LogLevel.Error);
            }
            else {
                request.logger.error( "Cannot open connection", e);
            }
        } finally {
            // Closing the output stream ends the request body; the connection stays open for
            // sendRequest to read the response.
            if (postStream != null) {
                try {
                    postStream.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Lines are joined without separators and then parsed. After an I/O error the text read so far
     * is still parsed. Text that is not a JSON object, including an empty body, yields an empty
     * JSONObject, so the result is never null.
     */
    public final JSONObject readJsonResponse(HttpURLConnection connection) {
        StringBuilder builder = new StringBuilder(1024);
        BufferedInputStream bis = null;
        InputStreamReader in = null;
        BufferedReader reader = null;
        try {
            bis = new BufferedInputStream(connection.getInputStream());
            in = new InputStreamReader(bis);
            reader = new BufferedReader(in);
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            if (e instanceof SocketTimeoutException) {
                logger.error("Timeout raised from reading the result of the following request " + connection.getURL(), e);
            }
            else {
                logger.error("I/O error exception occurred.", e);
            }
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (in != null) {
                    in.close();
                }
                if (bis != null) {
                    bis.close();
                }
            } catch (Exception e) {
                logger.log(e.toString(), FollowAnalytics.LogLevel.Error);
            }
        }
        JSONObject responseBody;

        try {
            responseBody = new JSONObject(new JSONTokener(builder.toString()));
        } catch (JSONException e) {
            logger.error("Failed to parse the server response for the following request " + connection.getURL(), e);
            responseBody = new JSONObject();
        }

        return responseBody;
    }

    private void logChannelRequest(CampaignRequest request) {
        if ((request.method.equals(HttpMethod.POST) && (request.body.json != null))) {
            String body = null;
            try {
                body = request.body.json.toString(2);
            } catch (JSONException e) {
                body = request.body.json.toString();
            }
            logger.debug("[" + request.url + "] Payload to send :\n" + body);
        }
    }

    public final File downloadCampaignFile(String fileName,HttpURLConnection connection) {

        // Once resolved, the directory is never retried. If mkdirs fails, the isDirectory check
        // below makes this and every later call return null.
        if (downloadDirectory == null) {
            downloadDirectory = new File(context.getExternalCacheDir(),"DownloadsFollowAnalytics");
            logger.debug("InApp template download directory : "+downloadDirectory.getAbsolutePath());
            if(!downloadDirectory.exists()){
                if (!downloadDirectory.mkdirs()) {
                    logger.log("Couldn't create InApp template directory. InApp template campaigns will not be displayed", FollowAnalytics.LogLevel.Error);
                }
            }
        }

        if (downloadDirectory.isDirectory()) {
            File destination = new File(downloadDirectory,fileName);
            // Rejects names such as '../x' that would resolve outside the download directory.
            if (!isInsideDirectory(downloadDirectory, destination)) {
                logger.log("Invalid campaign file name : " + fileName, FollowAnalytics.LogLevel.Error);
                return null;
            }
            logger.debug("File destination : "+destination.getAbsolutePath());

            boolean created = false;
            try {
                // createNewFile returns false when the file already exists. The existing file is
                // then left as is and its path is still returned.
                created = destination.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if(created) {

                InputStream input = null;
                OutputStream output = null;
                try {
                    input = connection.getInputStream();
                    output = new FileOutputStream(destination);
                    // The body is copied in 64 KiB blocks until read reports end of stream.
                    byte data[] = new byte[65536];
                    int count = 0;
                    while ((count = input.read(data)) > 0) {
                        output.write(data, 0, count);
                    }
                    output.close();
                    input.close();
                    logger.debug("Downloaded campaign file with success.");
                } catch (Exception e) {
                    e.printStackTrace();
                    logger.debug("Error in downloading campaign file:" + e.getMessage());
                    // A failed copy deletes the partial file and returns null, so callers never
                    // get a truncated file.
                    if (destination != null && destination.exists()) {
                        destination.delete();
                    }
                    destination = null;
                } finally {
                    try {
                        if (output != null) {
                            output.close();
                        }
                        if (input != null) {
                            input.close();
                        }
                    } catch (Exception ex) {
                        logger.log(ex.toString(), FollowAnalytics.LogLevel.Error);
                    }
                }
            }else{
                logger.log("Error in creating the file to the following destination : " + destination.getAbsolutePath() + ". File already exists.", FollowAnalytics.LogLevel.Error);
            }
            return destination;
        }
        return null;
    }

    /**
     * Canonical paths resolve '..' and symbolic links. The appended separator keeps a sibling such
     * as '/cache/dirX' from passing as inside '/cache/dir'. If either path cannot be resolved, the
     * file counts as outside.
     */
    private static boolean isInsideDirectory(File directory, File file) {
        try {
            String base = directory.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Upper bound on attempts per sendRequest call.
     */
    public static final int maxRetries = 10;
    /**
     * Cap on a single retry wait: 300000 ms, five minutes.
     */
    private static final int maxBackoffDelay = 300000;
}
