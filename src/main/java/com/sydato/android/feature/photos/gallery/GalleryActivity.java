/*
 * Opens a full-screen gallery of photos for one album, or for a single photo, inside a
 * single-fragment activity. Callers use newIntent or start to put the photo id, album id,
 * single-photo flag and guide parameters into intent extras. makeFragment then passes those extras
 * to a GalleryFragment as its arguments, and the action bar is set to show an up button without a
 * title.
 */
package com.sydato.android.feature.photos.gallery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.sydato.module_common.GuideParams;

public class GalleryActivity extends Hilt_GalleryActivity {

    /**
     * Extra keys the fragment reads its arguments under; newIntent sets only the photo, album and
     * single-photo keys directly.
     */
    public static final String KEY_ALBUM_ID = "album_id";
    public static final String KEY_GUIDE_ID = "guide_id";
    public static final String KEY_INDEX = "index";
    public static final String KEY_PHOTO_ID = "photo_id";
    public static final String KEY_SINGLE_PHOTO = "single_photo";

    public static Intent newIntent(int photoId, int albumId, long guideId, boolean singlePhoto, Context context) {
        final Intent intent = new Intent(context, GalleryActivity.class);
        intent.putExtra(KEY_PHOTO_ID, photoId);
        intent.putExtra(KEY_ALBUM_ID, albumId);
        intent.putExtra(KEY_SINGLE_PHOTO, singlePhoto);
        // The guide id is not stored under KEY_GUIDE_ID here; GuideParams writes it into the
        // extras in its own format.
        GuideParams guideParams = new GuideParams(guideId);
        guideParams.setAsExtras(intent);
        return intent;
    }

    public static void start(int photoId, int albumId, long guideId, boolean singlePhoto, Context context) {
        context.startActivity(newIntent(photoId, albumId, guideId, singlePhoto, context));
    }

    @Override
    protected boolean isTranslucentStatus() {
        // Asks the base activity for a translucent status bar so the photos can run under it.
        return true;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        final ActionBar actionBar = this.getSupportActionBar();
        // The support action bar can be null, for example under a theme without one, so it is
        // configured only when present.
        if(actionBar != null){
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    protected Fragment makeFragment() {
        final Fragment fragment = new GalleryFragment();
        // The extras Bundle goes to the fragment as is; if the intent has no extras, the arguments
        // are null.
        final Bundle args = getIntent().getExtras();
        fragment.setArguments(args);
        return fragment;
    }

}
