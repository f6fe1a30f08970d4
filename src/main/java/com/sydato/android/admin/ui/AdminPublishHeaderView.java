/*
 * A header panel that shows whether the current guide has unpublished changes and lets a user with
 * publish permission push them live. The guide id and product identifier are read from the hosting
 * activity's intent at construction. While the view is attached, it listens to PermissionManager
 * for the publish permission on that product, and each permission change redraws the panel with
 * the last pending flag. Tapping the action shows a loading overlay and enqueues a publish call
 * with this view as the Retrofit callback. Success clears the pending state and marks the guide
 * published globally. An error response or a failed request shows a dialog.
 */
package com.sydato.android.admin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sydato.android.R;
import com.sydato.android.admin.util.AdminApi;
import com.sydato.models.GBPermission;
import com.sydato.module_common.GuideParams;
import com.sydato.permissions.PermissionManager;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.ui.util.AppThemeUtil;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdminPublishHeaderView extends FrameLayout implements View.OnClickListener, Callback<ResponseBody>, PermissionManager.PermissionListener {
    private View action;
    private View loadingOverlay;
    private TextView title;
    private ImageView titleIcon;
    private TextView message;
    private int guideId;
    private String productIdentifier;
    private final AdminApi api = RetrofitProvider.newBuilderApi(AdminApi.class);
    /**
     * These hold the last values given to setUpdatesPending and onPermissionChanged, so either
     * callback can redraw the panel with the other's latest value.
     */
    private boolean updatesPending = false;
    private boolean userHasAccess = false;

    public AdminPublishHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Layout previews have no hosting activity or intent, so the extras are read only at
        // runtime.
        if (isInEditMode()) {
            return;
        }

        extractIntentExtras();
    }

    private void extractIntentExtras() {
        // The context is resolved to its activity so the guide can be read from the activity's
        // launch intent. When no guide is found, guideId becomes 0 and productIdentifier becomes
        // empty.
        if (getContext() != null && ((Activity) FragmentComponentManager.findActivity(getContext())).getIntent() != null) {
            Bundle extras = ((Activity) FragmentComponentManager.findActivity(getContext())).getIntent().getExtras();

            if (extras != null) {
                try {
                    Guide guide = new GuideParams(extras).getGuide();

                    guideId = (guide != null) ? guide.getGuideId() : 0;
                    productIdentifier = (guide != null) ? guide.getProductIdentifier() : "";
                }
                catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registration is paired with the removal in onDetachedFromWindow, so the view receives
        // permission changes only while it is attached.
        PermissionManager.getInstance().addPermissionListener(this, productIdentifier, GBPermission.GUIDE_PUBLISH);
    }

    @Override
    public void onClick(View v) {
        // The overlay stays visible until onResponse or onFailure hides it.
        loadingOverlay.setVisibility(VISIBLE);
        api.publish(guideId).enqueue(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        PermissionManager.getInstance().removePermissionListener(this);
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        loadingOverlay.setVisibility(GONE);
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.UNABLE_TO_PUBLISH_TITLE)
                .setMessage(R.string.UNABLE_TO_PUBLISH_NO_INTERNET_MESSAGE)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // These lookups must finish before any callback runs, because setUpdatesPending, onClick
        // and the Retrofit callbacks all use these fields.
        loadingOverlay = findViewById(R.id.loadingOverlay);
        action = findViewById(R.id.action);
        title = findViewById(R.id.title);
        titleIcon = findViewById(R.id.titleIcon);
        message = findViewById(R.id.message);

        action.setOnClickListener(this::onClick);

        titleIcon.setColorFilter(AppThemeUtil.getColor(getContext(), R.color.app_bgd_icon_primary));
    }

    @Override
    public void onPermissionChanged(GBPermission permission, boolean userHasAccess) {
        this.userHasAccess = userHasAccess;

        // The stored pending flag is reapplied so that visibility and texts are redrawn with the
        // new access value.
        setUpdatesPending(updatesPending);
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        loadingOverlay.setVisibility(GONE);

        // isSuccessful covers HTTP codes 200 to 299. Any other status shows the generic
        // publish-failure dialog and leaves the pending state as it was.
        if (response.isSuccessful()) {
            setUpdatesPending(false);
            GlobalsUtil.setGuideIsPublished(true);
        } else {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.UNABLE_TO_PUBLISH_TITLE)
                    .setMessage(R.string.UNABLE_TO_PUBLISH_MESSAGE)
                    .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create().show();
        }
    }

    public void setUpdatesPending(boolean updatesPending) {
        this.updatesPending = updatesPending;

        // Whether the panel is shown depends only on permission. The pending flag picks the texts
        // and decides which of the icon or the action is visible.
        setVisibility((this.userHasAccess) ? VISIBLE : GONE);

        // Hiding the overlay here also ends the loading state when a status update arrives while a
        // publish is in flight.
        if (loadingOverlay.getVisibility() == VISIBLE) loadingOverlay.setVisibility(GONE);

        title.setText((updatesPending) ? R.string.UNPUBLISHED_UPDATES_EXCLAMATION : R.string.PUBLISHED);
        message.setText((updatesPending) ? R.string.PUBLISH_TO_MAKE_THEM_LIVE : R.string.THIS_GUIDE_IS_UP_TO_DATE);
        titleIcon.setVisibility((updatesPending) ? GONE : VISIBLE);
        action.setVisibility((updatesPending) ? VISIBLE : GONE);
    }
}
