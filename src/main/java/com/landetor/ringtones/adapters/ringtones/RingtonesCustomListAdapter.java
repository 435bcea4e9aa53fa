/*
 * Feeds a RecyclerView with three kinds of rows taken from one mixed list: ringtones, category
 * rows and ad slots, told apart by each item's view type. SetAdapterArrayList sorts the list,
 * optionally numbers ringtone colors and inserts empty ad rows at configured positions; binding
 * then fills each row from its item and from the host interface, which supplies the ad managers,
 * the main activity and the RecyclerView. Play state is read from MainActivity.mediaPlayerState
 * and favorite state from the item, which a tap writes through to the ringtone database. Download
 * progress for category rows arrives through UpdateElementWithUrl, which updates the model and
 * then either the visible row or a rebind.
 */
package com.landetor.ringtones.adapters.ringtones;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieResult;
import com.landetor.ringtones.adapters.categories.CategoriesRecyclerAdapater;
import com.landetor.ringtones.models.CategoryModel;
import com.landetor.ringtones.models.NativeAdsModelForList;
import com.landetor.ringtones.models.RecyclerAbstractItemModel;
import com.landetor.ringtones.models.RingtoneItem;
import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.entry.EntryData;
import com.helper.nativeads.HouseAds.FreeRingtonesManager;
import com.helper.nativeads.HouseAds.HouseAdItem;
import com.helper.nativeads.HouseAds.HouseAdsManager;
import com.helper.nativeads.NativeAdInitializer;
import com.helper.nativeads.NativeAdsManager;
import com.helper.nativeads.NativeAdsModel;
import com.helper.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

/**
 * List of ringtones with native ad rows and, in the popular list, the default category row while
 * that category is not fully downloaded.
 */
