/*
 * Shows the ringtones of one category in a vertical RecyclerView that fills this RelativeLayout.
 * init builds the list and its RingtonesCustomListAdapter at construction. The adapter's callbacks
 * are forwarded to the CategoryRingtonesViewInterface given by setCategoryRingtonesViewInterface,
 * so that interface must be set before the adapter invokes any of them. FillCategoryRingtonesView
 * loads a category's rows from the database into the adapter. MediaPlayerStateChanged asks the
 * adapter to rebind all rows, and RefreshNativeAdsPositions only the rows at native ad positions.
 */
package com.landetor.ringtones.custom.views.withrecycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landetor.ringtones.adapters.ringtones.RingtonesCustomListAdapter;
import com.landetor.ringtones.custom.interfaces.MediaPlayerStateInterface;
import com.landetor.ringtones.models.CategoryModel;
import com.landetor.ringtones.models.RecyclerAbstractItemModel;
import com.landetor.ringtones.models.RingtoneItem;
import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.entry.EntryData;
import com.helper.nativeads.HouseAds.FreeRingtonesManager;
import com.helper.nativeads.HouseAds.HouseAdsManager;
import com.helper.nativeads.NativeAdInitializer;
import com.helper.nativeads.NativeAdsManager;

import java.util.ArrayList;

public class CategoryRingtonesView extends RelativeLayout implements MediaPlayerStateInterface {

    private RingtonesCustomListAdapter ringtonesCustomListAdapter;
    private RecyclerView ringtonesRecyclerView;
    Context context;

    /**
     * Null until setCategoryRingtonesViewInterface is called; the forwarding callbacks in init
     * read this field at call time, so a later set still takes effect.
     */
    private CategoryRingtonesViewInterface categoryRingtonesViewInterface = null;

    @Override
    public void MediaPlayerStateChanged() {
        // Rebinds every row after a player state change; any exception from the adapter is caught
        // and ignored.
        try {
            ringtonesCustomListAdapter.notifyDataSetChanged();
        } catch (Exception e) {

        }
    }

    public void RefreshNativeAdsPositions() {
        try {
            // Walks the shared static list of ringtone-list native ads and rebinds only the row at
            // each ad's stored position; if one call throws, the rest of the loop is skipped.
            for (NativeAdInitializer nativeAdInitializer : EntryData.ADMOB_NATIVE_RINGTONE_LIST_ADS) {
                ringtonesCustomListAdapter.notifyItemChanged(nativeAdInitializer.getPositionInList());
            }
        } catch (Exception e) {

        }
    }

    public CategoryRingtonesView(@NonNull Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CategoryRingtonesView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CategoryRingtonesView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public void setCategoryRingtonesViewInterface(CategoryRingtonesViewInterface categoryRingtonesViewInterface) {
        this.categoryRingtonesViewInterface = categoryRingtonesViewInterface;
    }


    public RingtonesCustomListAdapter getRingtonesCustomListAdapter() {
        return ringtonesCustomListAdapter;
    }

    public RecyclerView getRingtonesRecyclerView() {
        return ringtonesRecyclerView;
    }

    private void init() {

        //inflate view and obtain an reference to it
        View view = inflate(context, R.layout.helper_recycler, this);

        // With this view passed as root, inflate attaches the layout and returns this view itself,
        // so the lookup searches the inflated children.
        ringtonesRecyclerView = view.findViewById(R.id.recycler_view);

        ringtonesCustomListAdapter = new RingtonesCustomListAdapter(context);
        ringtonesCustomListAdapter.setColorSetterAdapter();

        // The ad, house ad and free ringtones managers are fetched through the main activity on
        // each call rather than cached here.
        RingtonesCustomListAdapter.RingtoneCustomAdapterInterface ringtoneCustomAdapterInterface = new RingtonesCustomListAdapter.RingtoneCustomAdapterInterface() {
            @Override
            public void RingtonesAdapterElementClicked(RingtoneItem ringtoneItem) {
                categoryRingtonesViewInterface.UseRingtoneClicked(ringtoneItem);
            }

            @Override
            public NativeAdsManager ReturnNativeAdsManager() {
                return categoryRingtonesViewInterface.returnMainActivity().getNativeAdsManager();
            }

            @Override
            public HouseAdsManager ReturnHouseAdmanager() {
                return  categoryRingtonesViewInterface.returnMainActivity().getHouseAdsManager();
            }

            @Override
            public MainActivity returnMainActivity() {
                return  categoryRingtonesViewInterface .returnMainActivity();
            }

            @Override
            public View ReturnParrentView() {
                // This screen hands the adapter no parent view, while FavoritesRingtonesView
                // returns itself here.
                return null;
            }

            @Override
            public RecyclerView ReturnRecyclerView() {
                return ringtonesRecyclerView;
            }

            @Override
            public FreeRingtonesManager ReturnFreeRingtonesManager() {
                return categoryRingtonesViewInterface.returnMainActivity().getFreeRingtonesManager();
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
        ringtonesRecyclerView.setLayoutManager(recyclerLayoutManager);
        DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
        // With change animations off, the notifyItemChanged calls from RefreshNativeAdsPositions
        // rebind rows in place instead of cross-fading the old and new row.
        defaultItemAnimator.setSupportsChangeAnimations(false);
        ringtonesRecyclerView.setItemAnimator(defaultItemAnimator);
        ringtonesRecyclerView.setAdapter(ringtonesCustomListAdapter);
        // view is this layout, so returning true consumes every touch that reaches it and none
        // passes on to views stacked behind it.
        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    public void FillCategoryRingtonesView(int categoryID) {

        // Passes null as the second argument, where ExploreView passes a RINGTONE_TYPE, and
        // replaces the adapter's whole list with the result.
        ArrayList<RecyclerAbstractItemModel> elementsInCategoles = AppClass.getRigtonesDatabase().ReturnRingtonesFromCategory(categoryID, null);
        ringtonesCustomListAdapter.SetAdapterArrayList(elementsInCategoles);
    }

    /**
     * Implemented by the host: UseRingtoneClicked receives the RingtoneItem of a tapped row, and
     * returnMainActivity is the source of every manager the adapter asks for.
     */
    public interface CategoryRingtonesViewInterface {
        void UseRingtoneClicked(RingtoneItem ringtoneItem);
        MainActivity returnMainActivity();

    }

}
