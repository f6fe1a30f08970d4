/*
 * Abstract source of Pdf objects: static factories choose a downloader or an internal or external
 * file opener, and each subclass builds its Pdf in create(). It also offers subclasses a helper
 * that builds an intent to view a file.
 */
package com.sydato.android.controller.pdf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public abstract class PdfCreator {
    protected static final String MIME_TYPE = "application/pdf";

    public static PdfCreator fromUrl(String pdfUrl, String productIdentifier, Context context) {
        return PdfDownloader.get(pdfUrl, productIdentifier, context);
    }

    public static PdfCreator fromInternalFile(String path, Context context) {
        return new PdfInternalFileOpener(path, context);
    }

    protected static Intent intentFromFileExternal(File file, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FileProvider gives a content URI under this authority, and throws
        // IllegalArgumentException when the file is outside the provider's configured paths.
        Uri uri = FileProvider.getUriForFile(context, "com.sydato.apps.GatorWay.android.provider", file);
        intent.setDataAndType(uri, MIME_TYPE);
        // Lets the app that handles the view intent read the content URI.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    public static PdfCreator fromExternalFile(String path, Context context) {
        return new PdfExternalFileOpener(path, context);
    }

    public abstract Pdf create();
}
