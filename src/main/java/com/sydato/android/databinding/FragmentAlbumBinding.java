/*
 * Wraps the fragment_album layout, a CoordinatorLayout whose binding exposes an upload button, the
 * photo RecyclerView, its SwipeRefreshLayout container and a nested binding for an included
 * empty-album view. inflate turns the resource into a root view and bind resolves the children in
 * a fixed order. bind hands the included view to ViewPhotoAlbumEmptyBinding.bind before it moves
 * on. Any child that cannot be found ends binding with an exception carrying that child's resource
 * name, so a returned binding always has all four fields set.
 */
package com.sydato.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sydato.android.R;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class FragmentAlbumBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  // Nested binding for the included empty-state layout; its own views are reached through this
  // object.
  @NonNull
  public final ViewPhotoAlbumEmptyBinding photoAlbumEmpty;

  @NonNull
  public final FloatingActionButton photoUploadFab;

  @NonNull
  public final RecyclerView photosRecyclerView;

  // Swipe container looked up separately from the RecyclerView; both must exist under the root
  // even if one sits inside the other.
  @NonNull
  public final SwipeRefreshLayout photosSwipeContainer;

  private FragmentAlbumBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ViewPhotoAlbumEmptyBinding photoAlbumEmpty,
      @NonNull FloatingActionButton photoUploadFab, @NonNull RecyclerView photosRecyclerView,
      @NonNull SwipeRefreshLayout photosSwipeContainer) {
    this.rootView = rootView;
    this.photoAlbumEmpty = photoAlbumEmpty;
    this.photoUploadFab = photoUploadFab;
    this.photosRecyclerView = photosRecyclerView;
    this.photosSwipeContainer = photosSwipeContainer;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAlbumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  // A non-null parent only provides layout params during inflation; attachment happens through
  // addView only when attachToParent is true.
  @NonNull
  public static FragmentAlbumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_album, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAlbumBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before every lookup, so whatever remains in it when the block is left by
    // break is the missing view's id.
    missingId: {
      // Declared as View because this id belongs to an include, whose root is converted to its own
      // binding below.
      View photoAlbumEmpty;
      id = R.id.photoAlbumEmpty;
      photoAlbumEmpty = ViewBindings.findChildViewById(rootView, id);
      if (photoAlbumEmpty == null) {
        break missingId;
      }
      // Binding the include happens before the other lookups, so a fault inside it is raised ahead
      // of any missing fab, list or container.
      ViewPhotoAlbumEmptyBinding photoAlbumEmpty_ = ViewPhotoAlbumEmptyBinding.bind(photoAlbumEmpty);

      id = R.id.photoUploadFab;
      FloatingActionButton photoUploadFab = ViewBindings.findChildViewById(rootView, id);
      if (photoUploadFab == null) {
        break missingId;
      }

      id = R.id.photosRecyclerView;
      RecyclerView photosRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (photosRecyclerView == null) {
        break missingId;
      }

      id = R.id.photosSwipeContainer;
      SwipeRefreshLayout photosSwipeContainer = ViewBindings.findChildViewById(rootView, id);
      if (photosSwipeContainer == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout for this cast; the four resolved children are then
      // fixed for the binding's lifetime.
      return new FragmentAlbumBinding((CoordinatorLayout) rootView, photoAlbumEmpty_,
          photoUploadFab, photosRecyclerView, photosSwipeContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
