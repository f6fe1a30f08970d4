/*
 * Holds direct references to the fourteen views inside the guide search item content layout, whose
 * root is a FrameLayout. inflate creates the layout as a new root, may add it to a parent, and
 * then hands it to bind. ViewGuideSearchItemBinding also calls bind directly on its guideItem
 * view, so this binding can come from either path. bind finds each view by id in a fixed order. It
 * returns a binding only when all are found; otherwise it throws, naming the first missing id.
 * Instances keep no state other than these final references.
 */
package com.sydato.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydato.android.R;
import com.sydato.android.home.view.GuideIconView;
import com.sydato.android.spaces.view.SpaceIconView;
import com.sydato.ui.component.CheckmarkView;
import com.sydato.ui.component.ComponentButton;
import com.sydato.ui.component.ProgressBarCompat;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ViewGuideSearchItemContentBinding implements ViewBinding {
  // Typed as FrameLayout because bind casts the view it is given, so getRoot can return the layout
  // type without a further cast.
  @NonNull
  private final FrameLayout rootView;

  // Each public field is final and set once, so a binding always points at the views found when it
  // was created; a freshly inflated layout needs a new binding.
  @NonNull
  public final CheckmarkView checkmarkView;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final ProgressBarCompat downloadProgress;

  @NonNull
  public final ComponentButton guideAction;

  @NonNull
  public final GuideIconView guideImage;

  @NonNull
  public final TextView secondarySubtitle;

  @NonNull
  public final LinearLayout secondarySubtitleContainer;

  @NonNull
  public final LinearLayout spaceContainer;

  @NonNull
  public final SpaceIconView spaceIcon;

  @NonNull
  public final TextView spaceName;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final ImageView subtitleIcon;

  @NonNull
  public final TextView title;

  // Private, so bind is the only source of instances, and it passes views here only after all
  // lookups succeeded.
  private ViewGuideSearchItemContentBinding(@NonNull FrameLayout rootView, @NonNull CheckmarkView checkmarkView, @NonNull LinearLayout content, @NonNull LinearLayout contentContainer, @NonNull ProgressBarCompat downloadProgress, @NonNull ComponentButton guideAction, @NonNull GuideIconView guideImage, @NonNull TextView secondarySubtitle, @NonNull LinearLayout secondarySubtitleContainer, @NonNull LinearLayout spaceContainer, @NonNull SpaceIconView spaceIcon, @NonNull TextView spaceName, @NonNull TextView subtitle, @NonNull ImageView subtitleIcon, @NonNull TextView title) {
    this.rootView = rootView;
    this.checkmarkView = checkmarkView;
    this.content = content;
    this.contentContainer = contentContainer;
    this.downloadProgress = downloadProgress;
    this.guideAction = guideAction;
    this.guideImage = guideImage;
    this.secondarySubtitle = secondarySubtitle;
    this.secondarySubtitleContainer = secondarySubtitleContainer;
    this.spaceContainer = spaceContainer;
    this.spaceIcon = spaceIcon;
    this.spaceName = spaceName;
    this.subtitle = subtitle;
    this.subtitleIcon = subtitleIcon;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the FrameLayout given to bind; after inflate this is the newly inflated root, never
    // the parent.
    return rootView;
  }

  @NonNull
  public static ViewGuideSearchItemContentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is not attached anywhere, and the inflater has no parent to build
    // layout params from the root's layout_ attributes; a caller that adds it later must supply
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewGuideSearchItemContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so the parent only supplies layout params; attaching happens explicitly
    // below.
    View root = inflater.inflate(R.layout.view_guide_search_item_content, parent, false);
    // When false, the parent only shapes layout params and the caller must add the returned root
    // itself.
    if (attachToParent) {
      // Parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    // bind gets the new root rather than the parent, so the lookups stay inside this layout even
    // if the parent already holds other views with the same ids.
    return bind(root);
  }

  @NonNull
  public static ViewGuideSearchItemContentBinding bind(@NonNull View rootView) {
    // Holds the id of the most recent lookup, so the error below names the view that was missing.
    int id;
    // Any missing view breaks out of this block to the throw below; a full match returns from
    // inside. Lookup order decides which missing id is reported first.
    missingId: {
      id = R.id.checkmarkView;
      // A view found with this id but of another class fails the cast at this assignment with
      // ClassCastException, rather than breaking out as missing.
      CheckmarkView checkmarkView = ViewBindings.findChildViewById(rootView, id);
      if (checkmarkView == null) {
        break missingId;
      }

      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.contentContainer;
      LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.downloadProgress;
      ProgressBarCompat downloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgress == null) {
        break missingId;
      }

      id = R.id.guideAction;
      ComponentButton guideAction = ViewBindings.findChildViewById(rootView, id);
      if (guideAction == null) {
        break missingId;
      }

      id = R.id.guideImage;
      // guideImage and spaceIcon use custom view classes, so the views with these ids must be of
      // those classes or subclasses for the assignment's cast to pass.
      GuideIconView guideImage = ViewBindings.findChildViewById(rootView, id);
      if (guideImage == null) {
        break missingId;
      }

      id = R.id.secondarySubtitle;
      TextView secondarySubtitle = ViewBindings.findChildViewById(rootView, id);
      if (secondarySubtitle == null) {
        break missingId;
      }

      id = R.id.secondarySubtitleContainer;
      LinearLayout secondarySubtitleContainer = ViewBindings.findChildViewById(rootView, id);
      if (secondarySubtitleContainer == null) {
        break missingId;
      }

      id = R.id.spaceContainer;
      LinearLayout spaceContainer = ViewBindings.findChildViewById(rootView, id);
      if (spaceContainer == null) {
        break missingId;
      }

      id = R.id.spaceIcon;
      SpaceIconView spaceIcon = ViewBindings.findChildViewById(rootView, id);
      if (spaceIcon == null) {
        break missingId;
      }

      id = R.id.spaceName;
      TextView spaceName = ViewBindings.findChildViewById(rootView, id);
      if (spaceName == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.subtitleIcon;
      ImageView subtitleIcon = ViewBindings.findChildViewById(rootView, id);
      if (subtitleIcon == null) {
        break missingId;
      }

      // title is looked up last, so if it and an earlier view are both missing, the earlier one is
      // the one reported.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast to FrameLayout happens only after every lookup succeeded. A root of another type
      // therefore throws ClassCastException even when all fourteen children exist.
      return new ViewGuideSearchItemContentBinding((FrameLayout) rootView, checkmarkView, content, contentContainer, downloadProgress, guideAction, guideImage, secondarySubtitle, secondarySubtitleContainer, spaceContainer, spaceIcon, spaceName, subtitle, subtitleIcon, title);
    }
    // Converts the numeric id into its resource name for a readable error message.
    String missingId = rootView.getResources().getResourceName(id);
    // Example: if checkmarkView through guideImage are found but secondarySubtitle is absent, id
    // still holds R.id.secondarySubtitle, and the message ends with its name in the
    // package:id/secondarySubtitle form.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
