/*
 * Performs a blocking HTTP GET, traced through Firebase Performance Monitoring, and returns the
 * whole response body as text, or null when the request fails.
 */
package com.helper.json.http;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler {

    private static final String TAG = HttpHandler.class.getSimpleName();

    public HttpHandler() {
    }


    /**
     * Every failure is swallowed and yields null, including a malformed URL, a network error or an
     * error status that makes getInputStream throw. The call blocks, so run it off the main
     * thread.
     */
    public String makeServiceCall(String reqUrl) {
        String response = null;
        try {
            URL url = new URL(reqUrl);
            HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            conn.setRequestMethod("GET");
            // read the response
            InputStream in = new BufferedInputStream(conn.getInputStream());
            response = convertStreamToString(in);
        } catch (Exception ignored) {
        }
        return response;
    }


    /**
     * Reads UTF-8 lines and joins them with '\n', so "a\r\nb" becomes "a\nb\n". The stream is
     * closed on every path. A read error partway through returns the text read so far rather than
     * null.
     */
    private String convertStreamToString(InputStream is) {
        BufferedReader reader;

        try {
            reader = new BufferedReader(
                    new InputStreamReader(is, "UTF-8"));
        } catch (Exception e) {
            try {
                is.close();
            } catch (IOException e1) {
                e.printStackTrace();
            }
            // Null comes back only when the reader cannot be built, and makeServiceCall passes it
            // on as its own result.
            return null;
        }
        StringBuilder sb = new StringBuilder();

        try {
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
}
