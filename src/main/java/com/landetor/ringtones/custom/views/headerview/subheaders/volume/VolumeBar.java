/*
 * Slider for the music stream volume, mapped onto 1000 steps, with a Lottie icon that animates to
 * a level band. init inflates the layout, loads the icon animation synchronously, reads the
 * stream's maximum and syncs the slider to the current volume. Dragging sets the system volume
 * live, and releasing the thumb snaps the slider back to the level the system actually applied.
 * AdjustProgressBarToSystemVolume is public so outside code can resync the slider after the volume
 * changes elsewhere.
 */
package com.landetor.ringtones.custom.views.headerview.subheaders.volume;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.landetor.template.AppClass;
import com.landetor.template.R;

public class VolumeBar extends RelativeLayout {

    private CustomCompatSeekBar volumeSeekBar;
    Context context;

    private AudioManager audioManager;
    /**
     * Gives far finer resolution than the stream's own volume levels, so the thumb moves smoothly
     * while the applied volume still changes in whole levels.
     */
    int numOfSteps = 1000;
    float valueFactor;
    int maxVolume;

    int lastVolumeValue = 0;

    LottieAnimationView volumeIconLootieView;
    LottieComposition volumeIconComposition = null;
    ValueAnimator valueAnimator = null;

    public VolumeBar(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public VolumeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public VolumeBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public AudioManager getAudioManager() {
        return audioManager;
    }

    private void init() {
        View view = View.inflate(context, R.layout.volume_bar, this);


        //setup volume icon animation
            volumeIconComposition = LottieComposition.Factory.fromFileSync(context,"volume_icon.json");
            // The composition is loaded synchronously from assets on the line above, so it is
            // ready before it is set here.
            volumeIconLootieView = view.findViewById(R.id.volume_icon);
            volumeIconLootieView.setComposition(volumeIconComposition);


        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // For example, a maximum of 15 gives 15 / 1000 = 0.015 volume levels per slider step.
        valueFactor = (float) maxVolume / numOfSteps;
        volumeSeekBar = view.findViewById(R.id.volume_seek_bar);
        volumeSeekBar.setMax(numOfSteps);

        // Runs before the change listener is attached, so this initial setProgress does not reach
        // onProgressChanged.
        AdjustProgressBarToSystemVolume(false);

        volumeSeekBar.getProgressDrawable().setColorFilter(ContextCompat.getColor(AppClass.getAppContext(), R.color.volume_bar_color), PorterDuff.Mode.SRC_IN);
        // Relies on CustomCompatSeekBar having captured a non-null thumb during inflation.
        volumeSeekBar.getSeekBarThumb().setColorFilter(ContextCompat.getColor(AppClass.getAppContext(), R.color.volume_bar_color), PorterDuff.Mode.SRC_IN);

        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // With a factor of 0.015, progress 500 gives (int) 7.5 = 7.
                int vol = (int)(progress  * valueFactor);
                if(vol > maxVolume){
                    vol = maxVolume;
                }

                // Programmatic setProgress calls also reach this method, but with fromUser false,
                // so resyncing never writes the volume back.
                if (fromUser) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Snaps the thumb to the level actually set, for example from 500 to 466 when
                // level 7 was applied.
                AdjustProgressBarToSystemVolume(true);
            }
        });

    }

    public void AdjustProgressBarToSystemVolume(boolean animate){
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // With level 7 and a factor of 0.015, 7 / 0.015 is about 466.67, which truncates to 466.
        int sliderProgress = (int)(  currentVolume / valueFactor);
        volumeSeekBar.setProgress(sliderProgress);
        AdjustAnimationOfVolumeIcon(currentVolume, animate);
        lastVolumeValue = currentVolume;
    }

    private void AdjustAnimationOfVolumeIcon(int newVolumeValue, boolean animate){
        // Fraction of the maximum from 0 to 1, for example 7 / 15 ≈ 0.47.
        float newProgress = (float)newVolumeValue / maxVolume;
        AnimateLottieTo(volumeIconLootieView, newProgress);
    }



    private void AnimateLottieTo(LottieAnimationView lottieAnimationView, float value){
        // Maps a nonzero fraction to one of three icon frames: below 0.33 goes to 0.5, below 0.66
        // goes to 0.75, and anything else goes to 1. Exactly 0 is left as 0.
        if(value > 0 && value < 0.33f){
            value = 0.5f;
        }
        else if(value >= 0.33f && value < 0.66f){
            value = 0.75f;
        }
        else if(value >= 0.66f){
            value = 1f;
        }
        try {
            // Stops any running animation so two animators don't drive the same view. On the first
            // call valueAnimator is still null, and the catch absorbs the resulting exception.
            valueAnimator.cancel();
        }catch (Exception e){}
        float start = lottieAnimationView.getProgress();
        valueAnimator = ValueAnimator.ofFloat(start, value)
                                    .setDuration((long) (lottieAnimationView.getDuration() * .3f * (Math.abs(value - start))));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                lottieAnimationView.setProgress((Float) animation.getAnimatedValue());
            }
        });
        valueAnimator.start();
    }

}
