/*
 * Compound view that inflates a layout with a label, an icon and a check mark, and forwards taps
 * on itself to an optional ClickButtonCallback. Each constructor calls init, which applies the
 * label and icon fields; only the attribute-reading constructor fills them from XML first.
 * ShowCheckMark and RemoveCheckMark toggle the mark, which init hides.
 */
package com.landetor.ringtones.custom.views.buttons;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landetor.template.R;

public class UseRingtoneButton extends RelativeLayout {

    private String buttonLabel = "";
    /**
     * -1 means no icon was given; init then keeps the layout's own image.
     */
    private int buttonIconRID = -1;
    private ClickButtonCallback clickCallBack = null;

    public void setButtonClickCallBack(ClickButtonCallback clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    Context context;

    public UseRingtoneButton(Context context) {
        super(context);

        this.context = context;
        init();

    }

    RelativeLayout ringtoneSetCheckMark;

    public UseRingtoneButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.UseRingtoneButton);

        try {
            // getText returns null when the attribute is absent, so toString throws and the catch
            // keeps the empty label.
            buttonLabel = a.getText(R.styleable.UseRingtoneButton_buttonLabel).toString();
        } catch (Exception ex) {
        }
        try {
            buttonIconRID = a.getResourceId(R.styleable.UseRingtoneButton_buttonIcon, -1);
        } catch (Exception ex) {
        }

        a.recycle();

        // Must follow the attribute reads so init sees the label and icon.
        init();

    }

    public UseRingtoneButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        init();
    }

    private void init() {

        // With this as root, inflate attaches the layout and returns this view, so the listener
        // below covers the whole button.
        View view = inflate(context, R.layout.use_ringtone_btn, this);

        TextView lbl = view.findViewById(R.id.button_label);
        ImageView icon = view.findViewById(R.id.button_icon);

        lbl.setText(buttonLabel);
        ringtoneSetCheckMark = view.findViewById(R.id.ringtone_set_check_mark);
        ringtoneSetCheckMark.setVisibility(GONE);

        if (buttonIconRID != -1) {
            icon.setImageResource(buttonIconRID);
        }

        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before a callback is set are ignored.
                if (clickCallBack != null) {
                    clickCallBack.ButtonClicked();
                }
            }
        });

    }

    public interface ClickButtonCallback {
        void ButtonClicked();
    }

    public void ShowCheckMark() {
        ringtoneSetCheckMark.setVisibility(View.VISIBLE);
    }

    public void RemoveCheckMark() {

        ringtoneSetCheckMark.setVisibility(View.GONE);
    }

}
