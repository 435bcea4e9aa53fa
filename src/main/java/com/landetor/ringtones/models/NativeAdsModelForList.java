/*
 * A list entry that carries nothing beyond its native-ad view type, set at construction.
 */
package com.landetor.ringtones.models;

public class NativeAdsModelForList extends RecyclerAbstractItemModel {

    public NativeAdsModelForList() {
        setRecycler_view_type(RecyclerAbstractItemModel.RECYCLER_VIEW_TYPE.NATIVE_AD_ITEM_TYPE);
    }
}
