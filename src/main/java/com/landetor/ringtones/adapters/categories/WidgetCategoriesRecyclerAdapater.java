/*
 * Shows category rows in a widget-style list without native ads, filling each row with the
 * localized name, the ringtone count, a tinted icon background and an icon loaded through Picasso.
 * A tap anywhere on the row passes that category to the base adapter's interface. The context
 * saved while a holder is created is read again when rows are bound, so creation has to come
 * before binding, which RecyclerView does.
 */
package com.landetor.ringtones.adapters.categories;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.landetor.ringtones.models.CategoryModel;
import com.landetor.template.AppClass;
import com.landetor.template.R;
import com.helper.utils.Utils;

public class WidgetCategoriesRecyclerAdapater extends CategoriesRecyclerAdapater {

    /**
     * Set in onCreateViewHolder and read in onBindViewHolder to get the two-letter locale for the
     * category name.
     */
    Context context;

    /**
     * Left empty so no native ad rows are mixed in, which is why every item can later be cast to
     * CategoryModel.
     */
    @Override
    protected void InsertNativeadsInAppropriatePositions() {

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_recycler_item, parent, false);

        context = parent.getContext();

        return new CategoryViewHolder( view);

    }




    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        CategoryViewHolder categoryHolder = (CategoryViewHolder) holder;

        // The cast holds only because no ad rows are inserted; any other item type in the list
        // would throw here.
        final CategoryModel currentCategory  = (CategoryModel) recyclerArrayList.get(position);



        categoryHolder.categoryName.setText(currentCategory.getCategoryName( Utils.GetTwoLetterCurrentLocale(context)));

        // The download state, inactive mask and delete button are hidden and the actions wrapper
        // shown on every bind, because reused holders may keep whatever state an earlier row left
        // on them.
        categoryHolder.downloadStateWrap.setVisibility(View.INVISIBLE);

        categoryHolder.not_active_alpha_mask.setVisibility(View.INVISIBLE);
        categoryHolder.deleteBtn.setVisibility(View.GONE) ;
        categoryHolder.listItemActionsWrapper.setVisibility(View.VISIBLE);

        categoryHolder.wholeViewWrap.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                categoriesRecyclerAdapaterInterface.OpenCategoryClicked(currentCategory);

            }
        });


        categoryHolder.category_num_of_ringtones.setText( Utils.ReturnLocalizedTextForNumOfRingtonesInCategory(AppClass.getAppContext() , currentCategory.getNumOfRingtones()));



        // mutate() gives this row its own drawable state, so tinting with the category colour does
        // not change other views that share the same drawable.
        categoryHolder.category_icon_bg.getDrawable().mutate().setColorFilter(currentCategory.getCategoryColor(), PorterDuff.Mode.MULTIPLY);   //color filter

        // The icon is resized into a square whose side comes from the same Utils call, and
        // centerInside keeps its aspect ratio inside that square; the placeholder shows until
        // loading ends.
        AppClass.getPicassoInstance()
                .load(currentCategory.getCategoryIconUrl())
                .placeholder(R.drawable.category_icon_place_holder)
                .resize( Utils.ReturnIconSizeOfcategoryImagePx(AppClass.getAppContext())  , Utils.ReturnIconSizeOfcategoryImagePx(AppClass.getAppContext())  )
                .centerInside()
                .into(categoryHolder.category_icon);


    }



}
