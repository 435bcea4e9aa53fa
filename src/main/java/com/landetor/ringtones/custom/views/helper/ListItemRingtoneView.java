package com.landetor.ringtones.custom.views.helper;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieResult;
import com.landetor.ringtones.models.RingtoneItem;
import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.helper.utils.Utils;

public class ListItemRingtoneView extends RelativeLayout {

    Context context;
    private TextView ringtoneNameTV;
    private ImageView ringtoneImage;
    private ImageView ringtoneIconBackground;
    private TextView durattionOfRingtone;
    private View wholeContentWrap;
    private LottieAnimationView removeFromFavoritesBtn;
    private LottieAnimationView addToFavoritesBtn;
    private LottieAnimationView ringtonePlayStopIcon;
    private View drawableGradientFade;
    private View moreBtn;
    private View copyRightBtn;

    /**
     * 50/64 = 0.78125: a favorite rests at this progress, progress 0 to here plays on add, and
     * here to 1 plays on remove.
     */
    float breakPointFavsAnim = 50f / 64f;
    LottieResult<LottieComposition> adToFavsComposition = null;
    LottieResult<LottieComposition> playStopComposition = null;
    /**
     * Set true by a row tap just before playback is started or stopped, so the next
     * UpdateSingleRingtoneData animates the play/stop icon; that method clears it again.
     */
    boolean withAnim = false;

    /**
     * Read again on every update and click rather than cached, so the row always shows the item
     * the interface returns at that moment.
     */
    SingleRingtoneViewInterface singleRingtoneViewInterface;

    public void setSingleRingtoneViewInterface(SingleRingtoneViewInterface singleRingtoneViewInterface) {
        this.singleRingtoneViewInterface = singleRingtoneViewInterface;
    }

    public ListItemRingtoneView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ListItemRingtoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ListItemRingtoneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public TextView getDurattionOfRingtone() {
        return durattionOfRingtone;
    }

