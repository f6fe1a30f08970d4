/*
 * Gives typed access to the twenty-one child views of the view_admin_guide_invite layout, inflated
 * straight into a container the caller supplies. inflate attaches the layout's children to that
 * container and then passes the container to bind. bind searches the container for each required
 * id in alphabetical order of the id names and constructs the binding only when all of them are
 * found. Each id is searched from the container downward, so how deeply a view is nested in the
 * layout does not matter. A missing id ends the lookup with a NullPointerException naming the
 * first one that failed, so every field of a returned binding refers to a real view.
 */
package com.sydato.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.sydato.android.R;
import com.sydato.ui.component.ComponentButton;
import com.sydato.ui.component.ComponentProgressIndeterminateOverlay;
import com.sydato.ui.component.ComponentSnackbar;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ViewAdminGuideInviteBinding implements ViewBinding {
  // The container given to inflate or bind. It stays a plain View because the layout's children
  // are attached to whatever container the caller chooses.
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout assignRow;

  // caretNoGroups and caretWithGroups are two separate ImageViews under their own ids, and bind
  // requires both of them to exist in the layout.
  @NonNull
  public final ImageView caretNoGroups;

  @NonNull
  public final ImageView caretWithGroups;

  @NonNull
  public final ChipGroup chipGroup;

  // contactEmailInput and contactEmailLayout are each looked up from the root by their own ids, so
  // the input is found even when it sits inside the layout view.
  @NonNull
  public final TextInputEditText contactEmailInput;

  @NonNull
  public final TextInputLayout contactEmailLayout;

  @NonNull
  public final TextInputEditText customIntroInput;

  @NonNull
  public final TextInputLayout customIntroLayout;

  @NonNull
  public final LinearLayout customizeContainer;

  @NonNull
  public final LinearLayout customizeRow;

  @NonNull
  public final SwitchCompat customizeSwitch;

  // emailInput is found only by its own id. Nothing in this class ties it to userEmailLayout or to
  // any other TextInputLayout.
  @NonNull
  public final TextInputEditText emailInput;

  @NonNull
  public final ImageView eraseInput;

  @NonNull
  public final HorizontalScrollView groupsScrollView;

  @NonNull
  public final TextView groupsSub;

  @NonNull
  public final Toolbar guideInviteToolbar;

  @NonNull
  public final ComponentProgressIndeterminateOverlay loadingOverlay;

  // This is a vertical ScrollView, while groupsScrollView is a HorizontalScrollView. Each is cast
  // to its own class on lookup, so a layout that swaps their ids fails with ClassCastException.
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final ComponentButton sendButton;

  @NonNull
  public final ComponentSnackbar snackbar;

  @NonNull
  public final TextInputLayout userEmailLayout;

  // Only bind calls this. There are three TextInputEditText, three TextInputLayout, three
  // LinearLayout and three ImageView parameters, so reordering arguments of the same type in
  // bind's call compiles without error but binds the wrong views.
  private ViewAdminGuideInviteBinding(@NonNull View rootView, @NonNull LinearLayout assignRow, @NonNull ImageView caretNoGroups, @NonNull ImageView caretWithGroups, @NonNull ChipGroup chipGroup, @NonNull TextInputEditText contactEmailInput, @NonNull TextInputLayout contactEmailLayout, @NonNull TextInputEditText customIntroInput, @NonNull TextInputLayout customIntroLayout, @NonNull LinearLayout customizeContainer, @NonNull LinearLayout customizeRow, @NonNull SwitchCompat customizeSwitch, @NonNull TextInputEditText emailInput, @NonNull ImageView eraseInput, @NonNull HorizontalScrollView groupsScrollView, @NonNull TextView groupsSub, @NonNull Toolbar guideInviteToolbar, @NonNull ComponentProgressIndeterminateOverlay loadingOverlay, @NonNull ScrollView scrollView, @NonNull ComponentButton sendButton, @NonNull ComponentSnackbar snackbar, @NonNull TextInputLayout userEmailLayout) {
    this.rootView = rootView;
    this.assignRow = assignRow;
    this.caretNoGroups = caretNoGroups;
    this.caretWithGroups = caretWithGroups;
    this.chipGroup = chipGroup;
    this.contactEmailInput = contactEmailInput;
    this.contactEmailLayout = contactEmailLayout;
    this.customIntroInput = customIntroInput;
    this.customIntroLayout = customIntroLayout;
    this.customizeContainer = customizeContainer;
    this.customizeRow = customizeRow;
    this.customizeSwitch = customizeSwitch;
    this.emailInput = emailInput;
    this.eraseInput = eraseInput;
    this.groupsScrollView = groupsScrollView;
    this.groupsSub = groupsSub;
    this.guideInviteToolbar = guideInviteToolbar;
    this.loadingOverlay = loadingOverlay;
    this.scrollView = scrollView;
    this.sendButton = sendButton;
    this.snackbar = snackbar;
    this.userEmailLayout = userEmailLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAdminGuideInviteBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // @NonNull is only an annotation, so a null parent passed from Java is rejected here with an
    // exception named "parent" before inflation starts.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Passing a non-null parent to this overload attaches the inflated content to parent, so the
    // new views become its descendants.
    inflater.inflate(R.layout.view_admin_guide_invite, parent);
    // parent becomes the binding's root. Any views already inside it are searched as well, so one
    // of them that has a matching id could be found before a newly added view.
    return bind(parent);
  }

  @NonNull
  public static ViewAdminGuideInviteBinding bind(@NonNull View rootView) {
    // Updated before every lookup so that, after an early exit, it identifies the id that was not
    // found.
    int id;
    // A null result breaks to the throw below, and only a complete set reaches the constructor.
    // For example, if customizeRow is present but customizeSwitch is missing, id is
    // R.id.customizeSwitch at the break, so the message names it, and emailInput and the later ids
    // are not checked. When several views are missing, the alphabetically first one is reported.
    missingId: {
      id = R.id.assignRow;
      LinearLayout assignRow = ViewBindings.findChildViewById(rootView, id);
      if (assignRow == null) {
        break missingId;
      }

      id = R.id.caretNoGroups;
      ImageView caretNoGroups = ViewBindings.findChildViewById(rootView, id);
      if (caretNoGroups == null) {
        break missingId;
      }

      id = R.id.caretWithGroups;
      ImageView caretWithGroups = ViewBindings.findChildViewById(rootView, id);
      if (caretWithGroups == null) {
        break missingId;
      }

      id = R.id.chipGroup;
      ChipGroup chipGroup = ViewBindings.findChildViewById(rootView, id);
      if (chipGroup == null) {
        break missingId;
      }

      id = R.id.contactEmailInput;
      TextInputEditText contactEmailInput = ViewBindings.findChildViewById(rootView, id);
      if (contactEmailInput == null) {
        break missingId;
      }

      id = R.id.contactEmailLayout;
      TextInputLayout contactEmailLayout = ViewBindings.findChildViewById(rootView, id);
      if (contactEmailLayout == null) {
        break missingId;
      }

      id = R.id.customIntroInput;
      TextInputEditText customIntroInput = ViewBindings.findChildViewById(rootView, id);
      if (customIntroInput == null) {
        break missingId;
      }

      id = R.id.customIntroLayout;
      TextInputLayout customIntroLayout = ViewBindings.findChildViewById(rootView, id);
      if (customIntroLayout == null) {
        break missingId;
      }

      id = R.id.customizeContainer;
      LinearLayout customizeContainer = ViewBindings.findChildViewById(rootView, id);
      if (customizeContainer == null) {
        break missingId;
      }

      id = R.id.customizeRow;
      LinearLayout customizeRow = ViewBindings.findChildViewById(rootView, id);
      if (customizeRow == null) {
        break missingId;
      }

      id = R.id.customizeSwitch;
      // SwitchCompat is the AppCompat switch class, so a plain Switch under this id would fail the
      // cast in this assignment rather than returning null.
      SwitchCompat customizeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (customizeSwitch == null) {
        break missingId;
      }

      id = R.id.emailInput;
      TextInputEditText emailInput = ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = R.id.eraseInput;
      ImageView eraseInput = ViewBindings.findChildViewById(rootView, id);
      if (eraseInput == null) {
        break missingId;
      }

      id = R.id.groupsScrollView;
      HorizontalScrollView groupsScrollView = ViewBindings.findChildViewById(rootView, id);
      if (groupsScrollView == null) {
        break missingId;
      }

      id = R.id.groupsSub;
      TextView groupsSub = ViewBindings.findChildViewById(rootView, id);
      if (groupsSub == null) {
        break missingId;
      }

      id = R.id.guideInviteToolbar;
      Toolbar guideInviteToolbar = ViewBindings.findChildViewById(rootView, id);
      if (guideInviteToolbar == null) {
        break missingId;
      }

      id = R.id.loadingOverlay;
      ComponentProgressIndeterminateOverlay loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.sendButton;
      ComponentButton sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.snackbar;
      ComponentSnackbar snackbar = ViewBindings.findChildViewById(rootView, id);
      if (snackbar == null) {
        break missingId;
      }

      id = R.id.userEmailLayout;
      TextInputLayout userEmailLayout = ViewBindings.findChildViewById(rootView, id);
      if (userEmailLayout == null) {
        break missingId;
      }

      // Reached only when all twenty-one lookups returned views. The argument order here must
      // follow the constructor's parameter order exactly.
      return new ViewAdminGuideInviteBinding(rootView, assignRow, caretNoGroups, caretWithGroups, chipGroup, contactEmailInput, contactEmailLayout, customIntroInput, customIntroLayout, customizeContainer, customizeRow, customizeSwitch, emailInput, eraseInput, groupsScrollView, groupsSub, guideInviteToolbar, loadingOverlay, scrollView, sendButton, snackbar, userEmailLayout);
    }
    // getResourceName maps the numeric id to its package:type/name form so that the exception
    // identifies the missing view by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
