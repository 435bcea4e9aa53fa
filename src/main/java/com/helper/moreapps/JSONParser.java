/*
 * Downloads the body at a URL with a GET request and parses it as a JSON object. The response
 * stream, raw text and parsed object live in static fields, so every instance shares them and each
 * call overwrites what the previous call left.
 */
package com.helper.moreapps;

import com.google.firebase.perf.network.FirebasePerfHttpClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

    static InputStream is = null;
    static JSONObject jobj = null;
    static String json = "";

    public JSONParser()
    {

    }
    /**
     * Sends the request through FirebasePerfHttpClient rather than calling the client directly.
     * Each network, read or parse failure is rethrown as a bare Exception with no message or
     * cause. The body is read as UTF-8 line by line and rejoined with "\n".
     */
    public JSONObject getJSONFromUrl(String url) throws Exception {

        try {

            // PRISTUPANJE URL preko HTTP metode koju saljemo
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);

            HttpResponse httpResponse = FirebasePerfHttpClient.execute(httpClient, httpGet);
            HttpEntity httpEntity = httpResponse.getEntity();
            is = httpEntity.getContent();
        }
        catch (UnsupportedEncodingException e) {
            throw  new Exception();
        } catch (ClientProtocolException e) {
            throw  new Exception();
        } catch (IOException e) {
            throw  new Exception();
        }

        // =================== PRIMANJE PODATAKA OD URLA =============================
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            is.close();
            json = sb.toString();
        } catch (Exception e) {
            // The stream is closed before rethrowing, so a failed read does not leave the
            // connection open.
            is.close();
            throw  new Exception();
        }

        // try parse the string to a JSON object
        try {
            jobj = new JSONObject(json);
        } catch (JSONException e) {
            throw  new Exception();
        }

        // return JSON Object
        return jobj;

    }}
