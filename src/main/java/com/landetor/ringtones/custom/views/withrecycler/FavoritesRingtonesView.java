/*
 * Shows the user's favorite ringtones in the RecyclerView held by a HelperRecyclerView, with a
 * no-favorites layout and an explore button when there are none. init inflates the layout, tints
 * the button and wires up the FavoriteRingtonesAdapter. The adapter's callbacks and the button's
 * click go through the FavopritesRingtonesViewInterface given by
 * setFavoritesRingtonesViewInterface, so it must be set before the first tap or adapter callback.
 * FillListWithFavorites reads all favorites from the database, shows or hides the empty layout
 * from their count and hands them to the adapter; MediaPlayerStateChanged rebinds every row.
 */
package com.landetor.ringtones.custom.views.withrecycler;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landetor.ringtones.adapters.ringtones.FavoriteRingtonesAdapter;
import com.landetor.ringtones.adapters.ringtones.RingtonesCustomListAdapter;
import com.landetor.ringtones.custom.interfaces.MediaPlayerStateInterface;
import com.landetor.ringtones.custom.views.helper.HelperRecyclerView;
import com.landetor.ringtones.models.CategoryModel;
import com.landetor.ringtones.models.RecyclerAbstractItemModel;
import com.landetor.ringtones.models.RingtoneItem;
import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.helper.nativeads.HouseAds.FreeRingtonesManager;
import com.helper.nativeads.HouseAds.HouseAdsManager;
import com.helper.nativeads.NativeAdsManager;

import java.util.ArrayList;

public class FavoritesRingtonesView extends RelativeLayout implements MediaPlayerStateInterface {

    Context context;
    private FavoriteRingtonesAdapter ringtonesCustomListAdapter;
    /**
     * Wrapper whose getRecyclerView is the list set up in init and handed to the adapter.
     */
    private HelperRecyclerView helperRecyclerView;
    private RelativeLayout noFavsView;
    private View explore_btn_no_favs;

    private FavopritesRingtonesViewInterface favoritesRingtonesViewInterface = null;

    @Override
    public void MediaPlayerStateChanged() {
        try {
            // Rebinds every favorite row after a player state change; any exception from the
            // adapter is caught and ignored.
            ringtonesCustomListAdapter.notifyDataSetChanged();
        } catch (Exception e) {

        }
    }

    public FavoritesRingtonesView(@NonNull Context context) {
        super(context);
        this.context = context;
        init();
    }

    public FavoritesRingtonesView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public FavoritesRingtonesView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public void setFavoritesRingtonesViewInterface(FavopritesRingtonesViewInterface favoritesRingtonesViewInterface) {
        this.favoritesRingtonesViewInterface = favoritesRingtonesViewInterface;
    }

    public FavoriteRingtonesAdapter getRingtonesCustomListAdapter() {
        return ringtonesCustomListAdapter;
    }

    public RecyclerView getHelperRecyclerView() {
        return helperRecyclerView.getRecyclerView();
    }

    public RelativeLayout getNoFavsView() {
        return noFavsView;
    }

    private void init() {
        // Inflating with this as root returns this view, so the lookups below search the inflated
        // children.
        View view = inflate(context, R.layout.favorites_tingtones_view, this);
        explore_btn_no_favs = view.findViewById(R.id.explore_btn_no_favs);
        // mutate gives this button its own drawable state before the MULTIPLY filter is applied,
        // so other views sharing the same background drawable are not tinted with officialColor.
        explore_btn_no_favs.getBackground().mutate()
                .setColorFilter(ContextCompat.getColor(context, R.color.officialColor), PorterDuff.Mode.MULTIPLY);
        explore_btn_no_favs.setSoundEffectsEnabled(false);
        explore_btn_no_favs.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The main activity performs the click on its footer explore button; this needs
                // the interface to be set before the first tap.
                favoritesRingtonesViewInterface.returnMainActivity().PerformClickOnExploreBtnInFooter();
            }
        });


        helperRecyclerView = view.findViewById(R.id.favorites_recycler);
        noFavsView = view.findViewById(R.id.no_favs_view);
        ringtonesCustomListAdapter = new FavoriteRingtonesAdapter(context);

        // The favorites adapter takes the same callback interface as RingtonesCustomListAdapter;
        // managers are looked up through the main activity on each call.
        RingtonesCustomListAdapter.RingtoneCustomAdapterInterface ringtoneCustomAdapterInterface = new RingtonesCustomListAdapter.RingtoneCustomAdapterInterface() {
            @Override
            public void RingtonesAdapterElementClicked(RingtoneItem ringtoneItem) {
                favoritesRingtonesViewInterface.UseRingtoneClicked(ringtoneItem);
            }

            @Override
            public NativeAdsManager ReturnNativeAdsManager() {
                return favoritesRingtonesViewInterface.returnMainActivity().getNativeAdsManager();
            }

            @Override
            public HouseAdsManager ReturnHouseAdmanager() {
                return favoritesRingtonesViewInterface.returnMainActivity().getHouseAdsManager();
            }

            @Override
            public MainActivity returnMainActivity() {
                return favoritesRingtonesViewInterface.returnMainActivity();
            }

            @Override
            public View ReturnParrentView() {
                // Unlike the category screen, the adapter gets this whole view as its parent view.
                return FavoritesRingtonesView.this;
            }

            @Override
            public RecyclerView ReturnRecyclerView() {
                return helperRecyclerView.getRecyclerView();
            }

            @Override
            public FreeRingtonesManager ReturnFreeRingtonesManager() {
                return favoritesRingtonesViewInterface.returnMainActivity().getFreeRingtonesManager();
            }

            @Override
            public void DownloadStateWrapperClicked(CategoryModel categoryModel) {

            }

            @Override
            public void PremiumCategoryClicked(CategoryModel categoryModel) {

            }
        };
        ringtonesCustomListAdapter.setRingtoneCustomAdapterInterface(ringtoneCustomAdapterInterface);

        LinearLayoutManager recyclerLayoutManager = new LinearLayoutManager(context);
        helperRecyclerView.getRecyclerView().setLayoutManager(recyclerLayoutManager);
        // Change animations stay on here, unlike the category and explore lists, so notified row
        // changes use the default cross-fade.
        helperRecyclerView.getRecyclerView().setItemAnimator(new DefaultItemAnimator());
        helperRecyclerView.getRecyclerView().setAdapter(ringtonesCustomListAdapter);
        // view is this layout; returning true consumes the touches that reach it so they do not
        // pass on to views behind it.
        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    public void FillListWithFavorites() {
        // The empty layout is set from the count of the same query that fills the list, so both
        // always agree.
        ArrayList<RecyclerAbstractItemModel> favoriteRingtones = AppClass.getRigtonesDatabase().GetAllFavorites();
        SetNoFavsVisibility(favoriteRingtones.size());
        ringtonesCustomListAdapter.SetAdapterArrayList(favoriteRingtones);

    }

    /**
     * Any positive size hides the empty layout, and zero shows it; INVISIBLE keeps its space in
     * the layout.
     */
    public void SetNoFavsVisibility(int arraySize) {
        if (arraySize > 0) noFavsView.setVisibility(View.INVISIBLE);
        else noFavsView.setVisibility(VISIBLE);
    }


    /**
     * Implemented by the host: UseRingtoneClicked receives a tapped favorite, and
     * returnMainActivity supplies the managers and the footer explore action.
     */
    public interface FavopritesRingtonesViewInterface {
        void UseRingtoneClicked(RingtoneItem ringtoneItem);

        MainActivity returnMainActivity();
    }

}