    private void init() {

        // Parsed synchronously on the calling thread during construction, so both icons have their
        // compositions before init returns.
        adToFavsComposition = LottieCompositionFactory.fromRawResSync(context, R.raw.anim_add_to_favorites_icon_animation);
        playStopComposition = LottieCompositionFactory.fromRawResSync(context, R.raw.anim_play_stop_icon);

        View view = inflate(context, R.layout.list_item_ringtone, this);
        wholeContentWrap = view.findViewById(R.id.whole_content_wrap);
        ringtoneNameTV = view.findViewById(R.id.ringtone_name);
        ringtoneImage = view.findViewById(R.id.ringtone_image);
        durattionOfRingtone = view.findViewById(R.id.ringtone_durration);
        removeFromFavoritesBtn = view.findViewById(R.id.remove_from_favs_btn);
        addToFavoritesBtn = view.findViewById(R.id.add_to_favs_btn);
        ringtoneIconBackground = view.findViewById(R.id.ringtone_icon_bg);
        ringtonePlayStopIcon = view.findViewById(R.id.play_stop_icon);
        // inflate with this as root returns this view, so these lookups search the same tree as
        // the view-based ones above.
        moreBtn = findViewById(R.id.listItemMoreButton);
        copyRightBtn = findViewById(R.id.copyright_button);
        drawableGradientFade = view.findViewById(R.id.drawable_gradient_fade);

        ringtoneIconBackground.setVisibility(VISIBLE);
        ringtoneImage.setVisibility(INVISIBLE);
        drawableGradientFade.setVisibility(INVISIBLE);
        moreBtn.setVisibility(INVISIBLE);
        copyRightBtn.setVisibility(VISIBLE);

        copyRightBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The item is fetched at click time, so the callback gets whatever item the row is
                // bound to when tapped.
                singleRingtoneViewInterface.CopyrightBtnClicked(singleRingtoneViewInterface.returnRingtoneItem());

            }
        });

        ringtonePlayStopIcon.setComposition(playStopComposition.getValue());
        addToFavoritesBtn.setComposition(adToFavsComposition.getValue());
        // Returning true consumes touches that no child took, so they stop at this row; children
        // with their own click listeners still receive theirs first.
        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Callbacks the row uses to get its data and host activity; returnRingtoneItem is called many
     * times per update, so it must keep returning this row's item.
     */
    public interface SingleRingtoneViewInterface {

        RingtoneItem returnRingtoneItem();

        MainActivity returnMainActivity();

        void CopyrightBtnClicked(RingtoneItem ringtoneItem);

    }

    /**
     * Rebinds every part of the row from the current item and replaces the click listeners each
     * call.
     */
    public void UpdateSingleRingtoneData() {
        int color = Utils.ReturnRingtoneColorFromPosition(context, singleRingtoneViewInterface.returnRingtoneItem().ReturnRingtoneColorIndex());
        // mutate gives this drawable its own state, so the MULTIPLY tint for one row does not
        // spread to other rows sharing the same resource.
        ringtoneIconBackground.getDrawable().mutate().setColorFilter(color, PorterDuff.Mode.MULTIPLY);

        ringtoneNameTV.setText(singleRingtoneViewInterface.returnRingtoneItem().getRingtoneName(MainActivity.currentLocale_two_letter));
        durattionOfRingtone.setText(singleRingtoneViewInterface.returnRingtoneItem().getRingtoneDurration());
        durattionOfRingtone.setTag(singleRingtoneViewInterface.returnRingtoneItem().getRingtoneDurration());


        // A click narrows the range to one half, so it is widened to the full range first, letting
        // either resting point be set.
        addToFavoritesBtn.setMinAndMaxProgress(0f, 1f);
        if (singleRingtoneViewInterface.returnRingtoneItem().isFavorite()) {
            addToFavoritesBtn.setProgress(breakPointFavsAnim);
        } else {
            addToFavoritesBtn.setProgress(0f);
        }

        addToFavoritesBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Trace: not a favorite means log, play 0 to 0.78125 and store true; a favorite
                // means play 0.78125 to 1, log the removal and store false.
                boolean isFavorites = singleRingtoneViewInterface.returnRingtoneItem().isFavorite();

                if (isFavorites) {
                    addToFavoritesBtn.setMinAndMaxProgress(breakPointFavsAnim, 1f);

                    addToFavoritesBtn.playAnimation();
                    Utils.RemoveFromFavoritesCountAndLogToFirebase(context);
                } else {
                    MainActivity.mainActivityInstance.LogAddToFavs(singleRingtoneViewInterface.returnRingtoneItem());
                    addToFavoritesBtn.setMinAndMaxProgress(0f, breakPointFavsAnim);
                    addToFavoritesBtn.playAnimation();
                }

                // The database and the in-memory item both get the negation of the value read at
                // the start of this click.
                AppClass.getRigtonesDatabase().setFavorite(singleRingtoneViewInterface.returnRingtoneItem().getRingtoneID(), !isFavorites);
                singleRingtoneViewInterface.returnRingtoneItem().setFavorite(!isFavorites);
            }
        });

        // This row is the active one when the player is active and its ringtone ID equals this
        // item's ID.
        if (MainActivity.mediaPlayerState.isPlayerActive()
                && MainActivity.mediaPlayerState.getActivesoundRingtone_ID() == singleRingtoneViewInterface.returnRingtoneItem().getRingtoneID()) {
            wholeContentWrap.setBackgroundColor(ContextCompat.getColor(AppClass.getAppContext(), R.color.listItemActiveColor));

            if (withAnim) {
                // Starting from the current progress lets an icon caught midway carry on forward
                // to the end, at double speed.
                float progress = ringtonePlayStopIcon.getProgress();
                ringtonePlayStopIcon.setMinAndMaxProgress(progress, 1f);
                ringtonePlayStopIcon.setSpeed(2);
                ringtonePlayStopIcon.playAnimation();
            } else {
                // Without a tap, the icon jumps to its end pose with no animation.
                ringtonePlayStopIcon.setMaxProgress(1f);
                ringtonePlayStopIcon.setProgress(1.2f);

            }


        } else {

            wholeContentWrap.setBackgroundColor(ContextCompat.getColor(AppClass.getAppContext(), R.color.listItemColor));
            if (withAnim) {
                // Negative speed runs the icon backwards over the full range toward progress 0.
                ringtonePlayStopIcon.setSpeed(-2);
                ringtonePlayStopIcon.setMinAndMaxProgress(0f, 1f);
                ringtonePlayStopIcon.playAnimation();
            } else {
                // Cancel first so a running animation cannot move the icon after it is reset to 0.
                ringtonePlayStopIcon.cancelAnimation();
                ringtonePlayStopIcon.setMinAndMaxProgress(0f, 1f);
                ringtonePlayStopIcon.setProgress(0f);
            }
        }

        // Cleared here so only the update that follows a tap animates; any other rebind jumps
        // straight to the state.
        withAnim = false;

        // A tap stops playback if this item is the active one, otherwise starts it for this item;
        // either way withAnim is set first.
        wholeContentWrap.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (MainActivity.mediaPlayerState.isPlayerActive()
                        && MainActivity.mediaPlayerState.getActivesoundRingtone_ID() == singleRingtoneViewInterface.returnRingtoneItem().getRingtoneID()) {

                    withAnim = true;
                    singleRingtoneViewInterface.returnMainActivity().stopMediaPlayer();
                } else {
                    withAnim = true;
                    singleRingtoneViewInterface.returnMainActivity().startMediaPlayer(singleRingtoneViewInterface.returnRingtoneItem());
                }
            }
        });
    }
}
