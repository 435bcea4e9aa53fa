/*
 * Backs a RecyclerView of ringtone categories, with native ad rows placed between them, and draws
 * each category's download, unzip, delete and premium state with two Lottie animations.
 * PerformDownloadReorderList sorts and groups the categories, and setListOfItems copies them,
 * inserts ad placeholders and refreshes the whole list. onBindViewHolder fills a row and passes
 * clicks to the host through CategoriesRecyclerAdapaterInterface. Download events come in through
 * UpdateElementWithUrl, which finds the row by package URL, stores the progress on the model and
 * calls UpdateViewHolderProgress with the event type. The host must be set before any bind or
 * update, since it is called without a null check.
 */
package com.landetor.ringtones.adapters.categories;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieResult;
import com.landetor.ringtones.models.CategoryModel;
import com.landetor.ringtones.models.NativeAdsModelForList;
import com.landetor.ringtones.models.RecyclerAbstractItemModel;
import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.entry.EntryData;
import com.helper.nativeads.NativeAdInitializer;
import com.helper.nativeads.NativeAdsManager;
import com.helper.nativeads.NativeAdsModel;
import com.helper.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class CategoriesRecyclerAdapater extends RecyclerView.Adapter<RecyclerView.ViewHolder> {



    private ArrayList<AnimationListenersForLottie> listOfActiveAnimators = new ArrayList<>();
    /**
     * Parsed synchronously from raw resources in the constructor, then handed to every category
     * row in onCreateViewHolder so the animations are not reloaded for each row.
     */
    private LottieResult<LottieComposition> downloadComposition;
    private LottieResult<LottieComposition> deleteComposition;

    /**
     * Holds category rows and ad placeholder rows together, so an adapter position counts the ads
     * before it; getItemViewType tells the two kinds apart.
     */
    protected ArrayList<RecyclerAbstractItemModel> recyclerArrayList = new ArrayList<>();

    /**
     * Host callbacks; it also supplies the RecyclerView and the native ads manager that binding
     * and updates depend on.
     */
    CategoriesRecyclerAdapaterInterface categoriesRecyclerAdapaterInterface;

    /**
     * Both compositions are built on the calling thread, so creating the adapter blocks until the
     * two raw animations are parsed.
     */
    public CategoriesRecyclerAdapater()
    {
        downloadComposition = LottieCompositionFactory.fromRawResSync(AppClass.getAppContext(), R.raw.anim_download_sequence);
        deleteComposition = LottieCompositionFactory.fromRawResSync(AppClass.getAppContext(), R.raw.anim_delete_icon_animation);
    }


    /**
     * Regroups every known category and replaces the displayed list with the result.
     */
    public void PerformDownloadReorderList()
    {
        // Any exception is swallowed, and then setListOfItems is not reached, so the list on
        // screen stays as it was.
        try {
            HashMap<Integer, CategoryModel> all_categories = Utils.ReturnFinalHashMapCategories(AppClass.getAppContext());
            ArrayList<CategoryModel> new_categories_ordered = new ArrayList<>();

            CategoryModel category_uncategorized = null;

            ArrayList<CategoryModel> downloaded_categories = new ArrayList<>();

            ArrayList<CategoryModel> premium_categories = new ArrayList<>();

            for (Integer integer : all_categories.keySet()) {
                CategoryModel item_category = all_categories.get(integer);

                // The checks run in this order, so each category lands in exactly one group: the
                // default category first, then fully downloaded ones, then locked premium ones
                // that are not downloaded and not excluded from premium ordering, and all others
                // last; a category that is still unzipping goes to the last group.
                if (item_category.isDefaultCategory()) {
                    category_uncategorized = item_category;
                }
                else if (item_category.isDownloaded() && !item_category.isCategoryUnziping()) {
                    downloaded_categories.add(item_category);
                }
                else if (item_category.isCategoryPremium(AppClass.getAppContext()) && !item_category.isCategoryNoPremiumOrder(AppClass.getAppContext()) && !item_category.isPremiumCategoryUnlocked() && !item_category.isDownloaded())
                {
                    premium_categories.add(item_category);
                }
                else
                {
                    new_categories_ordered.add(item_category);
                }
            }

            // The three comparators are identical and sort by ascending JSON position; equal
            // positions return 0, so Collections.sort, which is stable, keeps the HashMap's
            // iteration order for ties.
            Collections.sort(downloaded_categories, new Comparator<CategoryModel>() {
                @Override
                public int compare(CategoryModel m1, CategoryModel m2) {

                    int order_1 = m1.getJsonPositionInList();
                    int order_2 = m2.getJsonPositionInList();

                    if(order_1 < order_2) {
                        return -1;
                    } else if (order_1 == order_2) {
                        return 0;
                    }
                    return 1;
                }
            });

            Collections.sort(premium_categories, new Comparator<CategoryModel>() {
                @Override
                public int compare(CategoryModel m1, CategoryModel m2) {

                    int order_1 = m1.getJsonPositionInList();
                    int order_2 = m2.getJsonPositionInList();

                    if(order_1 < order_2) {
                        return -1;
                    } else if (order_1 == order_2) {
                        return 0;
                    }
                    return 1;
                }
            });


            Collections.sort(new_categories_ordered, new Comparator<CategoryModel>() {
                @Override
                public int compare(CategoryModel m1, CategoryModel m2) {

                    int order_1 = m1.getJsonPositionInList();
                    int order_2 = m2.getJsonPositionInList();

                    if(order_1 < order_2) {
                        return -1;
                    } else if (order_1 == order_2) {
                        return 0;
                    }
                    return 1;
                }
            });


            // The final order is built by inserting into this list: the default category goes to
            // index 0, downloaded ones are then inserted right after it (at index 0 when there is
            // none), and premium ones at index 0.
            // The result is premium first, then the default category, then downloaded, then the
            // rest, each group in ascending JSON position.
            if (category_uncategorized != null)
            {
                new_categories_ordered.add(0, category_uncategorized);
            }

            // Walking backwards and always inserting at the same index leaves the downloaded block
            // in ascending order directly after the default category.
            for (int i = downloaded_categories.size()-1; i >= 0 ; i--) {
                CategoryModel downded_model = downloaded_categories.get(i);
                new_categories_ordered.add(category_uncategorized != null ? 1 : 0, downded_model);
            }

            // Same backward walk for premium ones: with positions 3 and 7, 7 is inserted at index
            // 0 and then 3, giving 3, 7 ahead of everything else.
            for (int i = premium_categories.size()-1; i >= 0 ; i--) {
                CategoryModel premium_model = premium_categories.get(i);
                new_categories_ordered.add(0, premium_model);
            }

            // Hands the list over only after all inserts, so the ad rows are placed against the
            // final category order.
            setListOfItems(new_categories_ordered);

        } catch (Exception ex) {

        }
    }

    /**
     * Must be called before the adapter is attached, because bind and click code call this
     * reference without a null check.
     */
    public void setCategoriesRecyclerAdapaterInterface(CategoriesRecyclerAdapaterInterface categoriesRecyclerAdapaterInterface) {
        this.categoriesRecyclerAdapaterInterface = categoriesRecyclerAdapaterInterface;
    }


    /**
     * Tells UpdateViewHolderProgress what triggered a row refresh; each download event from
     * UpdateElementWithUrl plays a transition, while ADAPTER_BIND redraws the row at rest from the
     * model state.
     */
    public enum UPDATE_TYPE
    {
        DOWNLOAD_STARTING(1),
        DOWNLOAD_PROGRESS_CHANGED(2),
        DOWNLOAD_CANCELED(3),
        DOWNLOAD_FINISHED(4),
        UNZIPING_FINISHED(5),
        DELETING(6),

        /**
         * Used only by onBindViewHolder, so a recycled row is reset rather than animated.
         */
        ADAPTER_BIND(7);

        private final int value;

        UPDATE_TYPE(int newValue) {
            value = newValue;
        }

        public int getValue() { return value; }

    }

    /**
     * Positions come from EntryData and are applied in array order, each insert shifting later
     * rows, so a later position counts the ads already inserted. With five categories and
     * positions 2 then 4 the rows become C0, C1, ad, C2, ad, C3, C4.
     */
    protected void InsertNativeadsInAppropriatePositions()
    {
        NativeAdInitializer[] nativeAdInitializers = EntryData.ADMOB_NATIVE_CATEGORY_LIST_ADS;

        for (NativeAdInitializer item : nativeAdInitializers) {
            // A position must be strictly less than the current size, so an ad is never appended
            // at the very end and a short list gets fewer ads.
            if(recyclerArrayList != null && recyclerArrayList.size() > item.getPositionInList())
                recyclerArrayList.add(item.getPositionInList(), new NativeAdsModelForList());
        }
    }

    /**
     * The adapter keeps its own copy, so later changes to the caller's list do not affect it. The
     * ad rows are inserted into that copy.
     */
    public void setListOfItems(ArrayList<CategoryModel> recyclerArrayList)
    {
        this.recyclerArrayList = new ArrayList<>();
        for (CategoryModel item : recyclerArrayList) {
            this.recyclerArrayList.add(item);
        }
        InsertNativeadsInAppropriatePositions();
        notifyDataSetChanged();
    }


    /**
     * The returned number is the model's own type value, which onCreateViewHolder and
     * onBindViewHolder compare against RECYCLER_VIEW_TYPE values.
     */
    @Override
    public int getItemViewType(int position) {
        RecyclerAbstractItemModel item = recyclerArrayList.get(position);
        return item.getRecycler_view_type().getValue();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        if(RecyclerAbstractItemModel.RECYCLER_VIEW_TYPE.NATIVE_AD_ITEM_TYPE.getValue() == type){
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.native_ad_wrapper, viewGroup, false);
            return new NativeAdViewCategoryHolder(view);
        }
        else if(RecyclerAbstractItemModel.RECYCLER_VIEW_TYPE.CATEGORY_ITEM_TYPE.getValue() == type) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.category_recycler_item, viewGroup, false);

            // Compositions are set once per created view; binding only moves the progress or frame
            // range of these shared animations.
            LottieAnimationView downloadButton = view.findViewById(R.id.downloadButton);
            downloadButton.setComposition(downloadComposition.getValue());
            downloadButton.setTag(System.currentTimeMillis());

            LottieAnimationView deleteBtn = view.findViewById(R.id.remove_from_favs_btn);
            deleteBtn.setComposition(deleteComposition.getValue());
            deleteBtn.setTag(System.currentTimeMillis());

            return new CategoryViewHolder(view);
        }
        // Reached only for a type that is neither ad nor category.
        return null;
    }


    /**
     * Everything a row shows is set again on each bind, because RecyclerView reuses holders that
     * still hold an earlier category's listeners, visibility and animation state.
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int position) {
        int currentType = getItemViewType(position);

        if(RecyclerAbstractItemModel.RECYCLER_VIEW_TYPE.NATIVE_AD_ITEM_TYPE.getValue() == currentType)
        {
            NativeAdViewCategoryHolder nativeAdViewHolder = (NativeAdViewCategoryHolder) viewHolder;

            // The ads manager is asked with the adapter position, which counts earlier ad rows, so
            // it must key its ads by that same position; without a loaded ad the wrapper is hidden
            // so the row takes no space.
            if (categoriesRecyclerAdapaterInterface.ReturnNativeAdsManager().isNativeAdForPositionLoaded(NativeAdsModel.NativeAdSreenType.CATEGORY_LIST_NATIVE, position))
            {
                InsertNativeAdInParrentView(NativeAdsModel.NativeAdSreenType.CATEGORY_LIST_NATIVE, position, nativeAdViewHolder.nativeAdWrapper);
                nativeAdViewHolder.nativeAdWrapper.setVisibility(View.VISIBLE);
            }
            else
            {
                nativeAdViewHolder.nativeAdWrapper.setVisibility(View.GONE);
            }
        }
        else if(RecyclerAbstractItemModel.RECYCLER_VIEW_TYPE.CATEGORY_ITEM_TYPE.getValue() == currentType) {

            CategoryViewHolder categoryViewHolder = (CategoryViewHolder) viewHolder;

            // The listeners below capture this model, so each bind replaces them and a reused row
            // never reports an earlier category.
            final CategoryModel currentCategory = (CategoryModel) recyclerArrayList.get(position);

            categoryViewHolder.categoryName.setText(currentCategory.getCategoryName(MainActivity.currentLocale_two_letter));

            categoryViewHolder.downloadStateWrap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    categoriesRecyclerAdapaterInterface.DownloadStateWrapperClicked(currentCategory);
                }
            });

            categoryViewHolder.deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    categoriesRecyclerAdapaterInterface.DeleteBtnClicked(currentCategory);
                }
            });

            // A row tap goes, in this order: locked premium or the special default-category
            // condition to PremiumCategoryClicked; downloaded, or with a download manager id of at
            // least 0 and progress not negative, to OpenCategoryClicked; anything else starts the
            // download flow. A category still downloading therefore opens rather than restarting.
            categoryViewHolder.wholeViewWrap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    double downloadProgress = currentCategory.getCurrentDownloadProgres();

                    if (currentCategory.isCategoryPremium(AppClass.getAppContext()) && !currentCategory.isPremiumCategoryUnlocked())
                    {
                        categoriesRecyclerAdapaterInterface.PremiumCategoryClicked(currentCategory);
                    }
                    else if (Utils.SuperSpecialPremiumCategoryConditionForDefaultCategory(currentCategory))
                    {
                        categoriesRecyclerAdapaterInterface.PremiumCategoryClicked(currentCategory);
                    }
                    else if (currentCategory.isDownloaded() || (currentCategory.getAssignedDMID() >= 0 && !(downloadProgress < 0)))
                    {
                        categoriesRecyclerAdapaterInterface.OpenCategoryClicked(currentCategory);
                    }
                    else
                    {
                        categoriesRecyclerAdapaterInterface.DownloadStateWrapperClicked(currentCategory);
                    }
                }
            });

            categoryViewHolder.premiumCategoriesActionsWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    categoriesRecyclerAdapaterInterface.PremiumCategoryClicked(currentCategory);
                }
            });


            categoryViewHolder.category_num_of_ringtones.setText(Utils.ReturnLocalizedTextForNumOfRingtonesInCategory(AppClass.getAppContext(), currentCategory.getNumOfRingtones()));

            // mutate() gives this row its own drawable state, so the multiply tint of one category
            // does not spread to other rows sharing the same drawable.
            categoryViewHolder.category_icon_bg.getDrawable().mutate().setColorFilter(currentCategory.getCategoryColor(), PorterDuff.Mode.MULTIPLY);

            // The icon is loaded into a square of the computed pixel size, with a placeholder
            // shown until Picasso finishes or while the URL is loading.
            AppClass.getPicassoInstance().load(currentCategory.getCategoryIconUrl())
                    .placeholder(R.drawable.category_icon_place_holder)
                    .resize(Utils.ReturnIconSizeOfcategoryImagePx(AppClass.getAppContext()),Utils.ReturnIconSizeOfcategoryImagePx(AppClass.getAppContext()))
                    .centerInside().into(categoryViewHolder.category_icon);

            // Passes the row's root view so UpdateViewHolderProgress can find the child views the
            // same way it does for live updates.
            UpdateViewHolderProgress(categoryViewHolder.wholeViewWrap, currentCategory, UPDATE_TYPE.ADAPTER_BIND);
        }
    }


    @Override
    public int getItemCount() {
        return recyclerArrayList.size();
    }


    /**
     * Takes the first category row whose package URL matches; if none matches, nothing changes.
     */
    public void UpdateElementWithUrl(String package_url, double current_download_persentage, UPDATE_TYPE update_type)
    {
        int new_pos = -1;

        for (int i = 0; i < recyclerArrayList.size(); i++) {
            RecyclerAbstractItemModel item_model = recyclerArrayList.get(i);
            if(item_model.getRecycler_view_type() == RecyclerAbstractItemModel.RECYCLER_VIEW_TYPE.CATEGORY_ITEM_TYPE && ((CategoryModel)item_model).getPackageUrl().equals(package_url))
            {
                new_pos = i;
                break;
            }
        }

        if (new_pos > -1)
        {
            CategoryModel current_category = (CategoryModel)recyclerArrayList.get(new_pos);
            // Progress is written to the model before the view is touched, so a later bind shows
            // the same state even when the row is off screen now.
            current_category.setCurrentDownloadProgres(current_download_persentage);

            // The layout manager returns null for a position that is not laid out, and
            // UpdateViewHolderProgress then returns at once.
            View coresponding_view_container = categoriesRecyclerAdapaterInterface.ReturnRecyclerView().getLayoutManager().findViewByPosition(new_pos);
            UpdateViewHolderProgress(coresponding_view_container, current_category, update_type);

            // For an off-screen row only a rebind is asked for, so it will be drawn with
            // ADAPTER_BIND from the stored model state when it scrolls in.
            if(coresponding_view_container == null)
            {
                try {
                    notifyItemChanged(new_pos);
                } catch (Exception ex) {

                }
            }
        }
    }

    /**
     * Sets the row's visible state from the category and the event that caused the refresh. Views
     * are looked up from the container on each call, so this works both from a bind and from a
     * live update. Every wrapper is first hidden and then shown again only by the branch that
     * needs it, so no state from an earlier call leaks through.
     */
    private void UpdateViewHolderProgress(View v, final CategoryModel currentCategory, final UPDATE_TYPE ut)
    {
        // A null view means the row is not on screen.
        if (v == null)
        {
            return;
        }

        final LottieAnimationView downloadButton = v.findViewById(R.id.downloadButton);

        final LottieAnimationView deleteBtn = v.findViewById(R.id.remove_from_favs_btn);

        final View listItemActionsWrapper = v.findViewById(R.id.listItemActionsWrapper);

        final View premium_category_action_wrapper = v.findViewById(R.id.premium_category_action_wrapper);

        final View downloadStateWrap = v.findViewById(R.id.download_state_wrap);

        final View click_blocker = v.findViewById(R.id.click_blocker);

        final View not_active_alpha_mask = v.findViewById(R.id.not_active_alpha_mask);

        // Hidden for every call and shown again only in the not-started premium branch below.
        premium_category_action_wrapper.setVisibility(View.INVISIBLE);

        // A recycled row may still carry listeners from another category's animation; without
        // removing them an old end callback could change this row.
        if (ut == UPDATE_TYPE.ADAPTER_BIND)
        {
            downloadButton.removeAllAnimatorListeners();
            deleteBtn.removeAllAnimatorListeners();
            // The frame range of an earlier category's progress or unzip segment is dropped too.
            downloadButton.cancelAnimation();
            downloadButton.setMinAndMaxProgress(0f, 1f);
        }

        // The mask stays visible for any category that is not the default one and not fully
        // downloaded, including one that is still unzipping.
        if (currentCategory.isDefaultCategory())
        {
            not_active_alpha_mask.setVisibility(View.INVISIBLE);
        }
        else if (currentCategory.isDownloaded() && !currentCategory.isCategoryUnziping())
        {
            not_active_alpha_mask.setVisibility(View.INVISIBLE);
        }
        else
        {
            not_active_alpha_mask.setVisibility(View.VISIBLE);
        }

        // BLOCK all events in whole wrap
        click_blocker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // These resets apply to every event; the branches below show only what the current state
        // needs.
        downloadStateWrap.setVisibility(View.INVISIBLE);

        listItemActionsWrapper.setVisibility(View.INVISIBLE);

        listItemActionsWrapper.clearAnimation();

        click_blocker.setVisibility(View.INVISIBLE);

        // Downloaded splits into unzipping, just finished unzipping, and ready; not downloaded
        // splits into not started or cancelled, and in progress.
        if (currentCategory.isDownloaded()) {

            if (currentCategory.isCategoryUnziping())
            {
                click_blocker.setVisibility(View.VISIBLE);

                downloadStateWrap.setVisibility(View.VISIBLE);

                // While unzipping, touches on the row are blocked and the download animation is
                // held at a fixed frame.
                downloadButton.setProgress(0.774f);
            }
            else
            {
                listItemActionsWrapper.clearAnimation();

                deleteBtn.setProgress(0);

                downloadButton.setProgress(0);

                // Only the finish event animates: the download animation plays its frames 120 to
                // 155, and when it ends the action buttons slide in from one row width to the
                // right over 200 ms; touches stay blocked until the slide ends.
                if (ut == UPDATE_TYPE.UNZIPING_FINISHED)
                {
                    click_blocker.setVisibility(View.VISIBLE);

                    final TranslateAnimation animation = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);

                    animation.setDuration(200);

                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            downloadStateWrap.setVisibility(View.INVISIBLE);
                            listItemActionsWrapper.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            click_blocker.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    // Attached to the Lottie view, so the slide-in starts only after the closing
                    // frames have played.
                    AnimatorListenerAdapter animatorListenerAdapterCancel = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            super.onAnimationEnd(animator);

                            listItemActionsWrapper.setVisibility(View.VISIBLE);
                            listItemActionsWrapper.setAnimation(animation);
                            animation.start();

                            downloadButton.setProgress(0);
                            downloadStateWrap.setVisibility(View.INVISIBLE);
                        }
                    };

                    downloadStateWrap.setVisibility(View.VISIBLE);
                    downloadButton.addAnimatorListener(animatorListenerAdapterCancel);

                    downloadButton.setMinAndMaxFrame(120, 155);
                    downloadButton.playAnimation();
                }
                else {
                    downloadButton.setProgress(0);

                    downloadStateWrap.setVisibility(View.INVISIBLE);

                    listItemActionsWrapper.setVisibility(View.VISIBLE);
                }
            }
        }
        else
        {
            // A negative progress or a download manager id below 0 counts as not started or
            // cancelled; both must be non-negative for a download in progress.
            double current_persentage_download = currentCategory.getCurrentDownloadProgres();
            boolean download_has_been_canceled_or_not_started_yet = (current_persentage_download < 0) || (currentCategory.getAssignedDMID() < 0);

            if (download_has_been_canceled_or_not_started_yet)
            {
                // The premium overlay is the only thing shown for a locked premium category or for
                // the special default-category case.
                if (currentCategory.isCategoryPremium(AppClass.getAppContext()) && !currentCategory.isPremiumCategoryUnlocked())
                {
                    premium_category_action_wrapper.setVisibility(View.VISIBLE);
                }
                else if (Utils.SuperSpecialPremiumCategoryConditionForDefaultCategory(currentCategory))
                {
                    premium_category_action_wrapper.setVisibility(View.VISIBLE);
                }

                downloadStateWrap.setVisibility(View.INVISIBLE);

                listItemActionsWrapper.setVisibility(View.INVISIBLE);

                deleteBtn.cancelAnimation();
                downloadButton.cancelAnimation();

                // Deleting plays the delete animation at 1.2 times speed, then fades the action
                // buttons out over 200 ms, and then rebinds the whole list; touches are blocked
                // from the start until the fade ends.
                if (ut == UPDATE_TYPE.DELETING)
                {
                    final AlphaAnimation animation1 = new AlphaAnimation(1.0f, 0.0f);
                    animation1.setDuration(200);

                    animation1.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            listItemActionsWrapper.setVisibility(View.INVISIBLE);
                            // A full rebind here redraws every row from its model after the fade
                            // has finished.
                            CategoriesRecyclerAdapater.this.notifyDataSetChanged();
                            click_blocker.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    click_blocker.setVisibility(View.VISIBLE);
                    listItemActionsWrapper.setVisibility(View.VISIBLE);

                    AnimatorListenerAdapter animatorListenerAdapter = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);

                            deleteBtn.clearAnimation();
                            deleteBtn.setAnimation(animation1);
                            animation1.start();

                        }
                    };

                    deleteBtn.addAnimatorListener(animatorListenerAdapter);
                    deleteBtn.setSpeed(1.2f);
                    deleteBtn.setMinAndMaxProgress(0.0f,1.0f);
                    deleteBtn.playAnimation();
                }
                else {
                    // Any other event shows the download button at its first frame, ready to
                    // start.
                    downloadButton.setProgress(0);
                    downloadStateWrap.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                listItemActionsWrapper.setVisibility(View.INVISIBLE);

                // While downloading the action buttons stay hidden; a start event only disables
                // the button, leaving the download state view hidden as reset above.
                if (ut == UPDATE_TYPE.DOWNLOAD_STARTING)
                {
                    downloadButton.setEnabled(false);
                }
                else if (ut == UPDATE_TYPE.DOWNLOAD_FINISHED)
                {
                    // The finish event jumps the download animation to its last frame.
                    downloadButton.setProgress(1f);
                }
                else
                {
                    downloadStateWrap.setVisibility(View.VISIBLE);

                    if (ut == UPDATE_TYPE.ADAPTER_BIND)
                    {
                        // A bind jumps straight to the frame for the stored progress instead of
                        // animating to it.
                        downloadButton.setProgress(CalculateAnimProgressFromTotalProgress(current_persentage_download));
                    }
                    else {
                        // A live progress event animates from the current frame to the new target
                        // by narrowing the playable range, so the animation moves forward in steps
                        // as progress grows.
                        downloadButton.setMinAndMaxProgress(downloadButton.getProgress(),CalculateAnimProgressFromTotalProgress(current_persentage_download));
                        downloadButton.playAnimation();
                    }
                }
            }
        }
    }

    /**
     * Moves the already loaded ad view into this wrapper; if the manager has no model for the
     * position, the wrapper is left as it is.
     */
    private void InsertNativeAdInParrentView(NativeAdsModel.NativeAdSreenType nativeAdSreenType, int position, ViewGroup parren)
    {
        NativeAdsModel nativeAdsModel = categoriesRecyclerAdapaterInterface.ReturnNativeAdsManager().returnNativeAdModelForPositionInList(nativeAdSreenType, position);

        if(nativeAdsModel != null)
        {
            // A View can have only one parent, so the ad view is detached from the row that showed
            // it before, and addView would throw if this were skipped.
            View viewToRemove = nativeAdsModel.returnViewForInflatingInAdapter();

            try {
                // A view that has no parent yet gives a null parent here, and the resulting
                // exception is swallowed.
                ViewGroup parentOfNativeAd = (ViewGroup)viewToRemove.getParent();
                parentOfNativeAd.removeView(viewToRemove);
            } catch (Exception ex) {
            }

            try {
                parren.removeAllViews();
            } catch (Exception ex) {
            }

            // The wrapper is cleared first so that a reused row never holds two ad views.
            parren.addView(viewToRemove);
        }
    }


    // Maps the total download progress onto the download segment of the lottie animation
    float CalculateAnimProgressFromTotalProgress(double currentDownloadProgres)
    {
        // Linear in the progress: for progress 0 this gives about 0.116, for 0.5 about 0.413 and
        // for 1 about 0.710, all below the fixed 0.774 used while unzipping.
        return (float) (currentDownloadProgres * 0.5935483574867249 + 0.11612903326749802);
    }

    /**
     * Plain holder that pairs a long id with a Lottie animator listener.
     */
    public static class AnimationListenersForLottie
    {
        long viewID;
        AnimatorListenerAdapter animatorListenerAdapter;

        public long getViewID() {
            return viewID;
        }

        public void setViewID(long viewID) {
            this.viewID = viewID;
        }

        public AnimatorListenerAdapter getAnimatorListenerAdapter() {
            return animatorListenerAdapter;
        }

        public void setAnimatorListenerAdapter(AnimatorListenerAdapter animatorListenerAdapter) {
            this.animatorListenerAdapter = animatorListenerAdapter;
        }
    }


    /**
     * Inner, not static, holder for an ad row; the ad view is placed into its wrapper at bind
     * time.
     */
    public class NativeAdViewCategoryHolder extends RecyclerView.ViewHolder {
        public RelativeLayout nativeAdWrapper;

        public NativeAdViewCategoryHolder(View itemView)
        {
            super(itemView);
            nativeAdWrapper = itemView.findViewById(R.id.native_ad_wrapper);
        }
    }


    /**
     * The four click callbacks each receive the category of the tapped row. The two accessors must
     * return objects that are ready for use, since binding and updates call into them directly.
     */
    public interface CategoriesRecyclerAdapaterInterface {
        void DownloadStateWrapperClicked(CategoryModel categoryModel);
        void DeleteBtnClicked(CategoryModel categoryModel);
        void OpenCategoryClicked(CategoryModel categoryModel);
        void PremiumCategoryClicked(CategoryModel categoryModel);

        /**
         * Used by UpdateElementWithUrl to find the on-screen view for an adapter position.
         */
        RecyclerView ReturnRecyclerView();
        NativeAdsManager ReturnNativeAdsManager();
    }

    /**
     * Caches the child views of a category row for onBindViewHolder; UpdateViewHolderProgress
     * looks the same ids up from the row view itself.
     */
    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public View wholeViewWrap;
        public View downloadStateWrap;
        public View not_active_alpha_mask;
        public TextView downloadProgressTxt;
        public TextView categoryName;
        public TextView category_num_of_ringtones;
        public LottieAnimationView downloadButton;
        public LottieAnimationView deleteBtn;
        public View listItemActionsWrapper;
        public View premiumCategoriesActionsWrapper;

        public ImageView category_icon_bg;
        public ImageView category_icon;

        public CategoryViewHolder(View itemView)
        {
            super(itemView);
            wholeViewWrap = itemView.findViewById(R.id.main_view_wrapper);
            downloadStateWrap = itemView.findViewById(R.id.download_state_wrap);
            not_active_alpha_mask = itemView.findViewById(R.id.not_active_alpha_mask);
            categoryName = itemView.findViewById(R.id.category_name);
            category_num_of_ringtones = itemView.findViewById(R.id.category_num_of_ringtones);
            downloadButton = itemView.findViewById(R.id.downloadButton);
            deleteBtn = itemView.findViewById(R.id.remove_from_favs_btn);
            listItemActionsWrapper = itemView.findViewById(R.id.listItemActionsWrapper);
            premiumCategoriesActionsWrapper = itemView.findViewById(R.id.premium_category_action_wrapper);

            category_icon = itemView.findViewById(R.id.category_icon);

            category_icon_bg = itemView.findViewById(R.id.category_icon_bg);
        }
    }

}
