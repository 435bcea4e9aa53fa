/*
 * Wraps the system DownloadManager to queue category zip downloads, cancel them and pass on their
 * progress. The constructor saves the instance in a static field, gets the download service and
 * connects a DownloaderProgressChecker, whose callbacks forward progress to the listener and
 * return this same DownloadManager. Polling is started by StartDownload and onResume and stopped
 * by onPause. CancelAllDownloadsThatAreNotFoundInLastJsonVersion compares unfinished downloads and
 * saved download flags against the category map from Utils and brings them into line.
 */
package com.helper.custom.downloadmanager;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.landetor.ringtones.models.CategoryModel;
import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.helper.notifs.downloadstate.DownloadStateNotifs;
import com.helper.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomDownloadManager {

    private static CustomDownloadManager customDownloadManager;
    public DownloadManager getDownloadManager() {
        return downloadManager;
    }

    private DownloadManager downloadManager;
    private DownloaderProgressChecker downloaderProgressChecker;

    CustomDownloadManagerInterface customDownloadManagerInterface;

    public void setCustomDownloadManagerInterface(CustomDownloadManagerInterface customDownloadManagerInterface) {
        this.customDownloadManagerInterface = customDownloadManagerInterface;
    }

    Context context;

    public CustomDownloadManager(Context context) {
        this.context = context;
        customDownloadManager = this;

        // The service comes from the application context, not from the context passed in.
        downloadManager = (DownloadManager) AppClass.getAppContext().getSystemService(Context.DOWNLOAD_SERVICE);

        downloaderProgressChecker = new DownloaderProgressChecker();

        downloaderProgressChecker.setDownloadProgreesCheckerInterface(new DownloaderProgressChecker.DownloadProgreesCheckerInterface() {
            @Override
            public void ProgressChanged(long downloadId, String downloadLink, double progress) {
                // Forwards directly to the listener, so set it before polling reports anything.
                customDownloadManagerInterface.ProgressChanged(downloadId,downloadLink,progress);
            }

            @Override
            public DownloadManager retunDownloadManager() {
                return downloadManager;
            }
        });
    }

    public void StartProgressChecker(){
        downloaderProgressChecker.startProgressChecker();
    }

    public void StopProgressChecker(){
        downloaderProgressChecker.stopProgressChecker();
    }

    /**
     * Polling follows the host's resume and pause, so progress is read only while the host is
     * visible.
     */
    public void onResume(){
        StartProgressChecker();
    }

    public void onPause(){
        StopProgressChecker();
    }

    /**
     * Returns the DownloadManager id, or -1 when queueing throws.
     */
    public long StartDownload(String downloadLink,String title){

        long downloadId=-1;

        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadLink));
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            request.setTitle(AppClass.getAppContext().getString(R.string.app_name));
            request.setDescription(title);
            // The file name comes from the link: if GenerateCategoryIDFromLink returns 7, the zip
            // is saved as category_7.zip at the root of the app's external files directory.
            request.setDestinationInExternalFilesDir(AppClass.getAppContext(), null, "category_" + Utils.GenerateCategoryIDFromLink(downloadLink) + ".zip");
            downloadId = downloadManager.enqueue(request);

            // Restarts polling so the new download is reported; startProgressChecker stops any
            // pending run first.
            downloaderProgressChecker.startProgressChecker();

        }
        catch (Exception e){
            // On failure, broadcasts the link under a fixed action and shows an error notification
            // only when MainActivity is not resumed.
            Intent downloadFailedIntent=new Intent();
            downloadFailedIntent.setAction("ACTION_DOWNLOAD_RECIVER_ACTIVITY_FAILEDcom.bestringtonesapps.romanticloveringtones");
            downloadFailedIntent.putExtra("KEY_BUNDLE_RECEIVER_ACTIVITY_URL",downloadLink);
            context.sendBroadcast(downloadFailedIntent);
            CategoryModel downloadedCategory = Utils.ReturnCategoryModelFromUrl(context,downloadLink);
            if (!MainActivity.ActResumed) {
                DownloadStateNotifs.ShowNotif(context, downloadedCategory, DownloadStateNotifs.DOWNLOAD_STATE_NOTIF.ERROR);
            }
        }

        return downloadId;
    }

    public void CancelDownload(long downloadId){
        try {
            // Errors from removal, such as an unknown id, are ignored.
            downloadManager.remove(downloadId);
        } catch (Exception ex) {
        }
    }

    public void CancelAllDownloads() {
        try {
            DownloadManager.Query q = new DownloadManager.Query();
            // The status bitmask selects only unfinished downloads, so completed and failed
            // entries are left alone.
            q.setFilterByStatus(DownloadManager.STATUS_PAUSED|DownloadManager.STATUS_PENDING|DownloadManager.STATUS_RUNNING);
            Cursor cursor = downloadManager.query(q);
            if (cursor.moveToFirst()) {
                do {
                    long downloadId = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));

                    try {
                        downloadManager.remove(downloadId);
                    } catch (Exception ex) {
                    }

                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
        }
    }

    public void CancelAllDownloadsThatAreNotFoundInLastJsonVersion(Context context){
        try {
            // The category values are copied into a list for the two steps below, which stop
            // downloads first and then clear flags.
            HashMap<Integer,CategoryModel> categoryModelHashMap = Utils.ReturnFinalHashMapCategories(context);
            ArrayList<CategoryModel> categoryModels = new ArrayList<>();

            for (Integer key:categoryModelHashMap.keySet()){
                categoryModels.add(categoryModelHashMap.get(key));
            }

            StopDownloadOfNotFoundCategories(categoryModels);
            UnMarkUnzippingStateForAllCategories(categoryModels);
        }
        catch (Exception e){

        }
    }

    /**
     * Stops the download of a category that is not any more
     * the latest json file(last version)
     */
    private void StopDownloadOfNotFoundCategories(ArrayList<CategoryModel> categoryModels){

        // Keeps downloads whose id matches a category's assigned id and removes the rest. Example:
        // with assigned ids 12 and 15 and running ids 12 and 13, only 13 is removed.
        DownloadManager.Query q = new DownloadManager.Query();
        q.setFilterByStatus(DownloadManager.STATUS_PAUSED|DownloadManager.STATUS_PENDING|DownloadManager.STATUS_RUNNING);
        Cursor cursor = downloadManager.query(q);
        if (cursor.moveToFirst()) {
            do {

                long downloadId = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));

                boolean dmidFound = false;
                for (CategoryModel categoryModel:categoryModels) {
                    if (categoryModel.getAssignedDMID() == downloadId) {
                        dmidFound = true;
                        break;
                    }
                }

                if (dmidFound){
                    // In a do-while, continue jumps to the moveToNext() condition, so the cursor
                    // still advances.
                    continue;
                }

                try {
                    downloadManager.remove(downloadId);
                } catch (Exception ex) {
                }

            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * For categories that are marked both as downloaded and as unzipping,
     * clears the downloaded mark and the assigned download id.
     */
    private void UnMarkUnzippingStateForAllCategories(ArrayList<CategoryModel> categoryModels){
        // Uses the default preferences of the constructor's context, not the method's context
        // argument.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        for (CategoryModel categoryModel:categoryModels){
            boolean downloadCompletedState = sharedPref.getBoolean(Utils.GenerateDownloadKeyFromLink(categoryModel.getPackageUrl()), false);
            if (downloadCompletedState){
                boolean unzippingState = sharedPref.getBoolean(Utils.GenerateUnzipingStateKeyFromLink(categoryModel.getPackageUrl()), false);
                // When a category is flagged both downloaded and unzipping, only the downloaded
                // flag is cleared, and the assigned id is reset to -1 on the model object in the
                // list.
                if (unzippingState){
                    sharedPref.edit().putBoolean(Utils.GenerateDownloadKeyFromLink(categoryModel.getPackageUrl()), false).apply();
                    categoryModel.setAssignedDMID(-1);
                }
            }
        }
    }

    public interface CustomDownloadManagerInterface{
        /**
         * progress is a fraction from 0 to 1, not a percentage.
         */
        void ProgressChanged(long downloadID,String downloadLink,double progress);
    }
}
