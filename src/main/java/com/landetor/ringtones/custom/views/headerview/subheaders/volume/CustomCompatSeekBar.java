/*
 * Seek bar that keeps the last drawable passed to setThumb, so callers can tint the thumb through
 * getSeekBarThumb.
 */
package com.landetor.ringtones.custom.views.headerview.subheaders.volume;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

public class CustomCompatSeekBar extends AppCompatSeekBar {
    /**
     * Has no initializer, so a value stored by a setThumb call made while the superclass
     * constructor runs is not overwritten afterwards.
     */
    Drawable mThumb;

    public CustomCompatSeekBar(Context context) {
        super(context);
    }

    public CustomCompatSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomCompatSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setThumb(Drawable thumb) {
        super.setThumb(thumb);
        mThumb = thumb;
    }

    public Drawable getSeekBarThumb() {
        return mThumb;
    }
}
