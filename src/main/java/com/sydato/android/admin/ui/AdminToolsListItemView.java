/*
 * Shows one admin tool as a row of title and subtitle and launches the tool when tapped. A bound
 * action that requires a permission makes the row register with PermissionManager while attached
 * to a window, and each reported change dims and disables or restores the row. bindAction and
 * setProductIdentifier must be called before the row is attached, since registration only happens
 * on attach.
 */
package com.sydato.android.admin.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.admin.util.AdminToolsAction;
import com.sydato.android.admin.util.PermissionedAdminToolsAction;
import com.sydato.models.GBPermission;
import com.sydato.permissions.PermissionManager;
import com.sydato.ui.themeable.ChameleonGBLinearLayout;

/**
 * One row of the admin tools screen. A permissioned tool is greyed out and inert while the user
 * lacks its permission in the guide of the product identifier.
 */
public class AdminToolsListItemView extends ChameleonGBLinearLayout implements PermissionManager.PermissionListener {

    private TextView title;
    private TextView subtitle;
    private AdminToolsAction action;
    private String productIdentifier;

    public AdminToolsListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With no bound action a tap does nothing.
        setOnClickListener(v -> {
            if (action != null) {
                action.launchAction(getContext());
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        title = findViewById(R.id.title);
        subtitle = findViewById(R.id.subtitle);
    }

    public void setProductIdentifier(String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }

    /**
     * A null action leaves the row hidden.
     */
    public void bindAction(AdminToolsAction action) {
        this.action = action;
        setVisibility(action == null ? GONE : VISIBLE);
        if (action == null) {
            return;
        }
        title.setText(action.getTitle());
        subtitle.setText(action.getContentDescription());
        // The subtitle is hidden when the description is null or empty.
        subtitle.setVisibility(TextUtils.isEmpty(action.getContentDescription()) ? GONE : VISIBLE);
        setContentDescription(action.getTitle());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only permissioned actions register; the removal in onDetachedFromWindow runs for every
        // row, registered or not.
        if (action instanceof PermissionedAdminToolsAction) {
            PermissionManager.getInstance().addPermissionListener(this, productIdentifier,
                    ((PermissionedAdminToolsAction) action).getRequiredPermission());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        PermissionManager.getInstance().removePermissionListener(this);
    }

    @Override
    public void onPermissionChanged(GBPermission permission, boolean hasAccess) {
        // Any reported change is applied the same way: without access the row is disabled, not
        // clickable and drawn at 40% opacity, so taps no longer launch the action.
        setEnabled(hasAccess);
        setClickable(hasAccess);
        setAlpha(hasAccess ? 1f : 0.4f);
    }
}
