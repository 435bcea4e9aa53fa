/*
 * A compound view that inflates a label-and-icon layout into itself and sends taps to an optional
 * callback. The two-argument constructor reads the label text and icon resource from XML
 * attributes into fields before init copies them into the child views, and SetBtnLabel can replace
 * the shown text later.
 */
package com.landetor.wallpapers.custom.views.buttons;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landetor.template.R;

public class UseWallpaperButton extends RelativeLayout {

    Context context;
    TextView buttonLabelTxt;
    private String buttonLabel = "";
    /**
     * -1 means no icon attribute was given; init then leaves the icon view as the layout defines
     * it.
     */
    private int buttonIconRID = -1;

    /**
     * Stays null until setButtonClickCallBack is called; taps before that do nothing.
     */
    private ClickButtonCallback clickCallBack = null;


    public interface ClickButtonCallback{
        void ButtonClicked();
    }

    public void setButtonClickCallBack(ClickButtonCallback clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    public UseWallpaperButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UseWallpaperButton);

        try {
            // A missing label makes getText return null, so toString throws and the label stays
            // "".
            this.buttonLabel = a.getText(R.styleable.UseWallpaperButton_buttonLabel).toString();
        }
        catch (Exception e) { }

        try {
            this.buttonIconRID = a.getResourceId(R.styleable.UseWallpaperButton_buttonIcon, -1);
        }
        catch (Exception e) { }

        // The fields are filled before recycle and init, because init copies them into the views
        // only once.
        a.recycle();
        init();
    }



    public UseWallpaperButton(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public UseWallpaperButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init(){

        // With this as the root, the children are attached to this view and the call returns this
        // view, so layout below is the button itself.
        View layout = View.inflate(context, R.layout.wallpaper_use_btn, this);

        buttonLabelTxt = layout.findViewById(R.id.button_label);
        ImageView buttonIcon = layout.findViewById(R.id.button_icon);

        buttonLabelTxt.setText(this.buttonLabel);

        if(this.buttonIconRID != -1){
            buttonIcon.setImageResource(this.buttonIconRID);
        }

        // The listener sits on the whole button, so a tap anywhere on it reaches the callback.
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickCallBack != null)
                {
                    clickCallBack.ButtonClicked();
                }
            }
        });
    }

    /**
     * Works once init has run, which every constructor does; it changes only the shown text, not
     * buttonLabel.
     */
    public void SetBtnLabel(String toset)
    {
        this.buttonLabelTxt.setText(toset);
    }
}
