package com.sydato.android.controller.pdf;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

/** A PDF ready to show: the intent that opens it in a viewer. */
public class Pdf {

    private final Intent intent;
    private final Context context;

    public Pdf(Intent intent, Context context) {
        this.intent = intent;
        this.context = context;
    }

    public void open() throws PdfOpenException {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            throw new PdfOpenException(e);
        }
    }
}
