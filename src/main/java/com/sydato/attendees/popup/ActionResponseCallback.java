package com.sydato.attendees.popup;

import com.sydato.models.ErrorResponse;

/**
 * Told how a popup's action ended: {@link #onSuccess()} once the server accepted it, or
 * {@link #onError(ErrorResponse)} with the server's or the network's error.
 */
public interface ActionResponseCallback {

    void onSuccess();

    void onError(ErrorResponse errorResponse);
}
