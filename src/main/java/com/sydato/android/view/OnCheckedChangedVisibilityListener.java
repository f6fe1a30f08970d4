package com.sydato.android.view;

import android.view.View;
import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows some views while a switch or check box is checked and others while it is not (GONE
 * otherwise). Built with {@link Builder}.
 */
public class OnCheckedChangedVisibilityListener implements CompoundButton.OnCheckedChangeListener {

    private final List<View> showWhenTrue;
    private final List<View> showWhenFalse;

    private OnCheckedChangedVisibilityListener(List<View> showWhenTrue, List<View> showWhenFalse) {
        this.showWhenTrue = showWhenTrue;
        this.showWhenFalse = showWhenFalse;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        apply(isChecked);
    }

    private void apply(boolean checked) {
        for (View view : showWhenTrue) {
            view.setVisibility(checked ? View.VISIBLE : View.GONE);
        }
        for (View view : showWhenFalse) {
            view.setVisibility(checked ? View.GONE : View.VISIBLE);
        }
    }

    public static class Builder {

        private final List<View> showWhenTrue = new ArrayList<>();
        private final List<View> showWhenFalse = new ArrayList<>();
        private CompoundButton initialStateOf;

        /** The view is visible while the button is checked. */
        public Builder showWhenTrue(View view) {
            showWhenTrue.add(view);
            return this;
        }

        /** The view is visible while the button is not checked. */
        public Builder showWhenFalse(View view) {
            showWhenFalse.add(view);
            return this;
        }

        /** On build, the views at once take the visibility for this button's current state. */
        public Builder notifyInitialState(CompoundButton button) {
            this.initialStateOf = button;
            return this;
        }

        public OnCheckedChangedVisibilityListener build() {
            OnCheckedChangedVisibilityListener listener = new OnCheckedChangedVisibilityListener(
                    new ArrayList<>(showWhenTrue), new ArrayList<>(showWhenFalse));
            if (initialStateOf != null) {
                listener.apply(initialStateOf.isChecked());
            }
            return listener;
        }
    }
}
