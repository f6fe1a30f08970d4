package com.sydato.attendees.popup.action;

import com.sydato.attendees.popup.ActionResponseCallback;

/**
 * What a popup's button does. {@link #run} starts the action and reports its end to the
 * callback, which may be null.
 */
public interface PopupAction {

    void run(ActionResponseCallback actionResponseCallback);
}
