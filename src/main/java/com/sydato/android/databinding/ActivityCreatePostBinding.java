/*
 * Binds the post creation screen's layout to typed fields. inflate builds the tree from the layout
 * resource, can add it to a parent, and hands it to bind. bind looks up twenty-nine view ids in a
 * fixed order and passes the results to the private constructor. The root RelativeLayout is also
 * exposed as createPostLayout. The first id not found ends binding with an exception naming it, so
 * a returned binding holds every view.
 */
package com.sydato.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydato.android.R;
import com.sydato.ui.component.ComponentEditText;
import com.sydato.ui.component.ComponentProgressIndeterminateOverlay;
import com.sydato.ui.component.ComponentSpinner;
import com.sydato.ui.component.PillTextView;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ActivityCreatePostBinding implements ViewBinding {
  // Root of the inflated tree, returned by getRoot; createPostLayout refers to the same object.
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView addPhotoText;

  @NonNull
  public final TextView characterCount;

  @NonNull
  public final LinearLayout createPostAddPhoto;

  @NonNull
  public final LinearLayout createPostFooter;

  @NonNull
  public final LinearLayout createPostFooterButtonContainer;

  // Filled by casting the root in bind rather than by an id lookup, so it can never be the view
  // named in the missing-view error.
  @NonNull
  public final RelativeLayout createPostLayout;

  @NonNull
  public final PillTextView createPostRemainingChars;

  @NonNull
  public final ImageView createPostRemoveTag;

  @NonNull
  public final LinearLayout createPostTagPerson;

  @NonNull
  public final LinearLayout createPostTagSession;

  @NonNull
  public final Space footerSpace;

  @NonNull
  public final ComponentProgressIndeterminateOverlay loadingOverlayPostCreate;

  // A plain ProgressBar, unlike loadingOverlayPostCreate, which is looked up as a
  // ComponentProgressIndeterminateOverlay.
  @NonNull
  public final ProgressBar loadingOverlayTagAttendeesList;

  @NonNull
  public final ImageView photoPostImage;

  // A separate Toolbar from toolbar below; each is found under its own id, and a layout lacking
  // either fails binding.
  @NonNull
  public final Toolbar photoPostToolbar;

  @NonNull
  public final ComponentSpinner photoPostToolbarSpinner;

  @NonNull
  public final TextView photoPostToolbarTitle;

  @NonNull
  public final ImageView postAvatar;

  // Typed as plain View, so only View methods are available on it without a cast.
  @NonNull
  public final View postTagPersonSeparator;

  @NonNull
  public final View postTagSessionSeparator;

  @NonNull
  public final ComponentEditText postText;

  @NonNull
  public final LinearLayout postTextContainer;

  @NonNull
  public final ScrollView postTextScrollView;

  // Only the RecyclerView itself is bound here; nothing in this class sets its adapter or layout
  // manager.
  @NonNull
  public final RecyclerView tagAttendeesList;

  @NonNull
  public final FrameLayout tagAttendeesListContainer;

  @NonNull
  public final LinearLayout tagContainer;

  @NonNull
  public final TextView tagPersonText;

  @NonNull
  public final TextView tagSessionText;

  @NonNull
  public final TextView tagText;

  @NonNull
  public final Toolbar toolbar;

  // Private and called only from bind once all twenty-nine lookups have found their views. Its
  // thirty-one parameters are matched by position by the call at the end of bind.
  private ActivityCreatePostBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView addPhotoText, @NonNull TextView characterCount,
      @NonNull LinearLayout createPostAddPhoto, @NonNull LinearLayout createPostFooter,
      @NonNull LinearLayout createPostFooterButtonContainer,
      @NonNull RelativeLayout createPostLayout, @NonNull PillTextView createPostRemainingChars,
      @NonNull ImageView createPostRemoveTag, @NonNull LinearLayout createPostTagPerson,
      @NonNull LinearLayout createPostTagSession, @NonNull Space footerSpace,
      @NonNull ComponentProgressIndeterminateOverlay loadingOverlayPostCreate,
      @NonNull ProgressBar loadingOverlayTagAttendeesList, @NonNull ImageView photoPostImage,
      @NonNull Toolbar photoPostToolbar, @NonNull ComponentSpinner photoPostToolbarSpinner,
      @NonNull TextView photoPostToolbarTitle, @NonNull ImageView postAvatar,
      @NonNull View postTagPersonSeparator, @NonNull View postTagSessionSeparator,
      @NonNull ComponentEditText postText, @NonNull LinearLayout postTextContainer,
      @NonNull ScrollView postTextScrollView, @NonNull RecyclerView tagAttendeesList,
      @NonNull FrameLayout tagAttendeesListContainer, @NonNull LinearLayout tagContainer,
      @NonNull TextView tagPersonText, @NonNull TextView tagSessionText, @NonNull TextView tagText,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.addPhotoText = addPhotoText;
    this.characterCount = characterCount;
    this.createPostAddPhoto = createPostAddPhoto;
    this.createPostFooter = createPostFooter;
    this.createPostFooterButtonContainer = createPostFooterButtonContainer;
    this.createPostLayout = createPostLayout;
    this.createPostRemainingChars = createPostRemainingChars;
    this.createPostRemoveTag = createPostRemoveTag;
    this.createPostTagPerson = createPostTagPerson;
    this.createPostTagSession = createPostTagSession;
    this.footerSpace = footerSpace;
    this.loadingOverlayPostCreate = loadingOverlayPostCreate;
    this.loadingOverlayTagAttendeesList = loadingOverlayTagAttendeesList;
    this.photoPostImage = photoPostImage;
    this.photoPostToolbar = photoPostToolbar;
    this.photoPostToolbarSpinner = photoPostToolbarSpinner;
    this.photoPostToolbarTitle = photoPostToolbarTitle;
    this.postAvatar = postAvatar;
    this.postTagPersonSeparator = postTagPersonSeparator;
    this.postTagSessionSeparator = postTagSessionSeparator;
    this.postText = postText;
    this.postTextContainer = postTextContainer;
    this.postTextScrollView = postTextScrollView;
    this.tagAttendeesList = tagAttendeesList;
    this.tagAttendeesListContainer = tagAttendeesListContainer;
    this.tagContainer = tagContainer;
    this.tagPersonText = tagPersonText;
    this.tagSessionText = tagSessionText;
    this.tagText = tagText;
    this.toolbar = toolbar;
  }

  // Returns RelativeLayout, narrowing the View type of the ViewBinding method.
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  // Shortcut with no parent: the root gets no parent-made layout params and is left detached for
  // the caller to place.
  @NonNull
  public static ActivityCreatePostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreatePostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so the parent only supplies layout params; attaching happens explicitly
    // below.
    View root = inflater.inflate(R.layout.activity_create_post, parent, false);
    if (attachToParent) {
      // Parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    // bind still runs after addView, so a missing view throws after the root has already been
    // added to parent.
    return bind(root);
  }

  // Works on any tree whose root is a RelativeLayout holding every id looked up below, not only
  // one made by inflate.
  @NonNull
  public static ActivityCreatePostBinding bind(@NonNull View rootView) {
    // Holds the id of the most recent lookup, so the error below names the view that was missing.
    int id;
    // Any missing view breaks out of this block to the throw below; a full match returns from
    // inside. Lookup order decides which missing id is reported first.
    missingId: {
      // Example: if this text view is absent, id is R.id.addPhotoText at the break. The exception
      // then reads Missing required view with ID: followed by a name in the form
      // package:id/addPhotoText.
      id = R.id.addPhotoText;
      TextView addPhotoText = ViewBindings.findChildViewById(rootView, id);
      if (addPhotoText == null) {
        break missingId;
      }

      id = R.id.characterCount;
      TextView characterCount = ViewBindings.findChildViewById(rootView, id);
      if (characterCount == null) {
        break missingId;
      }

      // The search covers the root's whole subtree below the root itself, so a view nested several
      // layouts deep is still found.
      id = R.id.createPostAddPhoto;
      LinearLayout createPostAddPhoto = ViewBindings.findChildViewById(rootView, id);
      if (createPostAddPhoto == null) {
        break missingId;
      }

      // Containers are required just like the views inside them; bind checks every id the same
      // way, whether or not a caller uses the field.
      id = R.id.createPostFooter;
      LinearLayout createPostFooter = ViewBindings.findChildViewById(rootView, id);
      if (createPostFooter == null) {
        break missingId;
      }

      id = R.id.createPostFooterButtonContainer;
      LinearLayout createPostFooterButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (createPostFooterButtonContainer == null) {
        break missingId;
      }

      // A cast of the root rather than a lookup. A root that is not a RelativeLayout throws
      // ClassCastException here, after the first five lookups have already succeeded.
      RelativeLayout createPostLayout = (RelativeLayout) rootView;

      id = R.id.createPostRemainingChars;
      PillTextView createPostRemainingChars = ViewBindings.findChildViewById(rootView, id);
      if (createPostRemainingChars == null) {
        break missingId;
      }

      id = R.id.createPostRemoveTag;
      ImageView createPostRemoveTag = ViewBindings.findChildViewById(rootView, id);
      if (createPostRemoveTag == null) {
        break missingId;
      }

      id = R.id.createPostTagPerson;
      LinearLayout createPostTagPerson = ViewBindings.findChildViewById(rootView, id);
      if (createPostTagPerson == null) {
        break missingId;
      }

      id = R.id.createPostTagSession;
      LinearLayout createPostTagSession = ViewBindings.findChildViewById(rootView, id);
      if (createPostTagSession == null) {
        break missingId;
      }

      // Even this Space is required; removing it from the layout makes bind throw.
      id = R.id.footerSpace;
      Space footerSpace = ViewBindings.findChildViewById(rootView, id);
      if (footerSpace == null) {
        break missingId;
      }

      // The generic lookup is cast to the variable's type, so a view of another class under this
      // id fails with ClassCastException rather than the missing-view error.
      id = R.id.loadingOverlayPostCreate;
      ComponentProgressIndeterminateOverlay loadingOverlayPostCreate = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlayPostCreate == null) {
        break missingId;
      }

      id = R.id.loadingOverlayTagAttendeesList;
      ProgressBar loadingOverlayTagAttendeesList = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlayTagAttendeesList == null) {
        break missingId;
      }

      id = R.id.photoPostImage;
      ImageView photoPostImage = ViewBindings.findChildViewById(rootView, id);
      if (photoPostImage == null) {
        break missingId;
      }

      // A second Toolbar is looked up under R.id.toolbar at the end; both must exist for binding
      // to succeed.
      id = R.id.photoPostToolbar;
      Toolbar photoPostToolbar = ViewBindings.findChildViewById(rootView, id);
      if (photoPostToolbar == null) {
        break missingId;
      }

      id = R.id.photoPostToolbarSpinner;
      ComponentSpinner photoPostToolbarSpinner = ViewBindings.findChildViewById(rootView, id);
      if (photoPostToolbarSpinner == null) {
        break missingId;
      }

      id = R.id.photoPostToolbarTitle;
      TextView photoPostToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (photoPostToolbarTitle == null) {
        break missingId;
      }

      id = R.id.postAvatar;
      ImageView postAvatar = ViewBindings.findChildViewById(rootView, id);
      if (postAvatar == null) {
        break missingId;
      }

      // Separators are looked up as plain View, so a view of any class with this id satisfies the
      // lookup.
      id = R.id.postTagPersonSeparator;
      View postTagPersonSeparator = ViewBindings.findChildViewById(rootView, id);
      if (postTagPersonSeparator == null) {
        break missingId;
      }

      id = R.id.postTagSessionSeparator;
      View postTagSessionSeparator = ViewBindings.findChildViewById(rootView, id);
      if (postTagSessionSeparator == null) {
        break missingId;
      }

      id = R.id.postText;
      ComponentEditText postText = ViewBindings.findChildViewById(rootView, id);
      if (postText == null) {
        break missingId;
      }

      id = R.id.postTextContainer;
      LinearLayout postTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (postTextContainer == null) {
        break missingId;
      }

      id = R.id.postTextScrollView;
      ScrollView postTextScrollView = ViewBindings.findChildViewById(rootView, id);
      if (postTextScrollView == null) {
        break missingId;
      }

      // Only the list's presence is checked here; its contents are left to callers.
      id = R.id.tagAttendeesList;
      RecyclerView tagAttendeesList = ViewBindings.findChildViewById(rootView, id);
      if (tagAttendeesList == null) {
        break missingId;
      }

      id = R.id.tagAttendeesListContainer;
      FrameLayout tagAttendeesListContainer = ViewBindings.findChildViewById(rootView, id);
      if (tagAttendeesListContainer == null) {
        break missingId;
      }

      id = R.id.tagContainer;
      LinearLayout tagContainer = ViewBindings.findChildViewById(rootView, id);
      if (tagContainer == null) {
        break missingId;
      }

      id = R.id.tagPersonText;
      TextView tagPersonText = ViewBindings.findChildViewById(rootView, id);
      if (tagPersonText == null) {
        break missingId;
      }

      id = R.id.tagSessionText;
      TextView tagSessionText = ViewBindings.findChildViewById(rootView, id);
      if (tagSessionText == null) {
        break missingId;
      }

      id = R.id.tagText;
      TextView tagText = ViewBindings.findChildViewById(rootView, id);
      if (tagText == null) {
        break missingId;
      }

      // Last lookup, so a missing toolbar is reported only when every earlier id was found.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Arguments are positional. tagPersonText, tagSessionText and tagText are all TextViews next
      // to each other, so a swapped pair would still compile and bind the wrong views.
      return new ActivityCreatePostBinding((RelativeLayout) rootView, addPhotoText, characterCount,
          createPostAddPhoto, createPostFooter, createPostFooterButtonContainer, createPostLayout,
          createPostRemainingChars, createPostRemoveTag, createPostTagPerson, createPostTagSession,
          footerSpace, loadingOverlayPostCreate, loadingOverlayTagAttendeesList, photoPostImage,
          photoPostToolbar, photoPostToolbarSpinner, photoPostToolbarTitle, postAvatar,
          postTagPersonSeparator, postTagSessionSeparator, postText, postTextContainer,
          postTextScrollView, tagAttendeesList, tagAttendeesListContainer, tagContainer,
          tagPersonText, tagSessionText, tagText, toolbar);
    }
    // Converts the numeric id into its resource name for a readable error message.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break. The message carries the resource name, so a crash log
    // identifies the missing view without mapping the number back.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