public class RingtonesCustomListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // animation progress at which the "added to favorites" state is reached
    float breakPointFavsAnim = 50f / 64f;
    /**
     * Set by the host before the list is shown; binding, clicks and progress updates all call
     * through it without a null check.
     */
    RingtoneCustomAdapterInterface ringtoneCustomAdapterInterface;
    /**
     * Used to parse the Lottie compositions, to resolve ringtone colors and for the favorites
     * logging.
     */
    Context context;
    /**
     * Mixed list of ringtone, category and ad items; its indexes are the adapter positions used
     * for view types, ad slots and UpdateElementWithUrl. Empty until SetAdapterArrayList replaces
     * it.
     */
    ArrayList<RecyclerAbstractItemModel> recyclerArrayList;

    /**
     * When set, every ringtone takes its color index from its place in this list.
     */
    private boolean colorSetterAdapter = false;

    /**
     * Parsed synchronously once in the constructor and shared by every ringtone row, so the raw
     * resources are not read again per row.
     */
    private LottieResult<LottieComposition> adToFavsComposition;
    private LottieResult<LottieComposition> playStopComposition;
    /**
     * Stay null until the first category row is created; downloadComposition doubles as the sign
     * that both are loaded.
     */
    private LottieResult<LottieComposition> downloadComposition = null;
    private LottieResult<LottieComposition> deleteComposition = null;

    /**
     * Ringtones whose play/stop icon animates on the next bind; filled by a click on the icon so
     * only user-triggered changes animate.
     */
    private HashSet<Integer> ringtonesToAnimatePlayState = new HashSet<>();

    /**
     * The Lottie parsing runs synchronously on the calling thread, before any row exists.
     */
    public RingtonesCustomListAdapter(Context context) {
        this.context = context;
        recyclerArrayList = new ArrayList<>();
        adToFavsComposition = LottieCompositionFactory.fromRawResSync(context, R.raw.anim_add_to_favorites_icon_animation);
        playStopComposition = LottieCompositionFactory.fromRawResSync(context, R.raw.anim_play_stop_icon);
    }

    public void setRingtoneCustomAdapterInterface(RingtoneCustomAdapterInterface ringtoneCustomAdapterInterface) {
        this.ringtoneCustomAdapterInterface = ringtoneCustomAdapterInterface;
    }

    /**
     * One-way switch: after this call every later SetAdapterArrayList renumbers ringtone colors,
     * and nothing here turns it off again.
     */
    public void setColorSetterAdapter() {
        colorSetterAdapter = true;
    }

    /**
     * Sorts the list in place by final ringtone position (other items stay after the ringtones, in
     * their order), stores the color indexes if this adapter sets them, then inserts the ad rows.
     */
    public void SetAdapterArrayList(ArrayList<RecyclerAbstractItemModel> recyclerArrayList) {
        // The caller's list itself is kept, sorted and given the ad rows, so the caller sees those
        // changes too.
        this.recyclerArrayList = recyclerArrayList;
        Collections.sort(recyclerArrayList, new Comparator<RecyclerAbstractItemModel>() {
            @Override
            public int compare(RecyclerAbstractItemModel firstObjectToCompare, RecyclerAbstractItemModel secondObjectToCompare) {
                boolean firstIsRingtone = firstObjectToCompare.getRecycler_view_type() == RecyclerAbstractItemModel.RECYCLER_VIEW_TYPE.RINGTONE_ITEM_TYPE;
                boolean secondIsRingtone = secondObjectToCompare.getRecycler_view_type() == RecyclerAbstractItemModel.RECYCLER_VIEW_TYPE.RINGTONE_ITEM_TYPE;
                // Any pair with a non-ringtone: ringtone sorts before non-ringtone and two
                // non-ringtones compare equal, so the stable sort keeps their order.
                if (!firstIsRingtone || !secondIsRingtone) {
                    return firstIsRingtone == secondIsRingtone ? 0 : (firstIsRingtone ? -1 : 1);
                }
                int firstPosition = ((RingtoneItem) firstObjectToCompare).returnRingtoneFinalPositionInList();
                int secondPosition = ((RingtoneItem) secondObjectToCompare).returnRingtoneFinalPositionInList();
                // Ascending by final position; equal positions keep their input order.
                return firstPosition < secondPosition ? -1
                        : firstPosition == secondPosition ? 0
                        : 1;
            }
        });

        // Colors follow list order after sorting and count ringtones only: for ringtone, category,
        // ringtone the two ringtones get indexes 0 and 1.
        if (colorSetterAdapter) {
            int colorIndex = 0;
            for (RecyclerAbstractItemModel item : recyclerArrayList) {
                if (item.getRecycler_view_type() == RecyclerAbstractItemModel.RECYCLER_VIEW_TYPE.RINGTONE_ITEM_TYPE) {
                    RingtoneItem ringtoneItem = (RingtoneItem) item;
                    // Only indexes that differ are written back to the item.
                    if (ringtoneItem.ReturnRingtoneColorIndex() != colorIndex) {
                        ringtoneItem.SetRingtoneColorIndex(colorIndex);
                    }
                    colorIndex++;
                }
            }
        }

        // Ads go in after the color numbering, so ad rows never shift a ringtone's color index.
        InsertNativeadsInAppropriatePositions();
        notifyDataSetChanged();
    }

    /**
     * Ads are inserted in ascending position order, so each configured position is the row's final
     * index. A position equal to or past the current size is skipped. The extra free ringtones
     * house ad slot gets a row too.
     */
    protected void InsertNativeadsInAppropriatePositions() {
        // Duplicates are dropped before sorting: configured positions 8, 3, 8 become 3 and 8, so
        // one row is inserted per distinct position.
        ArrayList<Integer> adPositions = new ArrayList<>();
        for (NativeAdInitializer nativeAdInitializer : EntryData.ADMOB_NATIVE_RINGTONE_LIST_ADS) {
            if (!adPositions.contains(nativeAdInitializer.getPositionInList())) {
                adPositions.add(nativeAdInitializer.getPositionInList());
            }
        }
        // Added even when no native ad uses this position, so the free ringtones house ad has a
        // row whenever the list is long enough.
        int extraPosition = FreeRingtonesManager.positionsForFreeRingtonesForAndroidHouseAds[1];
        if (!adPositions.contains(extraPosition)) {
            adPositions.add(extraPosition);
        }
        Collections.sort(adPositions);

        for (int adPosition : adPositions) {
            // Skipped unless the list is already longer than the position: with 5 items, position
            // 3 gets a row but 5 or 8 do not.
            if (recyclerArrayList != null && recyclerArrayList.size() > adPosition) {
                recyclerArrayList.add(adPosition, new NativeAdsModelForList());
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The enum's integer value is the view type, so onCreateViewHolder and onBindViewHolder
        // decode it the same way.
        return recyclerArrayList.get(position).getRecycler_view_type().getValue();
    }

    @Override
    public int getItemCount() {
        return recyclerArrayList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index, so ids move whenever sorting or ad rows move items.
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Any view type other than ad or category falls through to a ringtone row.
        if (RecyclerAbstractItemModel.RECYCLER_VIEW_TYPE.NATIVE_AD_ITEM_TYPE.getValue() == viewType) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.native_ad_wrapper, parent, false);
            return new NativeAdViewHolder(view);
        } else if (RecyclerAbstractItemModel.RECYCLER_VIEW_TYPE.CATEGORY_ITEM_TYPE.getValue() == viewType) {
            // Category compositions are parsed only once a category row is needed.
            if (downloadComposition == null) {
                downloadComposition = LottieCompositionFactory.fromRawResSync(context, R.raw.anim_download_sequence);
                deleteComposition = LottieCompositionFactory.fromRawResSync(context, R.raw.anim_delete_icon_animation);
            }
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.category_recycler_item, parent, false);
            LottieAnimationView downloadButton = view.findViewById(R.id.downloadButton);
            // Compositions are attached once per created view, not on every bind.
            downloadButton.setComposition(downloadComposition.getValue());
            LottieAnimationView deleteBtn = view.findViewById(R.id.remove_from_favs_btn);
            deleteBtn.setComposition(deleteComposition.getValue());
            return new CategoriesRecyclerAdapater.CategoryViewHolder(view);
        }
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ringtone_recycler_item, parent, false);
        return new RingtoneViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder was created for this same view type, so the casts below match as long as both
        // methods read the item type the same way.
        int viewType = getItemViewType(position);
        if (RecyclerAbstractItemModel.RECYCLER_VIEW_TYPE.NATIVE_AD_ITEM_TYPE.getValue() == viewType) {
            BindNativeAdRow((NativeAdViewHolder) holder, position);
        } else if (RecyclerAbstractItemModel.RECYCLER_VIEW_TYPE.CATEGORY_ITEM_TYPE.getValue() == viewType) {
            BindCategoryRow((CategoriesRecyclerAdapater.CategoryViewHolder) holder, (CategoryModel) recyclerArrayList.get(position));
        } else {
            BindRingtoneRow((RingtoneViewHolder) holder, (RingtoneItem) recyclerArrayList.get(position));
        }
    }

    /**
     * The extra slot shows only the free ringtones house ad. Other slots show, in this order, the
     * free ringtones house ad on its first-run slot, the loaded native ad for this position, a
     * house ad, or nothing.
     */
    private void BindNativeAdRow(NativeAdViewHolder nativeAdViewHolder, int position) {
        // Asked first on every ad row; a non-null view means this position is a free ringtones
        // slot with something to show.
        View freeRingtonesView = ringtoneCustomAdapterInterface.ReturnFreeRingtonesManager().ReturnFreeRingtonesForAndroidView(position);
        if (freeRingtonesView != null) {
            InsertViewInParrentView(freeRingtonesView, nativeAdViewHolder.nativeAdWrapper);
            nativeAdViewHolder.nativeAdWrapper.setVisibility(View.VISIBLE);
            return;
        }
        // The extra slot collapses here rather than falling back to other ads.
        if (FreeRingtonesManager.isExtraPositionForFra(position)) {
            nativeAdViewHolder.nativeAdWrapper.setVisibility(View.GONE);
            return;
        }

        NativeAdsManager nativeAdsManager = ringtoneCustomAdapterInterface.ReturnNativeAdsManager();
        // Ad lookups are keyed by adapter position, which is why the configured positions are
        // inserted as final indexes.
        if (nativeAdsManager.isNativeAdForPositionLoaded(NativeAdsModel.NativeAdSreenType.RINGTONE_LIST_NATIVE, position)) {
            NativeAdsModel nativeAdModel = nativeAdsManager.returnNativeAdModelForPositionInList(NativeAdsModel.NativeAdSreenType.RINGTONE_LIST_NATIVE, position);
            InsertViewInParrentView(nativeAdModel.returnViewForInflatingInAdapter(), nativeAdViewHolder.nativeAdWrapper);
            nativeAdViewHolder.nativeAdWrapper.setVisibility(View.VISIBLE);
            return;
        }

        HouseAdItem houseAdItem = ringtoneCustomAdapterInterface.ReturnHouseAdmanager().ReturnHouseAdItemForPosition(position);
        if (houseAdItem != null) {
            // The house ad view is built on first use and reused on later binds.
            houseAdItem.IfNotPopulatedPopulateCustomView();
            InsertViewInParrentView(houseAdItem.getHouseAdCustomView(), nativeAdViewHolder.nativeAdWrapper);
            nativeAdViewHolder.nativeAdWrapper.setVisibility(View.VISIBLE);
        } else {
            // GONE collapses the row, so an empty slot takes no space in the list.
            nativeAdViewHolder.nativeAdWrapper.setVisibility(View.GONE);
        }
    }

    /**
     * An ad view can have only one parent, so it is detached from the row that showed it before.
     */
    private void InsertViewInParrentView(View adView, ViewGroup parrentLayout) {
        // A view with no parent makes this call throw, and that exception is ignored.
        try {
            ((ViewGroup) adView.getParent()).removeView(adView);
        } catch (Exception e) {}
        try {
            // Clears whatever ad this recycled row showed before.
            parrentLayout.removeAllViews();
        } catch (Exception e) {}
        parrentLayout.addView(adView);
    }

    private void BindRingtoneRow(final RingtoneViewHolder ringtoneViewHolder, final RingtoneItem currentRingtone) {
        ringtoneViewHolder.ringtoneNameTV.setText(currentRingtone.getRingtoneName(MainActivity.currentLocale_two_letter));
        ringtoneViewHolder.durattionOfRingtone.setText(currentRingtone.getRingtoneDurration());

        // mutate() keeps the tint from leaking to other rows sharing the drawable.
        int ringtoneIconAndBCgcolor = Utils.ReturnRingtoneColorFromPosition(context, currentRingtone.ReturnRingtoneColorIndex());
        ringtoneViewHolder.ringtoneIconBackground.getDrawable().mutate().setColorFilter(ringtoneIconAndBCgcolor, PorterDuff.Mode.MULTIPLY);

        // Images are loaded on every bind; the placeholder shows while Picasso fetches, and the
        // resize keeps the decoded bitmap at the row's image size.
        if (EntryData.APP_WITH_RINGTONE_IMAGES) {
            ringtoneViewHolder.ringtoneImage.setVisibility(View.VISIBLE);
            AppClass.getPicassoInstance()
                    .load(currentRingtone.getImageURL())
                    .placeholder(R.drawable.category_icon_place_holder)
                    .resize(Utils.ReturnRingtoneImageWidthSizeOfPx(AppClass.getAppContext()), Utils.ReturnRingtoneImageHeightSizeOfPx(AppClass.getAppContext()))
                    .centerCrop()
                    .into(ringtoneViewHolder.ringtoneImage);
        } else {
            // INVISIBLE keeps the image's space, so rows line up the same with or without images.
            ringtoneViewHolder.ringtoneImage.setVisibility(View.INVISIBLE);
        }

        // Reset on every bind so a recycled row never keeps a delete background or a hidden
        // favorite button.
        ringtoneViewHolder.deleteBackgroundForFavs.setVisibility(View.INVISIBLE);
        ringtoneViewHolder.addToFavoritesBtn.setVisibility(View.VISIBLE);

        SetupPlayStopPart(ringtoneViewHolder, currentRingtone);

        ringtoneViewHolder.wholeContentWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole row reports the ringtone to the host; the play icon and the favorite
                // button have their own listeners.
                ringtoneCustomAdapterInterface.RingtonesAdapterElementClicked(currentRingtone);
            }
        });

        // A recycled row may keep the range of its last favorite animation, which would clamp the
        // progress set below.
        ringtoneViewHolder.addToFavoritesBtn.setMinAndMaxProgress(0f, 1f);
        SetupFavoritePart(ringtoneViewHolder, currentRingtone);
    }

    /**
     * The row reflects the preview player: highlighted with the stop icon while this ringtone
     * plays. The icon toggles the player; only that change animates.
     */
    private void SetupPlayStopPart(final RingtoneViewHolder ringtoneViewHolder, final RingtoneItem currentRingtone) {
        // Taken from the shared player state, not from the item, so every bind reflects the
        // current playback.
        final boolean isThisRingtonePlaying = MainActivity.mediaPlayerState.isPlayerActive()
                && MainActivity.mediaPlayerState.getActivesoundRingtone_ID() == currentRingtone.getRingtoneID();
        // remove both tests and clears the flag, so the animation runs on one bind only and later
        // scroll rebinds show the static frame.
        boolean withAnim = ringtonesToAnimatePlayState.remove(currentRingtone.getRingtoneID());

        if (isThisRingtonePlaying) {
            ringtoneViewHolder.wholeContentWrap.setBackgroundColor(ContextCompat.getColor(AppClass.getAppContext(), R.color.listItemActiveColor));
            if (withAnim) {
                // Starts from the current frame, so an icon caught mid-animation continues forward
                // instead of jumping.
                ringtoneViewHolder.ringtonePlayStopIcon.setSpeed(2);
                ringtoneViewHolder.ringtonePlayStopIcon.setMinAndMaxProgress(ringtoneViewHolder.ringtonePlayStopIcon.getProgress(), 1f);
                ringtoneViewHolder.ringtonePlayStopIcon.playAnimation();
            } else {
                ringtoneViewHolder.ringtonePlayStopIcon.cancelAnimation();
                ringtoneViewHolder.ringtonePlayStopIcon.setMinAndMaxProgress(0f, 1f);
                // Progress 1 is the stop frame and 0 the play frame.
                ringtoneViewHolder.ringtonePlayStopIcon.setProgress(1f);
            }
        } else {
            ringtoneViewHolder.wholeContentWrap.setBackgroundColor(ContextCompat.getColor(AppClass.getAppContext(), R.color.listItemColor));
            if (withAnim) {
                // Negative speed plays the icon backwards, from stop to play.
                ringtoneViewHolder.ringtonePlayStopIcon.setMinAndMaxProgress(0f, 1f);
                ringtoneViewHolder.ringtonePlayStopIcon.setSpeed(-2);
                ringtoneViewHolder.ringtonePlayStopIcon.playAnimation();
            } else {
                ringtoneViewHolder.ringtonePlayStopIcon.cancelAnimation();
                ringtoneViewHolder.ringtonePlayStopIcon.setMinAndMaxProgress(0f, 1f);
                ringtoneViewHolder.ringtonePlayStopIcon.setProgress(0f);
            }
        }

        ringtoneViewHolder.ringtonePlayStopIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player change leads to the rebind that plays the animations.
                if (MainActivity.mediaPlayerState.isPlayerActive()) {
                    // Marks whatever plays now so its row animates back to play. Example: ringtone
                    // 7 plays and the user taps 9; the set becomes 7 and 9, 9 starts, and the
                    // rebinds animate 7 to play and 9 to stop.
                    ringtonesToAnimatePlayState.add(MainActivity.mediaPlayerState.getActivesoundRingtone_ID());
                }
                if (MainActivity.mediaPlayerState.isPlayerActive()
                        && MainActivity.mediaPlayerState.getActivesoundRingtone_ID() == currentRingtone.getRingtoneID()) {
                    // Tapping the icon of the ringtone that is playing stops it; only its own id
                    // was marked above.
                    ringtoneCustomAdapterInterface.returnMainActivity().stopMediaPlayer();
                } else {
                    ringtonesToAnimatePlayState.add(currentRingtone.getRingtoneID());
                    ringtoneCustomAdapterInterface.returnMainActivity().startMediaPlayer(currentRingtone);
                }
            }
        });
    }

    /**
     * The toggle animation is split at breakPointFavsAnim: 0 to the break point plays "add", the
     * break point to 1 plays "remove". A favorite rests at the break point, a non-favorite at 0.
     */
    protected void SetupFavoritePart(final RingtoneViewHolder ringtoneViewHolder, final RingtoneItem currentRingtone) {
        // A favorite rests at breakPointFavsAnim, 50/64 or about 0.78, and a non-favorite at 0.
        if (currentRingtone.isFavorite()) {
            ringtoneViewHolder.addToFavoritesBtn.setProgress(breakPointFavsAnim);
        } else {
            ringtoneViewHolder.addToFavoritesBtn.setProgress(0f);
        }

        ringtoneViewHolder.addToFavoritesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read before flipping, so the chosen animation segment matches the state being
                // left.
                boolean isFavorite = currentRingtone.isFavorite();
                if (isFavorite) {
                    ringtoneViewHolder.addToFavoritesBtn.setMinAndMaxProgress(breakPointFavsAnim, 1f);
                    ringtoneViewHolder.addToFavoritesBtn.playAnimation();
                    Utils.RemoveFromFavoritesCountAndLogToFirebase(context);
                } else {
                    MainActivity.mainActivityInstance.LogAddToFavs(currentRingtone);
                    ringtoneViewHolder.addToFavoritesBtn.setMinAndMaxProgress(0f, breakPointFavsAnim);
                    ringtoneViewHolder.addToFavoritesBtn.playAnimation();
                }
                // The database and the in-memory item are both flipped, so a rebind shows the new
                // state without reloading the list.
                AppClass.getRigtonesDatabase().setFavorite(currentRingtone.getRingtoneID(), !isFavorite);
                currentRingtone.setFavorite(!isFavorite);
            }
        });
    }

    /**
     * The category row offers download and the premium flow only; it leaves the list once the
     * category is downloaded.
     */
    private void BindCategoryRow(CategoriesRecyclerAdapater.CategoryViewHolder categoryViewHolder, final CategoryModel currentCategory) {
        categoryViewHolder.categoryName.setText(currentCategory.getCategoryName(MainActivity.currentLocale_two_letter));
        categoryViewHolder.category_num_of_ringtones.setText(Utils.ReturnLocalizedTextForNumOfRingtonesInCategory(AppClass.getAppContext(), currentCategory.getNumOfRingtones()));

        // Each category row tints its own mutated drawable, as the ringtone rows do.
        categoryViewHolder.category_icon_bg.getDrawable().mutate().setColorFilter(currentCategory.getCategoryColor(), PorterDuff.Mode.MULTIPLY);
        AppClass.getPicassoInstance().load(currentCategory.getCategoryIconUrl())
                .placeholder(R.drawable.category_icon_place_holder)
                .resize(Utils.ReturnIconSizeOfcategoryImagePx(AppClass.getAppContext()), Utils.ReturnIconSizeOfcategoryImagePx(AppClass.getAppContext()))
                .centerInside().into(categoryViewHolder.category_icon);

        // The download area and the premium area each send their own callback; the whole-row tap
        // below chooses between the two.
        categoryViewHolder.downloadStateWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ringtoneCustomAdapterInterface.DownloadStateWrapperClicked(currentCategory);
            }
        });
        categoryViewHolder.premiumCategoriesActionsWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ringtoneCustomAdapterInterface.PremiumCategoryClicked(currentCategory);
            }
        });
        categoryViewHolder.wholeViewWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locked premium categories go to the premium flow; any other tap on the row
                // counts as a download click.
                if (isCategoryLockedPremium(currentCategory)) {
                    ringtoneCustomAdapterInterface.PremiumCategoryClicked(currentCategory);
                } else {
                    ringtoneCustomAdapterInterface.DownloadStateWrapperClicked(currentCategory);
                }
            }
        });

        // ADAPTER_BIND sets frames directly and clears old animator listeners instead of
        // animating.
        UpdateCategoryViewProgress(categoryViewHolder.wholeViewWrap, currentCategory, CategoriesRecyclerAdapater.UPDATE_TYPE.ADAPTER_BIND);
    }

    private boolean isCategoryLockedPremium(CategoryModel categoryModel) {
        // Locked when the category is premium and not unlocked, or when the Utils special
        // condition for the default category holds.
        if (categoryModel.isCategoryPremium(AppClass.getAppContext()) && !categoryModel.isPremiumCategoryUnlocked()) {
            return true;
        }
        return Utils.SuperSpecialPremiumCategoryConditionForDefaultCategory(categoryModel);
    }

    /**
     * Only the first category row whose package URL matches is updated. The model always receives
     * the new progress; a row that is not laid out is refreshed through the adapter instead.
     */
    public void UpdateElementWithUrl(String package_url, double current_download_persentage, CategoriesRecyclerAdapater.UPDATE_TYPE update_type) {
        // Stays -1 when no category row has this package URL; the search stops at the first match.
        int new_pos = -1;
        for (int i = 0; i < recyclerArrayList.size(); i++) {
            RecyclerAbstractItemModel item_model = recyclerArrayList.get(i);
            if (item_model.getRecycler_view_type() == RecyclerAbstractItemModel.RECYCLER_VIEW_TYPE.CATEGORY_ITEM_TYPE
                    && ((CategoryModel) item_model).getPackageUrl().equals(package_url)) {
                new_pos = i;
                break;
            }
        }

        if (new_pos > -1) {
            CategoryModel current_category = (CategoryModel) recyclerArrayList.get(new_pos);
            // Stored on the model before any view is touched, so a later rebind draws the new
            // progress even when no row is updated now.
            current_category.setCurrentDownloadProgres(current_download_persentage);

            View coresponding_view_container = null;
            try {
                // findViewByPosition gives null for a row that is not laid out; an exception, such
                // as from a null layout manager, leaves the view null the same way.
                coresponding_view_container = ringtoneCustomAdapterInterface.ReturnRecyclerView().getLayoutManager().findViewByPosition(new_pos);
            } catch (Exception e) {}
            // Does nothing when the view is null; the rebind below covers that case.
            UpdateCategoryViewProgress(coresponding_view_container, current_category, update_type);

            if (coresponding_view_container == null) {
                try {
                    // The rebind goes through BindCategoryRow with ADAPTER_BIND, so the row snaps
                    // to the stored progress.
                    notifyItemChanged(new_pos);
                } catch (Exception ex) {}
            }
        }
    }

    /**
     * Shows the download state of the category row: the unzipping frame, the row actions once
     * downloaded, the download entry point (or the premium overlay) when no download runs, and
     * the progress of a running download.
     */
    private void UpdateCategoryViewProgress(View v, final CategoryModel currentCategory, CategoriesRecyclerAdapater.UPDATE_TYPE ut) {
        // Null when the row is not on screen; the model already holds the state for the next bind.
        if (v == null) {
            return;
        }
        final LottieAnimationView downloadButton = v.findViewById(R.id.downloadButton);
        final LottieAnimationView deleteBtn = v.findViewById(R.id.remove_from_favs_btn);
        final View listItemActionsWrapper = v.findViewById(R.id.listItemActionsWrapper);
        final View premium_category_action_wrapper = v.findViewById(R.id.premium_category_action_wrapper);
        final View downloadStateWrap = v.findViewById(R.id.download_state_wrap);
        final View click_blocker = v.findViewById(R.id.click_blocker);
        final View not_active_alpha_mask = v.findViewById(R.id.not_active_alpha_mask);

        // While visible, the blocker swallows every touch, so the row cannot be tapped during
        // unzipping.
        click_blocker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });

        // Every state-dependent view is reset first, so a recycled row keeps nothing from before.
        premium_category_action_wrapper.setVisibility(View.INVISIBLE);
        downloadStateWrap.setVisibility(View.INVISIBLE);
        listItemActionsWrapper.setVisibility(View.INVISIBLE);
        click_blocker.setVisibility(View.INVISIBLE);
        downloadButton.setEnabled(true);
        // Old animator listeners are dropped only on a full bind, when the row may now show
        // another category; progress updates keep them.
        if (ut == CategoriesRecyclerAdapater.UPDATE_TYPE.ADAPTER_BIND) {
            downloadButton.removeAllAnimatorListeners();
            deleteBtn.removeAllAnimatorListeners();
        }

        // Dimmed unless the category's ringtones are usable, the default one or downloaded and not
        // unzipping, the same test the widget configure screen uses to list categories.
        if (currentCategory.isDefaultCategory() || (currentCategory.isDownloaded() && !currentCategory.isCategoryUnziping())) {
            not_active_alpha_mask.setVisibility(View.INVISIBLE);
        } else {
            not_active_alpha_mask.setVisibility(View.VISIBLE);
        }

        // Downloaded rows stop here and never reach the download progress states below.
        if (currentCategory.isDownloaded()) {
            if (currentCategory.isCategoryUnziping()) {
                click_blocker.setVisibility(View.VISIBLE);
                downloadStateWrap.setVisibility(View.VISIBLE);
                downloadButton.setMinAndMaxProgress(0f, 1f);
                // The "unzipping" frame of the download animation.
                downloadButton.setProgress(0.774f);
            } else {
                downloadButton.setMinAndMaxProgress(0f, 1f);
                downloadButton.setProgress(0);
                deleteBtn.setProgress(0);
                listItemActionsWrapper.setVisibility(View.VISIBLE);
            }
            return;
        }

        double current_persentage_download = currentCategory.getCurrentDownloadProgres();
        // A negative progress or a negative download id each count as no running download.
        boolean download_has_been_canceled_or_not_started_yet = (current_persentage_download < 0) || (currentCategory.getAssignedDMID() < 0);

        if (download_has_been_canceled_or_not_started_yet) {
            downloadButton.cancelAnimation();
            deleteBtn.cancelAnimation();
            // The premium overlay appears only in this idle state, on top of the download entry
            // point.
            if (isCategoryLockedPremium(currentCategory)) {
                premium_category_action_wrapper.setVisibility(View.VISIBLE);
            }
            downloadButton.setMinAndMaxProgress(0f, 1f);
            downloadButton.setProgress(0);
            downloadStateWrap.setVisibility(View.VISIBLE);
        } else if (ut == CategoriesRecyclerAdapater.UPDATE_TYPE.DOWNLOAD_STARTING) {
            // Progress is drawn by the later progress updates.
            downloadStateWrap.setVisibility(View.VISIBLE);
            downloadButton.setEnabled(false);
        } else if (ut == CategoriesRecyclerAdapater.UPDATE_TYPE.DOWNLOAD_FINISHED) {
            downloadStateWrap.setVisibility(View.VISIBLE);
            downloadButton.setMinAndMaxProgress(0f, 1f);
            // Progress 1 is the last frame of the download animation.
            downloadButton.setProgress(1f);
        } else {
            downloadStateWrap.setVisibility(View.VISIBLE);
            // Example: a progress of 0.2 maps to about 0.235 and 0.3 to about 0.294.
            float newProgress = CalculateAnimProgressFromTotalProgress(current_persentage_download);
            if (ut == CategoriesRecyclerAdapater.UPDATE_TYPE.ADAPTER_BIND) {
                downloadButton.setMinAndMaxProgress(0f, 1f);
                downloadButton.setProgress(newProgress);
            } else {
                // Plays from the frame reached so far to the new one, so successive updates chain
                // into one continuous animation; with the example above an update from 0.2 to 0.3
                // plays about 0.235 to 0.294.
                downloadButton.setMinAndMaxProgress(downloadButton.getProgress(), newProgress);
                downloadButton.playAnimation();
            }
        }
    }

    // Maps the total download progress onto the download segment of the lottie animation
    private float CalculateAnimProgressFromTotalProgress(double currentDownloadProgres) {
        // Linear: a progress of 0 gives about 0.116, and each unit of progress adds about 0.594.
        return (float) (currentDownloadProgres * 0.5935483574867249 + 0.11612903326749802);
    }


    /**
     * An inner, not static, class because it reads the adapter's compositions; child views are
     * looked up once here and binds only set their contents.
     */
    public class RingtoneViewHolder extends RecyclerView.ViewHolder {
        public View wholeContentWrap;
        public TextView ringtoneNameTV;
        public TextView durattionOfRingtone;
        public ImageView ringtoneIconBackground;
        public ImageView ringtoneImage;
        public LottieAnimationView ringtonePlayStopIcon;
        public LottieAnimationView addToFavoritesBtn;
        public View deleteBackgroundForFavs;

        public RingtoneViewHolder(View v) {
            super(v);
            wholeContentWrap = v.findViewById(R.id.whole_content_wrap);
            ringtoneNameTV = v.findViewById(R.id.ringtone_name);
            durattionOfRingtone = v.findViewById(R.id.ringtone_durration);
            ringtoneIconBackground = v.findViewById(R.id.ringtone_icon_bg);
            ringtoneImage = v.findViewById(R.id.ringtone_image);
            ringtonePlayStopIcon = v.findViewById(R.id.play_stop_icon);
            addToFavoritesBtn = v.findViewById(R.id.add_to_favs_btn);
            deleteBackgroundForFavs = v.findViewById(R.id.deleteBg);
            // All holders share the compositions parsed once in the adapter constructor.
            ringtonePlayStopIcon.setComposition(playStopComposition.getValue());
            addToFavoritesBtn.setComposition(adToFavsComposition.getValue());
        }
    }

    /**
     * Holds only the empty container that BindNativeAdRow fills or hides.
     */
    public class NativeAdViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout nativeAdWrapper;

        public NativeAdViewHolder(View v) {
            super(v);
            nativeAdWrapper = v.findViewById(R.id.native_ad_wrapper);
        }
    }

    /**
     * Host side of the adapter: clicks go out through the void methods, and the getters hand over
     * the ad managers, the main activity and the RecyclerView that binding and progress updates
     * need.
     */
    public interface RingtoneCustomAdapterInterface {
        void RingtonesAdapterElementClicked(RingtoneItem ringtoneItem);
        NativeAdsManager ReturnNativeAdsManager();
        HouseAdsManager ReturnHouseAdmanager();
        MainActivity returnMainActivity();
        void DownloadStateWrapperClicked(CategoryModel categoryModel);
        void PremiumCategoryClicked(CategoryModel categoryModel);
        View ReturnParrentView();
        RecyclerView ReturnRecyclerView();
        FreeRingtonesManager ReturnFreeRingtonesManager();
    }
}
