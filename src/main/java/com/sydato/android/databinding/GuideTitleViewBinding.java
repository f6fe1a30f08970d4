/*
 * Gives typed access to the guide_title_view layout: a GuideIconView and a TextView under a
 * LinearLayout root. inflate creates the tree and hands its root to bind. bind looks up both
 * children by id and throws, naming the first missing one, unless both are found.
 */
package com.sydato.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydato.android.R;
import com.sydato.android.home.view.GuideIconView;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class GuideTitleViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GuideIconView guideImage;

  @NonNull
  public final TextView title;

  // Private so every instance comes from bind with both children found.
  private GuideTitleViewBinding(@NonNull LinearLayout rootView, @NonNull GuideIconView guideImage, @NonNull TextView title) {
    this.rootView = rootView;
    this.guideImage = guideImage;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GuideTitleViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GuideTitleViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout root itself because attachToRoot is false; attaching, if asked, happens
    // next.
    View root = inflater.inflate(R.layout.guide_title_view, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuideTitleViewBinding bind(@NonNull View rootView) {
    // Holds the id of the latest lookup for the error message.
    int id;
    // If guideImage is missing, the block exits before title is looked up, so only R.id.guideImage
    // is reported.
    missingId: {
      id = R.id.guideImage;
      GuideIconView guideImage = ViewBindings.findChildViewById(rootView, id);
      if (guideImage == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout.
      return new GuideTitleViewBinding((LinearLayout) rootView, guideImage, title);
    }
    // getResourceName turns the id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
