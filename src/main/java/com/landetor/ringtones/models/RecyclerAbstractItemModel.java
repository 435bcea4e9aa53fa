/*
 * Base for list row models. Each model carries a view type that subclasses set in their
 * constructors, and the enum gives each type a distinct int from 0 to 3.
 */
package com.landetor.ringtones.models;

public class RecyclerAbstractItemModel {

    public enum RECYCLER_VIEW_TYPE {
        RINGTONE_ITEM_TYPE(0),
        CATEGORY_ITEM_TYPE(1),
        NATIVE_AD_ITEM_TYPE(2),
        WALLPAPER_ITEM_TYPE(3);

        private final int value;

        RECYCLER_VIEW_TYPE(int value) {
            this.value = value;
        }

        /**
         * Gives a distinct integer per type, usable wherever a numeric view-type code is needed.
         */
        public int getValue() {
            return value;
        }
    }

    protected RECYCLER_VIEW_TYPE recycler_view_type;

    public RECYCLER_VIEW_TYPE getRecycler_view_type() {
        return recycler_view_type;
    }

    public void setRecycler_view_type(RECYCLER_VIEW_TYPE recycler_view_type) {
        this.recycler_view_type = recycler_view_type;
    }

}
