package com.landetor.ringtones.custom.views.headerview.subheaders.search;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * Search text field that reports every text change to its listener.
 */
public class CustomAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    /**
     * Null until a listener is set; while it is null, text changes are not reported.
     */
    CustomAutoTextInterface customAutoTextInterface;

    public CustomAutoCompleteTextView(Context context) {
        super(context);
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Passing null stops the reports.
     */
    public void setCustomAutoTextInterface(CustomAutoTextInterface customAutoTextInterface) {
        this.customAutoTextInterface = customAutoTextInterface;
    }

    /**
     * Fires for every change, including setText calls from code, not only for typing.
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // TextView calls this while it is still being constructed, before a listener can be set.
        if (customAutoTextInterface != null) {
            customAutoTextInterface.OnTextChanged();
        }
    }

    /**
     * Carries no text. The listener reads the field itself.
     */
    public interface CustomAutoTextInterface {
        void OnTextChanged();
    }
}
