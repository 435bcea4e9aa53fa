/*
 * Turns ringtone JSON into lists of RingtoneItem objects. GetRingtonesFromJson reads one
 * category's "ringtones" array, from the bundled default asset or from a downloaded category file,
 * and fills each item with localized names, author and licence data, a resized image URL, a sound
 * file path or resource id, duration, ids and a list position. GetSearchRingtonesFromJson builds
 * lighter search items for every resolvable category from a stored or bundled JSON map and writes
 * them to the search database.
 */
package com.helper.json.ringtones_parsers.ringtones;

import android.content.Context;
import android.util.Log;

import com.landetor.ringtones.models.CategoryModel;
import com.landetor.ringtones.models.RingtoneItem;
import com.landetor.ringtones.models.RingtoneItem.RINGTONE_TYPE;
import com.landetor.template.AppClass;
import com.helper.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class RingtonesJsonParser {
    private static final String LOG_TAG = RingtonesJsonParser.class.getSimpleName();
    /**
     * Keys read from each ringtone object; every key except image_url is read with getString or
     * getJSONObject, so a missing one throws and ends the whole parse.
     */
    private static final String ringtonesRoot_JSON_TAG ="ringtones";
    private static final String ringtoneName_JSON_TAG = "name";
    private static final String ringtoneAutorName_JSON_TAG = "author";
    private static final String ringtoneAutorUrl_JSON_TAG = "author_url";
    private static final String ringtonePrivacyPolicyName_JSON_TAG = "licence_name";
    private static final String ringtonePrivacyPolicyLink_JSON_TAG = "licence_url";
    private static final String ringtoneImageUrl_JSON_TAG = "image_url";
    private static final String ringtoneFileName_JSON_TAG = "file_name";

    public static final String RINGTONES_JSON_FILE_NAME = "ringtones.json";

    /**
     * Returns items in JSON array order, or null if anything fails: reading the file, parsing, a
     * missing required key or an unresolvable category. Callers must handle null.
     * categoryProductUrl selects the category model, the local JSON path, the sound file paths and
     * the ids.
     */
    public static ArrayList<RingtoneItem> GetRingtonesFromJson(Context context, String categoryProductUrl, RINGTONE_TYPE ringtone_type){
        // Size token for image URLs: the ringtone image width in px is divided by 2 on screens
        // wider than 1080, otherwise by 1.5, then truncated. A width of 600 gives "s300" on a 1440
        // screen and "s400" on a 1080 one.
        int image_size_height_width = (Utils.screenWidth > 1080 ? (int)(Utils.ReturnRingtoneImageWidthSizeOfPx(AppClass.getAppContext())/2f) : (int)(Utils.ReturnRingtoneImageWidthSizeOfPx(AppClass.getAppContext()) / 1.5f));
        String image_size = "s"+String.valueOf(image_size_height_width);

            JSONArray ringtones;
            JSONObject root;
            ArrayList<RingtoneItem> ringtoneItems = new ArrayList<>();
            FileInputStream fileInputStream= null;
            try {
                CategoryModel categoryModel = Utils.ReturnCategoryModelFromUrl(context, categoryProductUrl);
                String json = null;
                String filePath = Utils.ReturnJsonCategoryPath(context, categoryProductUrl);
                // Only LOCAL_PATH_TYPE reads the category file from storage; every other type
                // ignores filePath and uses the bundled default JSON.
                if(ringtone_type!= RINGTONE_TYPE.LOCAL_PATH_TYPE){
                    json = Utils.loadJSONFromAsset(context, "default_ringtones/"+RINGTONES_JSON_FILE_NAME);
                }else {

                        File file = new File(filePath);
                        fileInputStream = new FileInputStream(file);
                        FileChannel fileChannel = fileInputStream.getChannel();
                        MappedByteBuffer mappedByteBuffers = fileChannel.map(FileChannel.MapMode.READ_ONLY, 0, fileChannel.size());
                        json = Charset.defaultCharset().decode(mappedByteBuffers).toString();

                }
                // The root must be an object holding a "ringtones" array, or the catch below
                // returns null.
                root = new JSONObject(json);
                ringtones = root.getJSONArray(ringtonesRoot_JSON_TAG);
                for ( int i= 0 ; i < ringtones.length(); i++){
                    JSONObject ringtone = ringtones.getJSONObject(i);
                    RingtoneItem ringtoneItem = new RingtoneItem();
                    HashMap<String, String> hashMap = new HashMap<>();

                    // name maps each key to a localized name; each value is trimmed of unwanted
                    // spaces and stored under its key.
                    JSONObject name = ringtone.getJSONObject(ringtoneName_JSON_TAG);
                    Iterator<String> keys = name.keys();
                    while (keys.hasNext()){
                        String key = keys.next();
                        String keyName = name.getString(key);
                        keyName = Utils.RemoveUnwantedSpaces(keyName);
                        hashMap.put(key, keyName);
                    }
                    ringtoneItem.setRingtoneNameHashTable(hashMap);
                    ringtoneItem.setRingtone_type(ringtone_type);
                    ringtoneItem.setAuthorName(ringtone.getString(ringtoneAutorName_JSON_TAG));
                    ringtoneItem.setAuthorUrl(ringtone.getString(ringtoneAutorUrl_JSON_TAG));
                    ringtoneItem.setPrivacyPolicyName(ringtone.getString(ringtonePrivacyPolicyName_JSON_TAG));
                    ringtoneItem.setPrivacyPolicyLink(ringtone.getString(ringtonePrivacyPolicyLink_JSON_TAG));
                    if(ringtone.has(ringtoneImageUrl_JSON_TAG)) {
                        String imageUrl = ringtone.getString(ringtoneImageUrl_JSON_TAG);
                        try {
                            // Replaces each s1600 segment, or if there is none each s1920 segment,
                            // with the token, e.g. ".../s1600/a.jpg" becomes ".../s300/a.jpg";
                            // other URLs are kept unchanged.
                            if (imageUrl.contains("s1600")) {
                                imageUrl = imageUrl.replace("s1600", image_size);
                            } else if (imageUrl.contains("s1920")) {
                                imageUrl = imageUrl.replace("s1920", image_size);
                            }
                        } catch (Exception e) {
                        }
                        ringtoneItem.setImageURL(imageUrl);
                    }else {
                        // Without image_url the item gets the fixed string invalid_link, never
                        // null.
                        String defaultUrl = "invalid_link";
                        ringtoneItem.setImageURL(defaultUrl);
                    }
                    String ringtoneFileName = ringtone.getString(ringtoneFileName_JSON_TAG);
                    ringtoneItem.setSoundFileName(ringtoneFileName);

                    // Local ringtones point at a file under the downloaded category, others at a
                    // bundled resource id found by file name; the duration lookup gets the same
                    // type.
                    if(ringtone_type==RINGTONE_TYPE.LOCAL_PATH_TYPE) {
                        ringtoneItem.setSoundFilePath(Utils.ReturnRingtoneSoundFileFullPath(context, categoryProductUrl, ringtoneFileName));
                    }else{
                        ringtoneItem.setSoundFileRid(Utils.ReturnDefaultSoundFileRID(context, ringtoneFileName));
                    }

                    ringtoneItem.setRingtoneDurration(Utils.ReturnMp3Durration(context, ringtoneItem, ringtone_type));
                    ringtoneItem.setCategoryID(categoryModel.getCategoryID());
                    ringtoneItem.setRingtoneID(Utils.GenerateRingtoneUniqueID(categoryProductUrl, ringtoneFileName));


                    int position;
                    // Downloaded ringtones of the default category are numbered after the bundled
                    // ones: with 5 default ringtones, i = 0 gets position 5 and i = 2 gets 7. All
                    // other items keep their array index.
                    if(categoryModel.isDefaultCategory()&& ringtone_type == RINGTONE_TYPE.LOCAL_PATH_TYPE){
                        position = i + Utils.GetNumOfDefaultRingtones(context);
                    }else {
                        position = i;
                    }
                    ringtoneItem.setRingtoneJsonPositionInList(position);

                    ringtoneItems.add(ringtoneItem);

                }

                // The stream is non-null only on the local-file branch; the mapped buffer was
                // already decoded, so closing here loses nothing.
                try {
                    if (fileInputStream != null) {
                        fileInputStream.close();
                    }
                }catch (Exception ee){
                    //ignore
                }

                return ringtoneItems;
            } catch (Exception e) {
                // Closes the stream if it was opened; close errors, including a never-opened
                // stream, are ignored, and no partial list is returned.
                try {
                    fileInputStream.close();
                }catch (Exception ee){
                    //ignore
                }
               return null;
            }

    }

    /**
     * Fills only category id, name table, a "-:-" duration and the index within the category; the
     * result, even when empty, is written to the search database before it is returned.
     */
    public static ArrayList<RingtoneItem> GetSearchRingtonesFromJson(Context context){

        JSONObject root;
        ArrayList<RingtoneItem> ringtoneItems = new ArrayList<>();
        try {
            // A stored JSON under the preference key wins over the bundled all_ringtones.json,
            // which is still loaded as the default argument. Each root key is a category product
            // URL mapping to its ringtone array.
            String json = AppClass.getSharedPreferences().getString("SEARCH_RINGTONE_LIST_PREFSSS_KEY", Utils.loadJSONFromAsset(context,"search_ringtones/all_ringtones.json"));
            Log.i("test_search_term", "GetSearchRingtonesFromJson called : "+json.toString());
            root = new JSONObject(json);

            Iterator<String> categoryJsonIterator = root.keys();
            while (categoryJsonIterator.hasNext()){
                String categoryProductUrl = categoryJsonIterator.next();
                CategoryModel categoryModel = Utils.ReturnCategoryModelFromUrl(context, categoryProductUrl);
                // Categories that cannot be resolved from their URL are skipped, not fatal.
                if(categoryModel==null){
                    continue;
                }
               JSONArray ringtonesFromCategoryArray = root.getJSONArray(categoryProductUrl);
                Log.i("test_search_term", "GetSearchRingtonesFromJson ringtonesFromCategoryArray : "+ringtonesFromCategoryArray.length());
                for (int i = 0; i < ringtonesFromCategoryArray.length(); i++) {
                    RingtoneItem ringtoneItem = new RingtoneItem();
                    ringtoneItem.setCategoryID(categoryModel.getCategoryID());
                    JSONObject ringtone = ringtonesFromCategoryArray.getJSONObject(i);
                    HashMap<String, String> hashMap = new HashMap<>();
                    JSONObject name = ringtone.getJSONObject(ringtoneName_JSON_TAG);
                    Iterator<String> keys = name.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String keyName = name.getString(key);
                        keyName = Utils.RemoveUnwantedSpaces(keyName);
                        hashMap.put(key, keyName);
                        Log.i("test_search_term", "GetSearchRingtonesFromJson upisuje ime ringtona : za jezik: "+key + " ime: "+keyName);
                    }
                    ringtoneItem.setRingtoneNameHashTable(hashMap);
                    ringtoneItem.setRingtoneDurration("-:-");
                    ringtoneItem.setRingtoneJsonPositionInList(i);

                    ringtoneItems.add(ringtoneItem);
                }
            }
        } catch (Exception e) {
            // A parse error drops items collected so far, so the database gets an empty list
            // rather than a partial one.
            ringtoneItems = new ArrayList<>();
            Log.i("test_search_term", "Exception--> "+e.toString());
        }
        Log.i("test_search_term", "GetSearchRingtonesFromJson zove insert in database");
        AppClass.getRingtonesSearchDatabase().InsertRingtonesInDatabase(AppClass.getAppContext(), ringtoneItems);

        return ringtoneItems;
    }
}
