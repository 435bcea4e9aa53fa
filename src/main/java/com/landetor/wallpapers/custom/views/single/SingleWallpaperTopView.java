/*
 * Top part of the single-wallpaper screen. It shows the wallpaper's name, author and licence texts
 * and a low-resolution preview. Clicks on author, licence, share and the set-as button are
 * forwarded to SingleWallpaperViewInterface. Data is pushed in through UpdateWallpaperData; the
 * view keeps no reference to the model.
 */
package com.landetor.wallpapers.custom.views.single;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landetor.template.AppClass;
import com.landetor.template.R;
import com.landetor.wallpapers.models.WallpaperRecyclerModel;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Callback;

public class SingleWallpaperTopView extends RelativeLayout {
    /**
     * Set by the owning view. Author and licence clicks check it for null, but share and set-as
     * call it directly, so it must be set before those controls can be tapped.
     */
    SingleWallpaperViewInterface singleWallpaperViewInterface;
    public void setSingleWallpaperViewInterface(SingleWallpaperViewInterface singleWallpaperViewInterface) {
        this.singleWallpaperViewInterface = singleWallpaperViewInterface;
    }

    private TextView wallpaperNameTV, wallpaperAuthorTv, wallpaperLicenceTv;
    private ImageView wallpaperShare, wallpaperImageView;
    private FloatingActionButton wallpaperSetAsWallpaper;


    Context context = null;
    public SingleWallpaperTopView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SingleWallpaperTopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public SingleWallpaperTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        View view = View.inflate(context, R.layout.wallpaper_single_top_part, this);

        wallpaperNameTV = view.findViewById(R.id.wallpaper_name);
        wallpaperAuthorTv = view.findViewById(R.id.wallpaper_author);
        wallpaperLicenceTv = view.findViewById(R.id.wallpaper_licence);
        wallpaperImageView = view.findViewById(R.id.wallpaper_image);
        wallpaperShare = view.findViewById(R.id.wallpaper_share);
        wallpaperSetAsWallpaper = view.findViewById(R.id.wallpaper_set_as_wallpaper);
        wallpaperAuthorTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(singleWallpaperViewInterface != null) singleWallpaperViewInterface.AuthorClicked();
                }
        });
        wallpaperLicenceTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(singleWallpaperViewInterface != null) singleWallpaperViewInterface.LicenceClicked();
            }
        });
        wallpaperShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                singleWallpaperViewInterface.WallpaperShareClicked();
            }
        });
        wallpaperSetAsWallpaper.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                singleWallpaperViewInterface.WallpaperSetAsWallpaperClicked();
            }
        });


        // View.inflate with a root returns that root, so this listener sits on this view itself.
        // Touches that no child takes are consumed here and do not pass to views behind the top
        // part.
        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
              return true;
            }
        });
    }

    /**
     * The three texts are set straight from the model, and only the low-resolution link is loaded
     * into the image view. Both Picasso callbacks are empty, so neither a successful load nor a
     * failure triggers anything further here.
     */
    public void UpdateWallpaperData(WallpaperRecyclerModel wallpaperRecyclerModel){
        wallpaperNameTV.setText(wallpaperRecyclerModel.getImageName());
        wallpaperAuthorTv.setText(wallpaperRecyclerModel.getImageAuthor());
        wallpaperLicenceTv.setText(wallpaperRecyclerModel.getLicenceName());

        AppClass.getPicassoInstance().load(wallpaperRecyclerModel.getImageLowResolutionLink()).into(wallpaperImageView, new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    public interface SingleWallpaperViewInterface{
        void AuthorClicked();
        void WallpaperShareClicked();
        void WallpaperSetAsWallpaperClicked();
        void LicenceClicked();
    }
}
