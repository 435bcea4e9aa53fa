/*
 * Turns one category's wallpaper JSON into WallpaperRecyclerModel objects, which the category
 * parser's refresh inserts into the database. Each entry's text fields are copied as they are. The
 * full-size link is forced to https. A smaller preview link is derived by swapping a size segment
 * in that URL for one based on the current screen width.
 */
package com.helper.json.wallpapers_parsers.wallpapers;

import com.landetor.wallpapers.models.WallpaperRecyclerModel;
import com.helper.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WallpapersJsonParser {
    // root i wallpapers objects za povlacenje podatka o wallpaper-ima u jsonu
    private final static String LOG_TAG = WallpapersJsonParser.class.getSimpleName();
    private static final String wallpapersRoot_JSON_TAG = "wallpapers";
    private final static String wallpaper_ID_JSON_TAG = "jedinstven_id";
    private final static String imageName_JSON_TAG = "naslovSlike";
    private final static String imageAuthor_JSON_TAG = "autor";
    private final static String imageAuthorLink_JSON_TAG = "sajtOdakleJeSlika";
    private final static String licenceName_JSON_TAG = "licenca";
    private final static String imageLicenceLink_JSON_TAG = "licenca_url";
    private final static String fullSizeImageLink_JSON_TAG = "urlVelikeSlikeZaPrikaz";

    /**
     * Entries come from the "wallpapers" array. Null input gives an empty list. If any entry lacks
     * a field, the method returns an empty list instead of the entries parsed so far.
     */
    public static ArrayList<WallpaperRecyclerModel> ParseWallpapersFromJson(int categoryID,String WallpapersFullJson) {


        float sirinaZaSlikuSaWallpaperima=0;
        // Screens wider than 1080 px divide the width by 3 and others by 2. A width of 1440 gives
        // 480 and the suffix "s480"; a width of 1080 gives 540 and "s540".
        if (Utils.screenWidth>1080) {
            sirinaZaSlikuSaWallpaperima=  (Utils.screenWidth) / 3f;
        }
        else {
            sirinaZaSlikuSaWallpaperima=  (Utils.screenWidth) / 2f;
        }

        // The cast truncates; for example, 1000 / 3 = 333.33 becomes 333.
        int sirinaZaSliku= (int)sirinaZaSlikuSaWallpaperima;
        // sufiks sa sirinom za link umanjene slike
        String sufiksZaLinkOveSlike="s"+sirinaZaSliku;
        // INICIJALIZACIJA RETURN LISTE
        ArrayList<WallpaperRecyclerModel> wallpapers=new ArrayList<>();
        if (WallpapersFullJson==null) {
            return wallpapers;
        }
        try {
            JSONObject jsonObject= new JSONObject(WallpapersFullJson);
            JSONArray root= jsonObject.getJSONArray(wallpapersRoot_JSON_TAG);

            WallpaperRecyclerModel model;
            JSONObject currentWallpaper;
            for (int i=0;i<root.length();i++) {
                currentWallpaper=root.getJSONObject(i);

                model=new WallpaperRecyclerModel();

                model.setCategoryID(categoryID);

                String wallpaper_ID=currentWallpaper.getString(wallpaper_ID_JSON_TAG);
                model.setWallpaper_ID(wallpaper_ID);

                String wallpaper_name=currentWallpaper.getString(imageName_JSON_TAG);
                model.setImageName(wallpaper_name);

                String wallpaper_author=currentWallpaper.getString(imageAuthor_JSON_TAG);
                model.setImageAuthor(wallpaper_author);

                String wallpaper_author_link=currentWallpaper.getString(imageAuthorLink_JSON_TAG);
                model.setImageAuthorLink(wallpaper_author_link);

                String licence_name=currentWallpaper.getString(licenceName_JSON_TAG);
                model.setLicenceName(licence_name);

                String licence_url=currentWallpaper.getString(imageLicenceLink_JSON_TAG);
                model.setImageLicenceLink(licence_url);

                // FULL size WALLPAPER LINK
                String fullSize_wallpaer_link=currentWallpaper.getString(fullSizeImageLink_JSON_TAG);

                // SIGURNOSNA PROVERA I ZAMENJUJEMO ZA HTTP U HTTPS
                if (!fullSize_wallpaer_link.startsWith("https")) {
                    fullSize_wallpaer_link=fullSize_wallpaer_link.replace("http","https");
                }

                // The preview defaults to the full link. "s1600" is checked before "s1920", so
                // only one of the two sizes is replaced; for example, ".../s1600/pic.jpg" on a
                // 1440 px screen becomes ".../s480/pic.jpg".
                String imageLowResolutionLink=fullSize_wallpaer_link;
                if (fullSize_wallpaer_link.contains("s1600")) {
                    imageLowResolutionLink=fullSize_wallpaer_link.replace("s1600",sufiksZaLinkOveSlike);
                } else if (fullSize_wallpaer_link.contains("s1920")) {
                    imageLowResolutionLink=fullSize_wallpaer_link.replace("s1920",sufiksZaLinkOveSlike);
                }

                model.setImageHighResolutionLink(fullSize_wallpaer_link);
                model.setImageLowResolutionLink(imageLowResolutionLink);

                // This is the index within this category's file, which is later stored as
                // WALLPAPER_JSON_POSITION_IN_LIST.
                model.setWallpaperJsonPositionInList(i);

                wallpapers.add(model);
            }
        } catch (Exception e){
            return new ArrayList<>();
        }
        return wallpapers;
    }
}
