/*
 * Fetches an image over HTTP on a background thread and decodes it into a Bitmap, but only after
 * the server answers 200 with a declared content length from zero up to maxSizeBytes. Any other
 * status, an unknown or too large length, or an exception leaves the result null.
 */
package app.inapp.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.diagnostics.Logger;

/**
 * Downloads a bitmap from a URL in the background, skipping images whose size is unknown
 * or larger than the allowed maximum.
 */
public class BitmapDownloadTask extends AsyncTask<Void,Void,Bitmap> {

    public final Logger logger = new Logger(BitmapDownloadTask.class);

    public String url;
    public Integer maxSizeBytes;
    /**
     * Set to true only once the declared length has passed the checks below; the response stream
     * is opened and decoded only when this is true.
     */
    public boolean sizeAccepted;

    public BitmapDownloadTask(String url,Integer maxSize) {
        this.url = url;
        maxSizeBytes = maxSize;
        sizeAccepted = false;
    }

    @Override
    public Bitmap doInBackground(Void... intent) {
        Bitmap bitmap = null;
        HttpURLConnection conn = null;
        InputStream stream = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            if(conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // A length equal to the limit is accepted: with maxSizeBytes 500000, a length of
                // 500000 is decoded and 500001 is refused.
                int length = conn.getContentLength();
                // getContentLength returns -1 when the server sends no length header, so such
                // images are refused rather than read without a bound.
                if (length < 0) {
                    logger.debug("Image file unavailable with this URL : " + url);
                }
                else if (length > maxSizeBytes) {
                    logger.debug("Image size is greater than the allowed specifications. Actual Image Size  : " + length + "B , Maximum Allowed Size : " + maxSizeBytes + "B .");
                }
                else {
                    logger.debug("Image size :" + length + " B .");
                    sizeAccepted = true;
                }
            }
            if(sizeAccepted) {
                stream = conn.getInputStream();
                if (stream != null) {
                    bitmap = BitmapFactory.decodeStream(stream);
                }
            }
        } catch (Exception e) {
            // Connection, I/O and decoding exceptions all end here and leave bitmap null.
            logger.debug("Error downloading image from " + url);
            e.printStackTrace();
        } finally {
            // The stream is closed before the connection is released, whether or not decoding
            // succeeded.
            if ((stream != null)) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bitmap;
    }

    @Override
    public void onPostExecute(Bitmap bitmap) {
        // Passes the result on unchanged, so callers read the bitmap through get() or override
        // this method.
        super.onPostExecute(bitmap);
    }

}
