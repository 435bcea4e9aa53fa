/*
 * Polls the DownloadManager once a second for unfinished downloads and reports each one's progress
 * through its interface. progresCheckerStarted controls both the rescheduling and the reports, so
 * a stop takes effect even during a run. The checker stops itself once no unfinished downloads
 * remain, and startProgressChecker must be called to resume.
 */
package com.helper.custom.downloadmanager;

import android.app.DownloadManager;
import android.database.Cursor;
import android.os.Handler;

public class DownloaderProgressChecker {

    private static final int PROGRESS_DELAY = 1000;

    /**
     * Created with no Looper argument, so it uses the Looper of the constructing thread, and every
     * poll runs on that thread.
     */
    Handler handler = new Handler();

    private DownloadProgreesCheckerInterface downloadProgreesCheckerInterface;

    public void setDownloadProgreesCheckerInterface(DownloadProgreesCheckerInterface downloadProgreesCheckerInterface) {
        this.downloadProgreesCheckerInterface = downloadProgreesCheckerInterface;
    }

    public interface DownloadProgreesCheckerInterface{
        DownloadManager retunDownloadManager();
        void ProgressChanged(long downloadID,String downloadLink,double progress);
    }

    private Runnable progressChecker = new Runnable() {
        @Override
        public void run() {
            try {
                checkProgress();
            } catch (Exception e) {
            } finally {
                // Keep polling only while the checker has not been stopped
                if (progresCheckerStarted) {
                    // Rescheduling sits in finally, so a failed query does not end polling.
                    handler.postDelayed(progressChecker, PROGRESS_DELAY);
                }
            }

        }
    };

    private void checkProgress(){

        DownloadManager.Query q = new DownloadManager.Query();
        q.setFilterByStatus(DownloadManager.STATUS_PAUSED|DownloadManager.STATUS_PENDING|DownloadManager.STATUS_RUNNING);
        Cursor cursor = downloadProgreesCheckerInterface.retunDownloadManager().query(q);
        if (!cursor.moveToFirst()) {
            cursor.close();
            // Nothing left to watch, so polling ends until startProgressChecker is called again.
            stopProgressChecker();
            return;
        }
        do {

            long downloadId = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
            long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            long bytes_downloaded = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            String downloadLink = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI));
            double progress = 0;

            if (total>0&&bytes_downloaded>0) {
                // Example: 250,000 of 1,000,000 bytes gives 0.25; an unknown total or zero bytes
                // leaves progress at 0.
                progress = ((double) bytes_downloaded) / total;
            }

            if (progresCheckerStarted) {
                downloadProgreesCheckerInterface.ProgressChanged(downloadId, downloadLink, progress);
            }

        } while (cursor.moveToNext());
        cursor.close();
    }

    boolean progresCheckerStarted;
    public void startProgressChecker(){
        // Removing any pending run first keeps repeated starts from queueing two polling chains.
        stopProgressChecker();
        handler.postDelayed(progressChecker, 0);
        progresCheckerStarted=true;
    }
    public void stopProgressChecker(){
        progresCheckerStarted=false;
        handler.removeCallbacks(progressChecker);
    }
}
