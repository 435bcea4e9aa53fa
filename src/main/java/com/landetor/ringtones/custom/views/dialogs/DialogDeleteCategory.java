/*
 * Frame-less confirmation dialog for deleting a category: newInstance stores the CategoryModel in
 * the arguments, and onCreateView reads it back to fill the name, ringtone count, icon and tinted
 * icon background. The delete button reports the model through DeleteCategoryInterface, which must
 * be set before that tap; every exit goes through CloseDialog.
 */
package com.landetor.ringtones.custom.views.dialogs;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.landetor.ringtones.models.CategoryModel;
import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.helper.utils.Utils;

public class DialogDeleteCategory extends ParrentClassDialog {

    View coliderDialog;
    TextView dialogCancleBtn;
    TextView dialogDeleteBtn;
    /**
     * Same key is written by newInstance and read by onCreateView; arguments are kept by the
     * framework when the fragment is recreated.
     */
    private static String parcelableKey = "dialog_parcelable_key";
    public ImageView category_icon;
    public ImageView category_icon_bg;
    public TextView categoryName;
    public TextView category_num_of_ringtones;

    public static String DELETE_DIALOG_TAG = "DELETE_DIALOG_TAG";
    public static String KEY_DELETE_DIALOG_SEEN_BY_USER = "KEY_DELETE_DIALOG_SEEN_BY_USER";

    public interface DeleteCategoryInterface {
        void DeleteCategoryClicked(CategoryModel categoryModel);
    }

    public void setDeleteCategoryInterface(DeleteCategoryInterface deleteCategoryInterface) {
        this.deleteCategoryInterface = deleteCategoryInterface;
    }

    /**
     * Held only in this field, so a recreated dialog has no callback until the caller sets it
     * again.
     */
    DeleteCategoryInterface deleteCategoryInterface;

    public DialogDeleteCategory() {
        // STYLE_NO_FRAME drops the default frame so the layout draws its own card and outside
        // area.
        setStyle(STYLE_NO_FRAME, R.style.DialogsTheme);
    }

    public static DialogDeleteCategory newInstance(CategoryModel parcelable) {
        DialogDeleteCategory f = new DialogDeleteCategory();

        Bundle args = new Bundle();
        args.putParcelable(parcelableKey, parcelable);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_delete_category, container);
        CategoryModel categoryModel = getArguments().getParcelable(parcelableKey);

        InitializeDialogView(categoryModel, view);
        return view;
    }

    private void InitializeDialogView(final CategoryModel categoryModel, View view) {

        // consume touches on the dialog body so they don't reach the outside area
        view.findViewById(R.id.white_bck_with_shadow).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Area around the card; a tap there dismisses the dialog.
        coliderDialog = view.findViewById(R.id.colider_dialog);
        coliderDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloseDialog();
            }
        });

        categoryName = view.findViewById(R.id.category_name);
        categoryName.setText(categoryModel.getCategoryName(MainActivity.currentLocale_two_letter));

        category_num_of_ringtones = view.findViewById(R.id.category_num_of_ringtones);
        category_num_of_ringtones.setText(Utils.ReturnLocalizedTextForNumOfRingtonesInCategory(AppClass.getAppContext(), categoryModel.getNumOfRingtones()));
        category_icon = view.findViewById(R.id.category_icon);

        // Same Utils size for width and height, so centerInside scales the icon into a square box
        // without cropping; the placeholder shows until loading finishes.
        AppClass.getPicassoInstance().load(categoryModel.getCategoryIconUrl())
                .placeholder(R.drawable.category_icon_place_holder)
                .resize(Utils.ReturnIconSizeOfcategoryImagePx(AppClass.getAppContext()), Utils.ReturnIconSizeOfcategoryImagePx(AppClass.getAppContext()))
                .centerInside().into(category_icon);

        category_icon_bg = view.findViewById(R.id.category_icon_bg);
        // mutate gives this view its own drawable state, so the MULTIPLY tint with the category
        // color does not reach other views using the same drawable.
        category_icon_bg.getDrawable().mutate().setColorFilter(categoryModel.getCategoryColor(), PorterDuff.Mode.MULTIPLY);

        // Despite its id, this button cancels: it only dismisses.
        dialogCancleBtn = view.findViewById(R.id.ok_btn);
        dialogCancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CloseDialog();
            }
        });

        dialogDeleteBtn = view.findViewById(R.id.widget_dialog_delete_button);
        dialogDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener gets the model before dismissal starts.
                deleteCategoryInterface.DeleteCategoryClicked(categoryModel);
                CloseDialog();
            }
        });

    }

    public void CloseDialog() {

        // Does not throw when the host state was already saved; the dismissal may then be lost on
        // restore.
        dismissAllowingStateLoss();
    }


}
