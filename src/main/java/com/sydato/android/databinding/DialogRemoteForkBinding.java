/*
 * Binds the dialog_remote_fork layout, exposing its local and remote rows as LinearLayouts.
 * Callers inflate it or bind an existing root. bind confirms that both rows exist before it
 * returns a binding.
 */
package com.sydato.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydato.android.R;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class DialogRemoteForkBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  // One of the two rows; localRow and remoteRow are both LinearLayouts found under the root by
  // their own ids.
  @NonNull
  public final LinearLayout localRow;

  @NonNull
  public final LinearLayout remoteRow;

  private DialogRemoteForkBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout localRow,
      @NonNull LinearLayout remoteRow) {
    this.rootView = rootView;
    this.localRow = localRow;
    this.remoteRow = remoteRow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRemoteForkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  // The inflated root is always routed through bind, so a layout missing either row fails here
  // rather than later.
  @NonNull
  public static DialogRemoteForkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_remote_fork, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRemoteForkBinding bind(@NonNull View rootView) {
    int id;
    // If both rows are missing, the error names localRow, because it is checked first.
    missingId: {
      id = R.id.localRow;
      LinearLayout localRow = ViewBindings.findChildViewById(rootView, id);
      if (localRow == null) {
        break missingId;
      }

      id = R.id.remoteRow;
      LinearLayout remoteRow = ViewBindings.findChildViewById(rootView, id);
      if (remoteRow == null) {
        break missingId;
      }

      // Both lookups passed; the root itself must still be a LinearLayout for this cast to
      // succeed.
      return new DialogRemoteForkBinding((LinearLayout) rootView, localRow, remoteRow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
