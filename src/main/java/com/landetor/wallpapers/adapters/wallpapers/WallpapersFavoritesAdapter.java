/*
 * Reuses the wallpaper list for a favourites screen that has no ad slots and whose heart button
 * only removes. A row whose model is no longer a favourite stays in the list but is drawn at zero
 * height, so positions do not change. Removing runs a chain: the Lottie animation plays from the
 * break point to 1 at 1.5x speed, then the row slides right by the parent's width in 150 ms, then
 * its height shrinks to zero in 150 ms, then rows are redrawn. User interaction is turned off at
 * the click and turned back on only at the end of the chain. The database and model are updated at
 * click time.
 */
package com.landetor.wallpapers.adapters.wallpapers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.landetor.ringtones.models.RecyclerAbstractItemModel;
import com.landetor.template.AppClass;
import com.landetor.template.R;
import com.landetor.wallpapers.custom.views.withrecycler.FavoriteWallpapersView;
import com.landetor.wallpapers.models.WallpaperRecyclerModel;
import com.helper.utils.Utils;

public class WallpapersFavoritesAdapter extends WallpapersAdapter {

    /**
     * Full row height in pixels, read once at construction. It sizes favourite rows and is the
     * start value of the collapse.
     */
    int wallpaperItemFullHeight = Utils.ReturnPixelValueFromDimensDP(R.dimen.wallpaper_item_height);

    public WallpapersFavoritesAdapter(Context context) {
        super(context);
    }

    /**
     * No placeholders are inserted, so every position here is a wallpaper.
     */
    @Override
    protected void InsertNativeadsInAppropriatePositions() {
        // do not insert for favorite wallpapers
    }

    @Override
    protected void SetupFavoritePart(final WallpaperViewHolder wallaerViewHolder, final WallpaperRecyclerModel wallpaperRecyclerModel) {

        ViewGroup.LayoutParams layoutParams = wallaerViewHolder.wholeViewWrap.getLayoutParams();
        // Rows removed in this session keep their model with favorite false, and their height is
        // set to 0 instead.
        if (wallpaperRecyclerModel.isFavorite()) {
            layoutParams.height = wallpaperItemFullHeight;
        } else {
            layoutParams.height = 0;
        }
        wallaerViewHolder.wholeViewWrap.setVisibility(View.VISIBLE);
        wallaerViewHolder.wholeViewWrap.setLayoutParams(layoutParams);

        // Every row here starts in the filled state, because this screen only removes.
        wallaerViewHolder.addToFavoritesBtn.setProgress(breakPointFavsAnim);
        wallaerViewHolder.addToFavoritesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wallaerViewHolder.deleteBackgroundForFavs.setVisibility(View.VISIBLE);
                wallaerViewHolder.addToFavoritesBtn.setProgress(breakPointFavsAnim);
                wallaerViewHolder.addToFavoritesBtn.setMaxProgress(1f);
                wallaerViewHolder.addToFavoritesBtn.setSpeed(1.5f);

                // Re-enabled in StartHeightAnimator's end listener, once the whole removal chain
                // has finished.
                wallpapersCustomAdapterInterface.returnMainActivity().setUserInteractionEnabled(false);
                // The listener of an earlier removal on this reused button is dropped first.
                wallaerViewHolder.addToFavoritesBtn.removeAllAnimatorListeners();
                wallaerViewHolder.addToFavoritesBtn.addAnimatorListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        StartTranslateAnimation(wallaerViewHolder.wholeViewWrap);
                    }

                } );
                wallaerViewHolder.addToFavoritesBtn.setMinAndMaxProgress(breakPointFavsAnim, 1f);
                wallaerViewHolder.addToFavoritesBtn.playAnimation();

                // Written before the animations run, so the database already holds false while the
                // row is still sliding out.
                AppClass.getWallapersDatabase().setFavorite(wallpaperRecyclerModel.getWallpaper_ID(), false);
                wallpaperRecyclerModel.setFavorite(false);
                AppClass.LogEventUsingFirebase(context, "wallpaper_favorites_main_list_item");
            }
        });
    }

    private void StartTranslateAnimation(final View viewForAnimating) {
        // X moves from 0 to 1 times the parent's width while Y stays at 0, so the row slides fully
        // off to the right.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        translateAnimation.setDuration(150L);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                StartHeightAnimator(viewForAnimating);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Brought to the front so the sliding row is drawn above its siblings.
        viewForAnimating.bringToFront();
        viewForAnimating.clearAnimation();
        viewForAnimating.setAnimation(translateAnimation);
        translateAnimation.start();
    }

    public void StartHeightAnimator(final View viewForAnimating) {
        final ViewGroup.LayoutParams params = viewForAnimating.getLayoutParams();
        // Goes from the full height down to 0 in 150 ms. Each update writes the value into the
        // layout params so the rows below move up smoothly.
        ValueAnimator anim = ValueAnimator.ofInt(wallpaperItemFullHeight, 0);
        anim.setDuration(150);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                params.height = value;
                viewForAnimating.setLayoutParams(params);
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Rebinding makes SetupFavoritePart give the removed row height 0, because its
                // flag is now false.
                notifyDataSetChanged();
                wallpapersCustomAdapterInterface.returnMainActivity().setUserInteractionEnabled(true);
                ShowHideNoFavsView();
            }
        });
        // A TranslateAnimation does not move the view's layout position, so the row is hidden to
        // stop it reappearing in place while it collapses.
        viewForAnimating.setVisibility(View.INVISIBLE);
        viewForAnimating.clearAnimation();
        anim.start();
    }

    /**
     * Counts wallpaper rows still marked as favourite. The parent view from the interface must be
     * a FavoriteWallpapersView, because it is cast to that type to set the empty-state visibility.
     */
    private void ShowHideNoFavsView() {
        int numberOfFavs = 0;
        for (RecyclerAbstractItemModel recyclerAbstractItemModel : recyclerArrayList) {
            if (recyclerAbstractItemModel.getRecycler_view_type() == RecyclerAbstractItemModel.RECYCLER_VIEW_TYPE.WALLPAPER_ITEM_TYPE && ((WallpaperRecyclerModel)recyclerAbstractItemModel).isFavorite()) {
                numberOfFavs++;
            }
        }
        ((FavoriteWallpapersView)wallpapersCustomAdapterInterface.ReturnParrentView()).SetNoFavsVisibility(numberOfFavs);
    }

}
