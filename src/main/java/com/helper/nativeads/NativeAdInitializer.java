package com.helper.nativeads;

/**
 * One configured native ad slot: the row position in a list and the ad unit that fills it.
 */
public class NativeAdInitializer {

    /**
     * Both values are set only by the constructor and have no setters, so a slot never changes
     * once built.
     */
    private int positionInList;
    private String nativeAD_ID;

    public NativeAdInitializer(int positionInList, String nativeAD_ID) {
        this.positionInList = positionInList;
        this.nativeAD_ID = nativeAD_ID;
    }

    public int getPositionInList() {
        return positionInList;
    }

    public String getNativeAD_ID() {
        return nativeAD_ID;
    }
}
