package com.sydato.android.controller.pdf;

import android.content.Context;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

/** Opens a PDF file from the app's private storage through a copy in the app's cache. */
class PdfInternalFileOpener extends PdfCreator {

    private final String path;
    private final Context context;

    PdfInternalFileOpener(String path, Context context) {
        this.path = path;
        this.context = context;
    }

    @Override
    public Pdf create() {
        File source = new File(path);
        File copy = new File(new File(context.getCacheDir(), "pdf"), source.getName());
        try {
            FileUtils.copyFile(source, copy);
        } catch (IOException e) {
            return null;
        }
        return new Pdf(intentFromFileExternal(copy, context), context);
    }
}
