/*
 * Lists favorite ringtones. A row keeps its full height only while its ringtone is a favorite and
 * is collapsed to height 0 otherwise. Tapping the heart clears the favorite in the database and in
 * the item at once, then runs a chain of animations: the heart plays to its end, the row slides
 * right, and its height shrinks to 0. When the chain ends, the adapter refreshes, user input is
 * turned back on, the media player is stopped if the removed ringtone was the one playing, and the
 * parent view's no-favorites state is updated. User input stays off for the whole chain, so only
 * one removal can be running at a time.
 */
package com.landetor.ringtones.adapters.ringtones;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.landetor.ringtones.custom.views.withrecycler.FavoritesRingtonesView;
import com.landetor.ringtones.models.RecyclerAbstractItemModel;
import com.landetor.ringtones.models.RingtoneItem;
import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.helper.utils.Utils;

public class FavoriteRingtonesAdapter extends RingtonesCustomListAdapter {



    /**
     * Carries the decision made at tap time to the end of the chain; one flag serves all rows,
     * which works because input is blocked until it is reset.
     */
    boolean stopMediaPlayerOnAnimEnd = false;

    /**
     * Row height in pixels, used as the height of a favorite row and as the starting value of the
     * collapse animation.
     */
    int ringtoneItemFullHeight = Utils.ReturnPixelValueFromDimensDP(R.dimen.ringtone_item_height);

    public FavoriteRingtonesAdapter(Context context ) {
        super(context);


    }

    @Override
    protected void InsertNativeadsInAppropriatePositions() {

    }

