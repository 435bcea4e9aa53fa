/*
 * Downloads the wallpapers JSON zip in the background and unpacks it through ZipManager.
 * StartwallapersTaskIfNeded gates execution on a validity flag and the time of the last successful
 * run. doInBackground clears the flag, streams the zip into a directory, unzips it and deletes
 * that directory. onPostExecute sets the flag and stores the success time only when unzipping
 * reported success. The succsess field carries that result from the background thread to the main
 * thread.
 */
package com.helper.json.wallpapers_parsers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.landetor.template.AppClass;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.helper.json.wallpapers_parsers.categories.WallpapersCategoriesJsonParser;
import com.helper.utils.Utils;
import com.helper.zipFileHelper.ZipManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class GetWallpapersJsonsTask extends AsyncTask {
    Context context;
    SharedPreferences sharedPreferences;
    /**
     * Three days in milliseconds: 3*24*60*60*1000 = 259,200,000.
     */
    private static long TIME_PERIOD_FOR_UPDATE = 3 * 24 * 60 *60 *1000l;
    boolean succsess = false;
    /**
     * Preference key holding the time of the last successful update, in milliseconds since the
     * epoch.
     */
    private static final String LAST_SUSSCESFULL_TIME_FOR_WALLPAPERS_JSON_CATEGORIES_UPDATE = "LAST_SUSSCESFULL_TIME_WALLPAPERS_DATA_MIG_2";

    public GetWallpapersJsonsTask(Context context) {
        this.context = context;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Executes only when the valid flag is false and more than three days have passed since the
     * last success. With no stored time the default -1 makes the difference exceed the period, so
     * the first check runs. AsyncTask allows one execute per instance, so a repeat call on the
     * same object throws.
     */
    public void StartwallapersTaskIfNeded(){
        boolean valid = AppClass.getSharedPreferences().getBoolean(WallpapersCategoriesJsonParser.downloaded_data_wallpapers_valid_key, false);
        if(!valid) {
            long previousTime = sharedPreferences.getLong(LAST_SUSSCESFULL_TIME_FOR_WALLPAPERS_JSON_CATEGORIES_UPDATE, -1l);
            long diff = System.currentTimeMillis() - previousTime;
            if (diff > TIME_PERIOD_FOR_UPDATE) {
                execute();
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        succsess = false;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Clearing the flag first means a failed or interrupted run leaves the data marked
        // invalid.
        sharedPreferences.edit().putBoolean(WallpapersCategoriesJsonParser.downloaded_data_wallpapers_valid_key, false).apply();
        String zipDirectoryPath = null;
        zipDirectoryPath = Utils.ReturnWallapersJsonsZipDirectoryFinalPath(context);
        File zipDirectory = new File(zipDirectoryPath);
        zipDirectory.mkdirs();
        String wallapersDataFilePath = zipDirectoryPath + File.separator+"wallapers_jsons.zip";
        InputStream inputStream = null;
        OutputStream output = null;
        try {
            // The URL is the content server resource followed by the zip path resource;
            // connections are wrapped for Firebase Performance monitoring.
            URL url = new URL(context.getString(com.landetor.template.R.string.content_server_url) + context.getString(com.landetor.template.R.string.wallpapers_jsons_zip_path));
            URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            connection.connect();
            connection.getContentLength();
            // download the file
            inputStream = new BufferedInputStream(FirebasePerfUrlConnection.openStream(url), 8192);
            // Output stream
            output = new FileOutputStream(wallapersDataFilePath);


            byte data[] = new byte[1024];

            int count;
            // Copies 1024-byte chunks until read returns -1, writing only the count actually read.
            while ((count = inputStream.read(data)) != -1) {
                // writing data to file
                output.write(data, 0, count);
            }
            // flushing output
            output.flush();

            // closing streams
            output.close();
            inputStream.close();

            //Beginning unzip
            InputStream zipfile = null;
            File downloadedZipFile = new File(wallapersDataFilePath);
            zipfile = new FileInputStream(downloadedZipFile);
            // The result is what the unzip reports, so a download alone does not count as success.
            succsess = ZipManager.UnzipWallpaperJsons(context, zipfile);

            // The zip and its directory are removed after unzipping, whether it succeeded or not.
            Utils.DeleteDirectory(zipDirectory);
        }catch (Exception e){

        } finally {
            // A failed copy leaves no stream open; closing a closed stream does nothing.
            try {
                if (output != null) output.close();
                if (inputStream != null) inputStream.close();
            } catch (Exception e) {
            }
        }
        return succsess;
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        super.onProgressUpdate(values);
    }

    /**
     * Runs on the main thread after doInBackground; a failed run keeps the old time, so the next
     * attempt still waits three days from the last success.
     */
    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        if(succsess){
            sharedPreferences.edit().putBoolean(WallpapersCategoriesJsonParser.downloaded_data_wallpapers_valid_key, true).apply();
            sharedPreferences.edit().putLong(LAST_SUSSCESFULL_TIME_FOR_WALLPAPERS_JSON_CATEGORIES_UPDATE, System.currentTimeMillis()).apply();
        }



    }

    /**
     * Requests cancellation with thread interruption; any exception from cancel is ignored.
     */
    public void StopTask(){
        try {
            cancel(true);
        }catch (Exception ce){
            //ignore
        }
    }
}
