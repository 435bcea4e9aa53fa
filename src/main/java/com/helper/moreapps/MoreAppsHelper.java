/*
 * Refreshes a cached publisher ID in SharedPreferences from a remote JSON file, at most once per
 * check interval. VratiTerminZaPretragu returns the current value.
 * ProveriTerminZaMoreAppsPoPotrebi starts this AsyncTask only when the last successful check is
 * old enough. The download runs in doInBackground, and onPostExecute stores the ID and the success
 * time. An AsyncTask can be executed only once, so calling the check again on the same instance
 * after it has started throws IllegalStateException.
 */
package com.helper.moreapps;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.google.firebase.perf.network.FirebasePerfHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class MoreAppsHelper extends AsyncTask<String , String , String> {
    private Context con;

    public  MoreAppsHelper(Context context)
    {
        con=context;
    }

    /**
     * Returns DefaultPublisherId until a successful check has stored a value.
     */
    public String VratiTerminZaPretragu() {

        SharedPreferences sp= PreferenceManager.getDefaultSharedPreferences(con);
        return sp.getString(StaticMembersMoreApps.KLJUC_TERMIN_ZA_PRETRAGU_MORE_APPS,StaticMembersMoreApps.DefaultPublisherId);
    }

    /**
     * Proverava da li je termin za pretragnje vazeci i proveravamo da li
     * je termin za publisher ID i vazeci
     */
    public void ProveriTerminZaMoreAppsPoPotrebi() {

        SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(con);
        long VremeZadnjeUspesnePretrage=sp.getLong(StaticMembersMoreApps.KLJUC_VREME_ZADNJE_USPESNE_PROVERE_MORE_APPS,-1);

        // With no stored time, the default of -1 makes the difference exceed the limit, so the
        // first check always runs. The limit of 259200000 ms is 72 hours. Only successes store the
        // time, so a failed check is retried on the next call.
        if ((System.currentTimeMillis() - VremeZadnjeUspesnePretrage) > StaticMembersMoreApps.VREME_ZA_PROVERU_JSON) {
            // PROVERAVAMO PUBLISHER KOD
            this.execute(StaticMembersMoreApps.LINK_NA_MORE_APPS);
        }
    }


    /**
     * Returns the body as text only for status 200, decoded by ByteArrayOutputStream.toString with
     * the default charset. Any other status, or a protocol or I/O error, leaves null. Only
     * params[0] is used.
     */
    @Override
    protected String doInBackground(String... params)  {
        String JsonContent =null;
        try {

            // Kreiramo HTTP za http zahtev
            DefaultHttpClient httpclient = new DefaultHttpClient();
            // Saljemo GET zahtev
            HttpResponse response = FirebasePerfHttpClient.execute(httpclient, new HttpGet(params[0]));
            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            if (statusCode == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                entity.writeTo(out);
                JsonContent = out.toString();
                out.close();
            } else {
                // Nije 200 kod (OK status)
                // BACAMO IZUZETAK U CATCH BLOK
                response.getEntity().getContent().close();
                throw new IOException(statusLine.getReasonPhrase());
            }
        } catch (ClientProtocolException e) {

        } catch (IOException e) {

        }
        return JsonContent;
    }

    /**
     * Runs on the main thread. A malformed response, the null left by a failed download, or a
     * missing "publisher_ID" leaves the ERROR marker. In that case nothing is written and the
     * earlier value stays.
     */
    @Override
    protected void onPostExecute(String JsonRepsonse) {


        super.onPostExecute(JsonRepsonse);
        String PublisherIdFromJson=StaticMembersMoreApps.ERROR;
        JSONObject jsonRoot=null;
        try {
            jsonRoot=new JSONObject(JsonRepsonse);
            PublisherIdFromJson=jsonRoot.getString(StaticMembersMoreApps.TAG_TERMIN_ZA_PRETRAGU);

        } catch (Exception e) {
        }

        if (!PublisherIdFromJson.equals(StaticMembersMoreApps.ERROR)) {
            SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(con);
            long VremeModifikacije=System.currentTimeMillis();
            // The time and the ID are written through two separate editors, each applied
            // asynchronously, so they are not stored as one atomic change.
            sp.edit().putLong(StaticMembersMoreApps.KLJUC_VREME_ZADNJE_USPESNE_PROVERE_MORE_APPS,VremeModifikacije).apply();
            sp.edit().putString(StaticMembersMoreApps.KLJUC_TERMIN_ZA_PRETRAGU_MORE_APPS,PublisherIdFromJson).apply();
        }
    }

    /**
     * cancel(true) interrupts a running download and stops onPostExecute from being delivered; it
     * has no effect once the task has finished.
     */
    public void onDestroy() {
        try {
             this.cancel(true);
        } catch (Exception e) {

        }
    }
}
