/*
 * Downloads the categories JSON on a background thread and saves any response to default
 * SharedPreferences under the key CategoriesJsonParser.ParseJson reads first. The next parse then
 * uses the downloaded copy instead of the bundled asset.
 */
package com.helper.json.ringtones_parsers.categories;

import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.helper.json.http.HttpHandler;

public class GetCategoriesTask extends AsyncTask<Void, Object, Object> {

    private static final String LOG_TAG = GetCategoriesTask.class.getSimpleName();
    String requestUrl;
    Context context;


    public GetCategoriesTask(Context context, String requestUrl) {
        this.requestUrl = requestUrl;
        this.context = context;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Void... voids) {
        // Runs off the main thread, and a failed request returns null.
        return new HttpHandler().makeServiceCall(getRequestUrl());
    }


    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);

        String jsonString = (String) result;
        // Null means the request failed, so the previously saved copy is kept. A non-null body is
        // saved without checking that it is valid JSON.
        if (jsonString != null) {
            SaveJsonOnPrefs(jsonString);
        }
    }

    public void StopTask() {
        try {
            // cancel(true) may interrupt the running download, and a cancelled task skips
            // onPostExecute, so nothing is saved.
            cancel(true);
        } catch (Exception er) {
        }
    }


    /**
     * Replaces any categories JSON saved earlier under the key that ParseJson reads.
     */
    private void SaveJsonOnPrefs(String jsonString) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString("KEY_SHARED_PREFSSS_CATEGORIES_JSON", jsonString)
                .apply();
    }
}
