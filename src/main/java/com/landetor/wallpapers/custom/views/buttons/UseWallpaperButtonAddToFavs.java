/*
 * A compound view that shows a label and a Lottie animation and reports taps to an optional
 * callback. init loads the animation synchronously from a raw resource, inflates the layout into
 * this view and attaches the composition. ChangeFavoriteState then sets the label from string
 * resources and drives the animation. The animation is split at breakPointFavsAnim: the first part
 * plays when an item becomes a favorite and the rest plays when it stops being one. Without
 * animation, the view jumps straight to the matching still frame.
 */
package com.landetor.wallpapers.custom.views.buttons;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieResult;
import com.landetor.template.R;

public class UseWallpaperButtonAddToFavs extends RelativeLayout {

    Context context;
    TextView buttonLabelTxt;
    private String buttonLabel = "";

    private LottieAnimationView addToFavoritesBtn;
    /**
     * 25/32 = 0.78125 of the animation's progress. The range 0 to 0.78125 plays on selecting, the
     * range 0.78125 to 1 plays on deselecting, and the still selected state rests at 0.78125.
     */
    float breakPointFavsAnim = 25.0f/32.0f;

    private ClickButtonCallback clickCallBack = null;
    /**
     * Set in init, where the composition is passed to the animation view.
     */
    LottieResult<LottieComposition> adToFavsComposition = null;


    public interface ClickButtonCallback{
        void ButtonClicked();
    }

    public void setButtonClickCallBack(ClickButtonCallback clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    public UseWallpaperButtonAddToFavs(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UseWallpaperButtonAddToFavs);

        try {
            // The label is the only attribute; if it is missing, getText returns null, toString
            // throws and the label stays empty.
            this.buttonLabel = a.getText(R.styleable.UseWallpaperButtonAddToFavs_buttonLabel).toString();
        }
        catch (Exception e) { }

        a.recycle();
        init();
    }


    public UseWallpaperButtonAddToFavs(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public UseWallpaperButtonAddToFavs(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init(){

        // fromRawResSync parses on the calling thread, so building the view waits for the
        // animation to load. It must finish before setComposition below.
        adToFavsComposition = LottieCompositionFactory.fromRawResSync(context, R.raw.anim_wallpapers_add_to_favorite_icon_animation);

        View layout = View.inflate(context, R.layout.wallpaper_use_btn_add_to_favs, this);

        buttonLabelTxt = layout.findViewById(R.id.button_label);
        addToFavoritesBtn = layout.findViewById(R.id.add_remove_from_favs_lotties);
        addToFavoritesBtn.setComposition(adToFavsComposition.getValue());

        buttonLabelTxt.setText(this.buttonLabel);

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
     * isFavoriteSelected picks both the label ("remove" when selected, "add" when not) and the
     * segment. animate chooses between playing that segment and jumping to its still frame.
     */
    public void ChangeFavoriteState(boolean isFavoriteSelected, boolean animate)
    {
        if(isFavoriteSelected){
            buttonLabelTxt.setText(context.getString(R.string.remove_from_favorites));
        }
        else{
            buttonLabelTxt.setText(context.getString(R.string.add_to_favorites));
        }

        if(animate){
            if(isFavoriteSelected)
            {
                // Playback of the first segment starts from progress 0, the start of the
                // composition.
                addToFavoritesBtn.setProgress(0);
                addToFavoritesBtn.setMinAndMaxProgress(0,breakPointFavsAnim);
                addToFavoritesBtn.playAnimation();
            }
            else {
                // The lower bound of the range is the break point, so this plays only the tail
                // from 0.78125 to 1.
                addToFavoritesBtn.setMinAndMaxProgress(breakPointFavsAnim,1);
                addToFavoritesBtn.playAnimation();
            }
        }
        else{
            // The full range is restored first, because progress is held inside the current
            // min/max range. For example, after an animated deselect leaves the range at 0.78125
            // to 1, setProgress(0) would otherwise stay at 0.78125.
            addToFavoritesBtn.setMinAndMaxProgress(0f, 1f);
            if(isFavoriteSelected){
                addToFavoritesBtn.setProgress(breakPointFavsAnim);
            }
            else{
                addToFavoritesBtn.setProgress(0);
            }
        }
    }


}
