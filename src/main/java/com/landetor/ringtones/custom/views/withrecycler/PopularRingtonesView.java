/*
 * Shows a vertical list of ringtones for one category, built from the ringtone database, with the
 * app's default category entry added at the end while it is not yet ready. All three constructors
 * run init, which inflates the layout, creates the adapter and wires its callbacks to the host's
 * PopularRingtonesViewInterface. The host must call setPopularRingtonesViewInterface before the
 * adapter fires clicks or asks for ad managers, and must call FillPopularRingtonesView to load
 * rows. Player state changes, download progress and native ad refreshes are pushed into the same
 * adapter through the public notify and update methods.
 */
package com.landetor.ringtones.custom.views.withrecycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landetor.ringtones.adapters.categories.CategoriesRecyclerAdapater;
import com.landetor.ringtones.adapters.ringtones.RingtonesCustomListAdapter;
import com.landetor.ringtones.custom.interfaces.MediaPlayerStateInterface;
import com.landetor.ringtones.models.CategoryModel;
import com.landetor.ringtones.models.RecyclerAbstractItemModel;
import com.landetor.ringtones.models.RingtoneItem;
import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.helper.nativeads.HouseAds.FreeRingtonesManager;
import com.helper.nativeads.HouseAds.HouseAdsManager;
import com.helper.nativeads.NativeAdInitializer;
import com.helper.nativeads.NativeAdsManager;
import com.helper.utils.Utils;

import java.util.ArrayList;

