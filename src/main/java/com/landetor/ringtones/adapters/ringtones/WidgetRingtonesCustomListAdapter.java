/*
 * Binds ringtone rows for a widget-style list that shows no native ads and has no favorite action.
 * Each ringtone row gets its localized name, its duration, a tinted icon background, an optional
 * image and a play icon reset to its start. Tapping the row passes the ringtone to the adapter
 * interface.
 */
package com.landetor.ringtones.adapters.ringtones;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.landetor.ringtones.models.RecyclerAbstractItemModel;
import com.landetor.ringtones.models.RingtoneItem;
import com.landetor.template.AppClass;
import com.landetor.template.R;
import com.entry.EntryData;
import com.helper.utils.Utils;

public class WidgetRingtonesCustomListAdapter extends RingtonesCustomListAdapter {


    public WidgetRingtonesCustomListAdapter(Context context ) {
        super(context );
    }

    /**
     * Left empty so no ad rows are added to this list.
     */
    @Override
    protected void InsertNativeadsInAppropriatePositions() {
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Ad and category rows return before anything is bound, so only ringtone positions reach
        // the cast below.
        int currentViewType = getItemViewType(position);

        if ( RecyclerAbstractItemModel.RECYCLER_VIEW_TYPE.NATIVE_AD_ITEM_TYPE.getValue() == currentViewType ) return ;

        if ( RecyclerAbstractItemModel.RECYCLER_VIEW_TYPE.CATEGORY_ITEM_TYPE.getValue() == currentViewType ) return ;


        final RingtoneItem currentRingtone  = (RingtoneItem) recyclerArrayList.get(position);
        final RingtoneViewHolder ringtoneViewHolder = (RingtoneViewHolder) holder;

        ringtoneViewHolder.ringtoneNameTV.setText(currentRingtone.getRingtoneName(Utils.GetTwoLetterCurrentLocale(AppClass.getAppContext()) ));
        ringtoneViewHolder.durattionOfRingtone.setText(currentRingtone.getRingtoneDurration());


        // The colour comes from the ringtone's colour index; mutate() keeps the tint from reaching
        // other views that share the drawable.
        int ringtoneIconAndBCgcolor =  Utils.ReturnRingtoneColorFromPosition(context , currentRingtone.ReturnRingtoneColorIndex() )   ;
        ringtoneViewHolder.ringtoneIconBackground.getDrawable().mutate().setColorFilter( ringtoneIconAndBCgcolor , PorterDuff.Mode.MULTIPLY);


        // Images are loaded only when this build flag is set; otherwise the image view is not
        // touched.
        if ( EntryData.APP_WITH_RINGTONE_IMAGES) {

            AppClass.getPicassoInstance()
                    .load(currentRingtone.getImageURL())
                    .placeholder(R.drawable.category_icon_place_holder)
                    .resize(  Utils.ReturnRingtoneImageWidthSizeOfPx(AppClass.getAppContext()),  Utils.ReturnRingtoneImageHeightSizeOfPx(AppClass.getAppContext()) )
                    .centerCrop()
                    .into(ringtoneViewHolder.ringtoneImage);

        }



        // The favorite background and heart button are hidden on every bind, because reused
        // holders may come from rows where they were shown.
        ringtoneViewHolder.deleteBackgroundForFavs.setVisibility( View.INVISIBLE);

        // Progress 0 puts the play/stop icon back at its first frame for a reused holder.
        ringtoneViewHolder.ringtonePlayStopIcon.setProgress( 0f );

        ringtoneViewHolder.addToFavoritesBtn.setVisibility(View.INVISIBLE);

        ringtoneViewHolder.wholeContentWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ringtoneCustomAdapterInterface.RingtonesAdapterElementClicked(currentRingtone);
            }
        });




    }


}
