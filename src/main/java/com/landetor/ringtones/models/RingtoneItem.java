/*
 * Models one ringtone row: its sound source (a raw resource ID or a file path, chosen by
 * RINGTONE_TYPE), duration, per-language names and credit fields. Its favorite flag, color index
 * and reordered list position live in SharedPreferences under keys built from ringtoneID. Each of
 * these has a default when nothing is stored. The Parcel form carries only type, ID, resource ID,
 * path, duration, name map (as Gson JSON) and file name, read in the same order they are written.
 */
package com.landetor.ringtones.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.landetor.template.AppClass;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class RingtoneItem extends RecyclerAbstractItemModel implements Parcelable {

    /**
     * Added to the JSON position to form the default final position, so ringtones with no stored
     * position land at 100000 and above.
     */
    private static final int NOT_EVENTED_RINGTONES_PRIORITY_BORDER = 100000;

    public enum RINGTONE_TYPE {
        RESOURCE_TYPE(1),
        LOCAL_PATH_TYPE(2);

        private final int value;

        RINGTONE_TYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Reverses getValue for 1 and 2; any other integer returns null.
         */
        public static RINGTONE_TYPE fromInteger(int x) {
            switch (x) {
                case 1:
                    return RESOURCE_TYPE;
                case 2:
                    return LOCAL_PATH_TYPE;
            }
            return null;
        }
    }

    // Ringtone Type
    private RINGTONE_TYPE ringtone_type;
    // Ringtone IDs
    private int categoryID;
    private int ringtoneID;
    /**
     * Also serves as the default color index and, after adding the border, as the default final
     * list position.
     */
    private int ringtoneJsonPositionInList;

    // In case Ringtone type is 1 - Resource (raw)
    private int soundFileRid;

    public RingtoneItem() {
        setRecycler_view_type(RECYCLER_VIEW_TYPE.RINGTONE_ITEM_TYPE);

    }

    // In case Ringtone type is 2 - Local path
    private String soundFilePath;
    /**
     * Kept as text rather than a number, here and in the search database column.
     */
    private String ringtoneDurration;
    private String imageURL;
    private String soundFileName;

    // Ringtone Name - Translated in all languages
    private HashMap<String, String> ringtoneNameHashTable;

    // Authors info
    private String authorName;
    private String authorUrl;

    // PP data
    private String privacyPolicyName;
    private String privacyPolicyLink;

    /**
     * The key is the ID followed by a suffix, for example ID 7 gives "7ringtones_color_index".
     */
    private String returnRingtoneColorIndexprefsKey() {
        return ringtoneID +"ringtones_color_index" ;
    }
    /**
     * Falls back to the JSON position when no color index has been stored, so ringtones with
     * different positions get different indices.
     */
    public int ReturnRingtoneColorIndex() {
        return AppClass.getSharedPreferences().getInt(returnRingtoneColorIndexprefsKey(), ringtoneJsonPositionInList);
    }
    public void SetRingtoneColorIndex(int colorIndex) {
        AppClass.getSharedPreferences().edit().putInt(returnRingtoneColorIndexprefsKey(), colorIndex).apply();
    }

    /**
     * Static so callers can build the key from an ID alone, for example 7 gives "7position".
     * returnRingtoneFinalPositionInList reads this same key.
     */
    public static String returnReoderedPositionKey(int ringtoneID) {
        return Integer.toString(ringtoneID) +"position" ;
    }


    public boolean isFavorite() {
        return AppClass.getSharedPreferences().getBoolean(returnRingtoneFavoriteSharedPrefsKey(), false);
    }

    public void setFavorite(boolean isFavorite) {
        AppClass.getSharedPreferences().edit().putBoolean(returnRingtoneFavoriteSharedPrefsKey(), isFavorite).apply();
    }


    public int getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(int categoryID) {
        this.categoryID = categoryID;
    }
    public String getRingtoneDurration() {
        return ringtoneDurration;
    }

    public void setRingtoneDurration(String durration) {
        ringtoneDurration = durration;
    }
    public int getRingtoneID() {
        return ringtoneID;
    }

    public void setRingtoneID(int ringtoneID) {
        this.ringtoneID = ringtoneID;
    }


    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }


    public int getRingtoneJsonPositionInList() {
        return ringtoneJsonPositionInList;
    }

    public void setRingtoneJsonPositionInList(int ringtoneJsonPositionInList) {
        this.ringtoneJsonPositionInList = ringtoneJsonPositionInList;
    }

    /**
     * A stored reordered position overrides the default. Without one, JSON position 3 becomes
     * 100003, so any stored position below 100000 compares lower than every default.
     */
    public int returnRingtoneFinalPositionInList() {
        int position_in_list = ringtoneJsonPositionInList+NOT_EVENTED_RINGTONES_PRIORITY_BORDER;

        return AppClass.getSharedPreferences().getInt(returnReoderedPositionKey(ringtoneID), position_in_list);
    }

    public String getSoundFileName() {
        return soundFileName;
    }

    public void setSoundFileName(String soundFileName) {
        this.soundFileName = soundFileName;
    }

    public RINGTONE_TYPE getRingtone_type() {
        return ringtone_type;
    }

    public void setRingtone_type(RINGTONE_TYPE ringtone_type) {
        this.ringtone_type = ringtone_type;
    }

    public int getSoundFileRid() {
        return soundFileRid;
    }

    public void setSoundFileRid(int soundFileRid) {
        this.soundFileRid = soundFileRid;
    }

    public String getSoundFilePath() {
        return soundFilePath;
    }

    public void setSoundFilePath(String soundFilePath) {
        this.soundFilePath = soundFilePath;
    }

    /**
     * Tries the requested language, then "en", then the literal "ringtone". For example,
     * {"en":"Bells"} asked for "fr" gives "Bells". The search database calls this with "en" to
     * fill its search column.
     */
    public String getRingtoneName(String languageCode) {
        if (ringtoneNameHashTable.containsKey(languageCode)) {
            return ringtoneNameHashTable.get(languageCode);
        }

        if (ringtoneNameHashTable.containsKey("en")) {
            return ringtoneNameHashTable.get("en");
        }
        return "ringtone";
    }

    public HashMap<String, String> getRingtoneNameHashTable() {
        return ringtoneNameHashTable;
    }

    public void setRingtoneNameHashTable(HashMap<String, String> nameHashTable) {
        ringtoneNameHashTable = nameHashTable;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getAuthorUrl() {
        return authorUrl;
    }

    public void setAuthorUrl(String authorUrl) {
        this.authorUrl = authorUrl;
    }

    public String getPrivacyPolicyName() {
        return privacyPolicyName;
    }

    public void setPrivacyPolicyName(String privacyPolicyName) {
        this.privacyPolicyName = privacyPolicyName;
    }

    public String getPrivacyPolicyLink() {
        return privacyPolicyLink;
    }

    public void setPrivacyPolicyLink(String privacyPolicyLink) {
        this.privacyPolicyLink = privacyPolicyLink;
    }

    /**
     * For example, ID 7 gives "7favorite"; a key that was never stored reads as not favorite.
     */
    private String returnRingtoneFavoriteSharedPrefsKey() {
        return Integer.toString(ringtoneID) + "favorite";
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them. Category ID, JSON position,
     * image URL, author and privacy-policy fields are not in the parcel and stay at their
     * defaults. An unknown type value becomes a null type through fromInteger.
     */
    public RingtoneItem(Parcel in) {
        ringtone_type = RINGTONE_TYPE.fromInteger(in.readInt());
        ringtoneID = in.readInt();
        soundFileRid = in.readInt();
        soundFilePath = in.readString();
        ringtoneDurration = in.readString();
        Gson gson = new Gson();
        Type ringtone_name_hash_map_type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        ringtoneNameHashTable = gson.fromJson(in.readString(),ringtone_name_hash_map_type);
        soundFileName = in.readString();
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        @Override
        public RingtoneItem createFromParcel(Parcel in) {
            return new RingtoneItem(in);
        }

        @Override
        public RingtoneItem[] newArray(int size) {
            return new RingtoneItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Mirrors the Parcel constructor. ringtone_type must be set, because its integer value is
     * written first.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ringtone_type.getValue());
        dest.writeInt(ringtoneID);
        dest.writeInt(soundFileRid);
        dest.writeString(soundFilePath);
        dest.writeString(ringtoneDurration);
        Gson gson = new Gson();
        String json_hash_map = gson.toJson(ringtoneNameHashTable);
        dest.writeString(json_hash_map);
        dest.writeString(soundFileName);
    }
}
