package com.landetor.ringtones.models;

/**
 * Ringtone item returned by a ringtone search
 */
public class SearchedRingtoneItem extends RingtoneItem{

    // Whether the ringtone belongs to a category that has already been downloaded
    boolean fromDownloadedCategory = true;

    /**
     * Defaults to true; the search database sets it to false for every item it returns.
     */
    public boolean isFromDownloadedCategory() {
        return fromDownloadedCategory;
    }

    public void setFromDownloadedCategory(boolean fromDownloadedCategory) {
        this.fromDownloadedCategory = fromDownloadedCategory;
    }
}
