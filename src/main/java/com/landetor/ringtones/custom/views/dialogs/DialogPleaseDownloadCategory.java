/*
 * Shows a frameless dialog that describes one category (its localized name, ringtone count, icon
 * and tinted icon background) and offers to download it. newInstance stores the CategoryModel in
 * the arguments, and onCreateView reads it back and passes it with the inflated view to
 * InitializeDialogView, which binds the views and the click handlers. The download button hands
 * the category to the PleaseDownloadCategoryInterface listener and then dismisses. The cancel
 * button and the outer area only dismiss. setPleaseDownloadCategoryInterface must be called before
 * the download button is tapped, because its click handler calls the listener directly.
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

public class DialogPleaseDownloadCategory extends ParrentClassDialog {

    /**
     * Public view references; they are assigned only in InitializeDialogView, so they are null
     * until onCreateView has run.
     */
    public ImageView category_icon_bg;
    public ImageView category_icon;
    public TextView category_num_of_ringtones;
    public TextView categoryName;
    TextView dialogDownloadBtn, dialogCancleBtn;
    View coliderDialog;


    public static String DOWNLOAD_DIALOG_TAG = "DOWNLOAD_DIALOG_TAG";


    /**
     * Key shared by newInstance, which writes the category, and onCreateView, which reads it; the
     * two must use the same value.
     */
    private static String parcelableKey = "dialog_parcelable_key";


    /**
     * Receives the download click; it is null until setPleaseDownloadCategoryInterface is called.
     */
    PleaseDownloadCategoryInterface pleaseDownloadCategoryInterface;

    public void setPleaseDownloadCategoryInterface(PleaseDownloadCategoryInterface pleaseDownloadCategoryInterface) {
        this.pleaseDownloadCategoryInterface = pleaseDownloadCategoryInterface;
    }

    /**
     * STYLE_NO_FRAME with DialogsTheme removes the window frame, so the inflated layout draws all
     * of the dialog's visible chrome.
     */
    public DialogPleaseDownloadCategory() {
        super();
        setStyle(STYLE_NO_FRAME, R.style.DialogsTheme);
    }


    /**
     * The category travels in the arguments Bundle rather than a field, so it is still there when
     * onCreateView reads it after the fragment has been recreated through the no-arg constructor.
     */
    public static DialogPleaseDownloadCategory newInstance(CategoryModel category) {
        DialogPleaseDownloadCategory f = new DialogPleaseDownloadCategory();
        Bundle args = new Bundle();
        args.putParcelable(parcelableKey, category);

        f.setArguments(args);

        return f;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_please_download_category, container);
        // Assumes the instance came from newInstance; if it was built with the plain constructor,
        // getArguments returns null here.
        CategoryModel categoryModel = getArguments().getParcelable(parcelableKey);
        InitializeDialogView(categoryModel, view);
        return view;
    }


    private void InitializeDialogView(final CategoryModel categoryModel, View view) {

        View whiteBackground = view.findViewById(R.id.white_bck_with_shadow);
        // Returning true marks every touch on the card as handled, so it is not dispatched
        // further, for example to a surrounding view whose click closes the dialog.
        whiteBackground.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                return true;
            }
        });

        // Tapping this outer area dismisses the dialog, like the cancel button.
        coliderDialog = view.findViewById(R.id.colider_dialog);
        coliderDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloseDialog();
            }
        });

        categoryName = view.findViewById(R.id.category_name);
        // The name is picked for the two-letter locale held statically in MainActivity.
        categoryName.setText(categoryModel.getCategoryName(MainActivity.currentLocale_two_letter));

        category_num_of_ringtones = view.findViewById(R.id.category_num_of_ringtones);
        category_num_of_ringtones.setText(Utils.ReturnLocalizedTextForNumOfRingtonesInCategory(AppClass.getAppContext(), categoryModel.getNumOfRingtones()));

        category_icon = view.findViewById(R.id.category_icon);
        // Picasso loads the icon asynchronously and shows the placeholder until it arrives. The
        // icon is resized to a square of the pixel size from Utils, and centerInside keeps its
        // aspect ratio within that box.
        AppClass.getPicassoInstance().load(categoryModel.getCategoryIconUrl()).placeholder(R.drawable.category_icon_place_holder)
                .resize(Utils.ReturnIconSizeOfcategoryImagePx(AppClass.getAppContext()), Utils.ReturnIconSizeOfcategoryImagePx(AppClass.getAppContext()))
                .centerInside().into(category_icon);


        category_icon_bg = view.findViewById(R.id.category_icon_bg);
        // mutate gives this ImageView its own copy of the drawable state, so the category tint
        // does not spread to other views that use the same resource. MULTIPLY scales the
        // drawable's colors by the category color.
        category_icon_bg.getDrawable().mutate().setColorFilter(categoryModel.getCategoryColor(), PorterDuff.Mode.MULTIPLY);

        // The cancel button is the view with id ok_btn in this layout.
        dialogCancleBtn = view.findViewById(R.id.ok_btn);
        dialogCancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloseDialog();
            }
        });

        dialogDownloadBtn = view.findViewById(R.id.widget_dialog_download_button);
        dialogDownloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is notified before the dialog is dismissed, so it receives the
                // category while this fragment is still attached.
                pleaseDownloadCategoryInterface.DownloadCategoryClicked(categoryModel);
                CloseDialog();
            }
        });

    }


    public interface PleaseDownloadCategoryInterface {
        void DownloadCategoryClicked(CategoryModel categoryModel);
    }


    /**
     * dismissAllowingStateLoss does not throw if it is called after the host's state has been
     * saved. The cost is that the dismissal may not be restored with that state.
     */
    public void CloseDialog() {
        dismissAllowingStateLoss();
    }

}
