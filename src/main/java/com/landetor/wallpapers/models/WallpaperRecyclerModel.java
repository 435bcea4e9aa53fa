/*
 * Holds one wallpaper's IDs, image credits, image links and favorite flag as an item for a
 * recycler list. The getters and setters only read and write fields, with no checks. The
 * constructor tags every instance with the wallpaper item view type through the
 * RecyclerAbstractItemModel base.
 */
package com.landetor.wallpapers.models;

import com.landetor.ringtones.models.RecyclerAbstractItemModel;

/**
 * A single wallpaper. The fields mirror the columns of the wallpapers table; favorite is a plain
 * field because the database is the source of truth and every writer updates both.
 */
public class WallpaperRecyclerModel extends RecyclerAbstractItemModel {

    // Wallpaper IDs
    private int categoryID;
    /**
     * Kept as a String, while categoryID is an int; this class does not tie the two together.
     */
    private String wallpaper_ID;
    /**
     * An index into the category's JSON list, returned unchanged by
     * returnWallpaperFinalPositionInList. It stays 0 if the setter is never called, so an unset
     * item looks the same as the first one in the list.
     */
    private int wallpaperJsonPositionInList;

    // Image info
    private String imageName;
    private String imageAuthor;
    private String imageAuthorLink;
    private String licenceName;
    private String imageLicenceLink;
    private String imageLowResolutionLink;
    private String imageHighResolutionLink;

    /**
     * False until a caller sets it; nothing here reads or writes the database.
     */
    private boolean favorite;

    public WallpaperRecyclerModel() {
        // Set in the only constructor, so no instance exists without the wallpaper view type and
        // callers need no separate call.
        setRecycler_view_type(RECYCLER_VIEW_TYPE.WALLPAPER_ITEM_TYPE);
    }

    public int getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(int categoryID) {
        this.categoryID = categoryID;
    }

    public String getWallpaper_ID() {
        return wallpaper_ID;
    }

    public void setWallpaper_ID(String wallpaper_ID) {
        this.wallpaper_ID = wallpaper_ID;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImageAuthor() {
        return imageAuthor;
    }

    public void setImageAuthor(String imageAuthor) {
        this.imageAuthor = imageAuthor;
    }

    public String getImageAuthorLink() {
        return imageAuthorLink;
    }

    public void setImageAuthorLink(String imageAuthorLink) {
        this.imageAuthorLink = imageAuthorLink;
    }

    public String getLicenceName() {
        return licenceName;
    }

    public void setLicenceName(String licenceName) {
        this.licenceName = licenceName;
    }

    public String getImageLicenceLink() {
        return imageLicenceLink;
    }

    public void setImageLicenceLink(String imageLicenceLink) {
        this.imageLicenceLink = imageLicenceLink;
    }

    public String getImageLowResolutionLink() {
        return imageLowResolutionLink;
    }

    public void setImageLowResolutionLink(String imageLowResolutionLink) {
        this.imageLowResolutionLink = imageLowResolutionLink;
    }

    public String getImageHighResolutionLink() {
        return imageHighResolutionLink;
    }

    public void setImageHighResolutionLink(String imageHighResolutionLink) {
        this.imageHighResolutionLink = imageHighResolutionLink;
    }

    public int getWallpaperJsonPositionInList() {
        return wallpaperJsonPositionInList;
    }

    public void setWallpaperJsonPositionInList(int wallpaperJsonPositionInList) {
        this.wallpaperJsonPositionInList = wallpaperJsonPositionInList;
    }

    /**
     * Wallpapers keep the order of their category's JSON list.
     */
    public int returnWallpaperFinalPositionInList() {
        // No offset is added: JSON position 4 gives final position 4, so a list sorted by this
        // value keeps the JSON order.
        return wallpaperJsonPositionInList;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
