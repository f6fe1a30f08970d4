/*
 * Shows the author of a gallery photo as an avatar and a name, and hides the whole row when the
 * photo has no author. The two child views are looked up in onFinishInflate, so bind must only run
 * after this layout has been inflated.
 */
package com.sydato.android.feature.photos.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.models.AlbumPhoto;
import com.sydato.models.Attendee;
import com.sydato.ui.component.CircularUserImageView;

/** The author of a gallery photo: avatar and name; hidden for a photo without an author. */
public class GalleryUserProfileView extends LinearLayout {

    private CircularUserImageView avatar;
    private TextView name;

    public GalleryUserProfileView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        avatar = findViewById(R.id.galleryUserAvatar);
        name = findViewById(R.id.galleryUserName);
    }

    public void bind(AlbumPhoto photo) {
        Attendee author = photo.getAuthor();
        if (author == null) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        avatar.setUser(author);
        // Null name parts become empty, and trim drops the joining space: first "Ana" with last
        // null gives "Ana " and then "Ana"; both null give an empty name.
        String fullName = ((author.getFirstName() != null ? author.getFirstName() : "") + " "
                + (author.getLastName() != null ? author.getLastName() : "")).trim();
        name.setText(fullName);
    }
}