public class PopularRingtonesView extends RelativeLayout implements
        MediaPlayerStateInterface
{

    private RingtonesCustomListAdapter ringtonesCustomListAdapter;
    private RecyclerView ringtonesRecyclerView;
    /**
     * Stays null until the setter runs, and the adapter callbacks in init dereference it without a
     * check, so the host has to set it first.
     */
    private PopularRingtonesViewInterface popularRingtonesViewInterface = null;
    Context context;

    /**
     * Rebinds every row so play and pause indicators follow the shared player state; any exception
     * from the adapter is discarded.
     */
    @Override
    public void MediaPlayerStateChanged() {
        try {
            ringtonesCustomListAdapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    public void NotifyAdpterDatasetChanged() {
        try {
            ringtonesCustomListAdapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }


    public PopularRingtonesView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public PopularRingtonesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public PopularRingtonesView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public void setPopularRingtonesViewInterface(PopularRingtonesViewInterface popularRingtonesViewInterface) {
        this.popularRingtonesViewInterface = popularRingtonesViewInterface;
    }

    public RingtonesCustomListAdapter getRingtonesCustomListAdapter() {
        return ringtonesCustomListAdapter;
    }

    public RecyclerView getRingtonesRecyclerView() {
        return ringtonesRecyclerView;
    }

    /**
     * Forwards a download or unzip progress value for the row matching the url; calls made before
     * init has built the adapter are ignored.
     */
    public void UpdatelEmentWithUrl(String url, double progress, CategoriesRecyclerAdapater.UPDATE_TYPE update_type) {

        if (ringtonesCustomListAdapter != null) {
            ringtonesCustomListAdapter.UpdateElementWithUrl(url, progress, update_type);
        }

    }

    private void init() {

        // Passing this as the root attaches the layout to this view, so the returned view is this
        // layout itself, and the touch listener set at the end of init lands on it.
        View parrentView = View.inflate(context, R.layout.helper_recycler, this);
        ringtonesRecyclerView = parrentView.findViewById(R.id.recycler_view);
        ringtonesCustomListAdapter = new RingtonesCustomListAdapter(context);
        ringtonesCustomListAdapter.setColorSetterAdapter();
        // Each callback forwards to the host interface or to the MainActivity it returns, so ad
        // managers and the free ringtone manager come from the activity rather than from this
        // view.
        ringtonesCustomListAdapter
                .setRingtoneCustomAdapterInterface(new RingtonesCustomListAdapter.RingtoneCustomAdapterInterface() {
                    @Override
                    public void RingtonesAdapterElementClicked(RingtoneItem ringtoneItem) {

                        popularRingtonesViewInterface.UseRingtoneClicked(ringtoneItem);

                    }

                    @Override
                    public NativeAdsManager ReturnNativeAdsManager() {
                        return popularRingtonesViewInterface.returnMainActivity().getNativeAdsManager();
                    }

                    @Override
                    public HouseAdsManager ReturnHouseAdmanager() {
                        return popularRingtonesViewInterface.returnMainActivity().getHouseAdsManager();
                    }

                    @Override
                    public MainActivity returnMainActivity() {
                        return popularRingtonesViewInterface.returnMainActivity();
                    }

                    @Override
                    public void DownloadStateWrapperClicked(CategoryModel category) {
                        popularRingtonesViewInterface.DownloadStateWrapperClicked(category);
                    }

                    @Override
                    public void PremiumCategoryClicked(CategoryModel category) {
                        popularRingtonesViewInterface.PremiumCategoryClicked(category);
                    }

                    // This view gives the adapter no parent view; only the RecyclerView is handed
                    // over below.
                    @Override
                    public View ReturnParrentView() {
                        return null;
                    }

                    @Override
                    public RecyclerView ReturnRecyclerView() {
                        return ringtonesRecyclerView;
                    }

                    @Override
                    public FreeRingtonesManager ReturnFreeRingtonesManager() {
                        return popularRingtonesViewInterface.returnMainActivity().getFreeRingtonesManager();
                    }
                });


        // A LinearLayoutManager built only from a context lays rows out vertically.
        LinearLayoutManager ringtoisLayoutManager = new LinearLayoutManager(context);
        ringtonesRecyclerView.setLayoutManager(ringtoisLayoutManager);
        DefaultItemAnimator animator = new DefaultItemAnimator();
        // With change animations off, the frequent notifyItemChanged and notifyDataSetChanged
        // calls for progress rebind rows in place without a cross-fade.
        animator.setSupportsChangeAnimations(false);
        ringtonesRecyclerView.setItemAnimator(animator);

        ringtonesRecyclerView.setAdapter(ringtonesCustomListAdapter);

        // Returning true consumes touches that reach this layout and that no child handled, so
        // they do not pass to views underneath.
        parrentView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

    }

    public void FillPopularRingtonesView(int id) {
        // Ringtones for the given category id, with null as the second argument.
        ArrayList<RecyclerAbstractItemModel> ringtoneArray = AppClass.getRigtonesDatabase().ReturnRingtonesFromCategory(id, null);

        CategoryModel categoryModel = Utils.ReturnDefaultCategory(context);


        // The default category row is appended unless it is downloaded and not unzipping, for
        // example downloaded with unzipping still running gives an extra last row, while
        // downloaded with unzipping finished gives none.
        if (categoryModel != null) {
            if (categoryModel.isDownloaded() && categoryModel.isCategoryUnziping() == false) {
            } else {
                ringtoneArray.add(categoryModel);
            }
        }

        // The adapter's list is replaced with the new one on every fill.
        ringtonesCustomListAdapter.SetAdapterArrayList(ringtoneArray);

    }

    public void RefreshNativeAdsPositions() {
        try {
            // Rebinds the row at each native ad's list position so ads loaded later show up;
            // exceptions, such as from a position the list does not hold, are discarded.
            for (NativeAdInitializer nativeAdInitializer : com.entry.EntryData.ADMOB_NATIVE_RINGTONE_LIST_ADS) {
                ringtonesCustomListAdapter.notifyItemChanged(nativeAdInitializer.getPositionInList());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Callbacks the host supplies, and the activity that provides the ad managers.
     */
    public interface PopularRingtonesViewInterface {
        void UseRingtoneClicked(RingtoneItem ringtoneItem);

        MainActivity returnMainActivity();

        void DownloadStateWrapperClicked(CategoryModel category);

        void PremiumCategoryClicked(CategoryModel category);
    }
}