    /**
     * Rows that are no longer favorites stay in the list but get height 0, so they take no space
     * until the list changes.
     */
    @Override
    protected void SetupFavoritePart(final RingtoneViewHolder ringtoneViewHolder, final RingtoneItem currentRingtone) {



        final ViewGroup.LayoutParams layoutParams = ringtoneViewHolder.wholeContentWrap.getLayoutParams();


        if  (currentRingtone.isFavorite()) {

            layoutParams.height = ringtoneItemFullHeight ;

        }
        else {

            layoutParams.height = 0 ;

        }

        // Made visible again because StartHeightAnimator leaves the animated view INVISIBLE, and a
        // reused holder would otherwise stay hidden.
        ringtoneViewHolder.wholeContentWrap.setVisibility( View.VISIBLE);
        ringtoneViewHolder.wholeContentWrap.setLayoutParams(layoutParams);

        // Puts the heart at the break-point frame, the frame used for a row that is still a
        // favorite.
        ringtoneViewHolder.addToFavoritesBtn.setProgress(breakPointFavsAnim);


        ringtoneViewHolder.addToFavoritesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                // zapamti da treba stopirati mediaPlayer ako je ovaj ringtone aktivan
                if( MainActivity.mediaPlayerState.getActivesoundRingtone_ID()  ==  currentRingtone.getRingtoneID()) stopMediaPlayerOnAnimEnd = true;




                // Shows the delete background behind the row while it slides away.
                ringtoneViewHolder.deleteBackgroundForFavs.setVisibility(View.VISIBLE);
                ringtoneViewHolder.addToFavoritesBtn.setProgress( breakPointFavsAnim);
                ringtoneViewHolder.addToFavoritesBtn.setMaxProgress(1f);
                ringtoneViewHolder.addToFavoritesBtn.setSpeed(1.5f);

                // Blocks other taps during the chain so a second removal cannot overwrite
                // stopMediaPlayerOnAnimEnd or start a second chain.
                ringtoneCustomAdapterInterface.returnMainActivity().setUserInteractionEnabled(false);

                // The chain is heart animation, then slide right, then height collapse; each step
                // starts from the previous one's end callback. The listener of an earlier removal
                // on this reused button is dropped first.
                ringtoneViewHolder.addToFavoritesBtn.removeAllAnimatorListeners();
                ringtoneViewHolder.addToFavoritesBtn.addAnimatorListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        StartTranslateAnimation(ringtoneViewHolder.wholeContentWrap);
                    }
                }   );



                // Limits playback to the part from the break point to 1, the part that plays the
                // removal.
                ringtoneViewHolder.addToFavoritesBtn.setMinAndMaxProgress( breakPointFavsAnim , 1f);


                ringtoneViewHolder.addToFavoritesBtn.playAnimation();


                // The database and the in-memory item are updated before any animation ends; the
                // cleared flag is what the later rebind and the no-favorites count read.
                Utils.RemoveFromFavoritesCountAndLogToFirebase(context);

                AppClass.getRigtonesDatabase().setFavorite(currentRingtone.getRingtoneID() , false);
                currentRingtone.setFavorite(false);



            }
        } ) ;



    }


    /**
     * Slides the view from x offset 0 to a full parent width to the right, with no vertical
     * movement, over 150 ms, then starts the height collapse.
     */
    private void StartTranslateAnimation(View viewForAnimating) {

        TranslateAnimation animate = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT,
                0.0f,
                Animation.RELATIVE_TO_PARENT,
                1f,
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f);


       animate.setDuration(150);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {}
            @Override public void onAnimationRepeat(Animation animation) {}
            @Override public void onAnimationEnd(Animation animation) {


                StartHeightAnimator( viewForAnimating) ;
            }
        });



        // Brought to the front so the sliding row is drawn above its neighbours.
        viewForAnimating.bringToFront();

        // Clears any earlier animation on this view before the new one is attached.
        viewForAnimating.clearAnimation();
        viewForAnimating.setAnimation(animate);


        animate.start();

    }


    /**
     * Animates the height from ringtoneItemFullHeight down to 0 over 150 ms, writing each value
     * into the layout params, so the rows below move up smoothly.
     */
    public void StartHeightAnimator(final View viewForAnimating){

        final ViewGroup.LayoutParams params= viewForAnimating.getLayoutParams();

        ValueAnimator anim = ValueAnimator.ofInt(ringtoneItemFullHeight ,0);
        anim.setDuration(150);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (Integer) animation.getAnimatedValue();
                params.height = val;

                viewForAnimating.setLayoutParams(params);
            }
        }) ;

        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // The rebind runs SetupFavoritePart again, which keeps the removed row at height 0
                // because its favorite flag is now false.
                notifyDataSetChanged();
                ringtoneCustomAdapterInterface.returnMainActivity().setUserInteractionEnabled(true);


                // stopiraj mozda mediaPlayer ako je ovaj ringtone aktivan , to radimo nakon zavsrsetka animacje
                if( stopMediaPlayerOnAnimEnd) ringtoneCustomAdapterInterface.returnMainActivity().stopMediaPlayer();
                // Reset here so the next removal starts with no pending stop.
                stopMediaPlayerOnAnimEnd = false;

                // Runs after the rebind, so the count it passes already leaves out the removed
                // ringtone.
                ShowHideNoFavsView();


            }
        });







        // A view Animation does not keep its end position by default, so without hiding it the row
        // would reappear at its start while its height shrinks.
        viewForAnimating.setVisibility(View.INVISIBLE);
        viewForAnimating.clearAnimation();
        anim.start();

    }

    // pokaze No Favorites  ako je lista sa favoritima prazna, inace skiverje informaciju
    private void ShowHideNoFavsView() {

            // Only ringtone-type items that are still favorites are counted; other item types are
            // skipped, and the count itself is passed to the parent view.
            int numberOfFavoriteRingtones = 0;

            for ( RecyclerAbstractItemModel currentRecyclerItem : recyclerArrayList) {

                if ( currentRecyclerItem.getRecycler_view_type() == RecyclerAbstractItemModel.RECYCLER_VIEW_TYPE.RINGTONE_ITEM_TYPE) {


                    RingtoneItem currentRingtoneItem = (RingtoneItem) currentRecyclerItem;

                    if (currentRingtoneItem.isFavorite()) {
                        numberOfFavoriteRingtones++;
                    }

                }

            }

            ((FavoritesRingtonesView) ringtoneCustomAdapterInterface.ReturnParrentView()).SetNoFavsVisibility(numberOfFavoriteRingtones) ;



    }



}
