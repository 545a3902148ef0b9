/*
 * Sends a byte array to a URL as a single-part multipart/form-data POST on a new background
 * thread. The caller returns at once and gets no result. The response status is only logged, and
 * an IO failure only prints its stack trace.
 */
package com.prisalin.shenqi;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileImageUpload {
    private static final int TIME_OUT = 10 * 1000;
    /**
     * Separates the parts of the body. It must not occur inside the uploaded bytes.
     */
    private static final String BOUNDARY = "----ShenQiUploadBoundary";

    /**
     * Posts bytes as the form's file "file" under the name sName to sUrl, on a thread of its own.
     */
    public static void uploadFile(final String sName, final String sUrl, final byte[] bytes) {
        // A fresh thread for each upload keeps network work off the calling thread, which may be
        // the UI thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(sUrl).openConnection();
                    conn.setReadTimeout(TIME_OUT);
                    conn.setConnectTimeout(TIME_OUT);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    // The boundary declared here has to match the one written into the body below,
                    // or the server cannot split the parts.
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

                    OutputStream out = conn.getOutputStream();
                    // Opening delimiter and part headers. sName goes inside the quoted filename,
                    // and the blank line ends the headers before the raw bytes.
                    out.write(("--" + BOUNDARY + "\r\n"
                            + "Content-Disposition: form-data; name=\"file\"; filename=\"" + sName + "\"\r\n"
                            + "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                    out.write(bytes);
                    // The closing delimiter ends with two dashes, which marks the end of the
                    // multipart body.
                    out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
                    out.close();

                    // getResponseCode completes the request and reads the status. The status is
                    // only logged, never returned.
                    Log.i("upload", sName + ": " + conn.getResponseCode());
                    conn.disconnect();
                } catch (IOException e) {
                    // Failures are not passed back to the caller.
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }
}
