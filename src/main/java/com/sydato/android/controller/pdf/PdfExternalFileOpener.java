/*
 * Wraps a PDF path on shared storage into a Pdf whose intent opens that file in place, with no
 * copy made.
 */
package com.sydato.android.controller.pdf;

import android.content.Context;

import java.io.File;

/** Opens a PDF file that lies on shared storage. */
class PdfExternalFileOpener extends PdfCreator {

    private final String path;
    private final Context context;

    PdfExternalFileOpener(String path, Context context) {
        this.path = path;
        this.context = context;
    }

    @Override
    public Pdf create() {
        return new Pdf(intentFromFileExternal(new File(path), context), context);
    }
}
