/*
 * Value object for one state of the registration footer; all fields are final and there are no
 * setters, so a different state means a new instance. The view side reads the message with its
 * optional icon, then decides from the flags whether the action shows at all and whether a tap may
 * reach the Action.
 */
package com.sydato.android.app.activity.guide.details.session.action;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

/** One state of a session's registration footer: message and icon, and the action text, look and click. */
public class RegistrationViewModel {

    /** What tapping the footer's action does. */
    public abstract static class Action {
        /**
         * An abstract class rather than an interface, so a lambda cannot stand in; callers
         * subclass it, usually anonymously.
         */
        public abstract void run();
    }

    private final String messageText;
    /**
     * A boxed Integer, so null can mean no icon where a plain int could not.
     */
    @Nullable @DrawableRes private final Integer messageDrawableRes;
    private final String actionText;
    /**
     * Kept apart from allowActionClick, so an action can be visible yet not clickable.
     */
    private final boolean showAction;
    /**
     * A packed ARGB colour value, not a colour resource id.
     */
    @ColorInt private final int actionColor;
    private final boolean actionAllCaps;
    private final boolean allowActionClick;
    private final Action action;

    public RegistrationViewModel(String messageText, @Nullable @DrawableRes Integer messageDrawableRes, String actionText,
                                 boolean showAction, @ColorInt int actionColor, boolean actionAllCaps,
                                 boolean allowActionClick, Action action) {
        this.messageText = messageText;
        this.messageDrawableRes = messageDrawableRes;
        this.actionText = actionText;
        this.showAction = showAction;
        this.actionColor = actionColor;
        this.actionAllCaps = actionAllCaps;
        this.allowActionClick = allowActionClick;
        this.action = action;
    }

    public String getMessageText() {
        return messageText;
    }

    /** Null for no icon beside the message. */
    @Nullable
    public Integer getMessageDrawableRes() {
        return messageDrawableRes;
    }

    public String getActionText() {
        return actionText;
    }

    public boolean shouldShowAction() {
        return showAction;
    }

    @ColorInt
    public int getActionColor() {
        return actionColor;
    }

    public boolean isActionAllCaps() {
        return actionAllCaps;
    }

    public boolean shouldAllowActionClick() {
        return allowActionClick;
    }

    public Action getAction() {
        return action;
    }
}
