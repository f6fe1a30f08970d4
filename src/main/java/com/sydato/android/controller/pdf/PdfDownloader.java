/*
 * Turns a PDF web address into a Pdf by downloading it once into cache/pdf/{product id}/{last path
 * segment} and reusing that file on later calls. The download goes to a ".part" file, and only a
 * successful rename gives it the target name that create checks for existence.
 */
package com.sydato.android.controller.pdf;

import android.content.Context;
import android.net.Uri;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/** Downloads a PDF into the app's cache (once per guide and file name) and opens the copy. */
class PdfDownloader extends PdfCreator {

    private static final int TIMEOUT_MS = 30000;

    private final String pdfUrl;
    private final File file;
    private final Context context;

    private PdfDownloader(String pdfUrl, File file, Context context) {
        this.pdfUrl = pdfUrl;
        this.file = file;
        this.context = context;
    }

    static PdfDownloader get(String pdfUrl, String productIdentifier, Context context) {
        String name = Uri.parse(pdfUrl).getLastPathSegment();
        // String.valueOf turns a null product identifier into a folder named "null" rather than
        // failing.
        File dir = new File(new File(context.getCacheDir(), "pdf"), String.valueOf(productIdentifier));
        // An address without a path segment, such as one ending at the host, yields null here and
        // is saved as "document.pdf".
        return new PdfDownloader(pdfUrl, new File(dir, name == null ? "document.pdf" : name), context);
    }

    @Override
    public Pdf create() {
        if (!file.exists()) {
            File part = new File(file.getPath() + ".part");
            try {
                // Connecting and reading each time out after 30 seconds; an IOException deletes
                // the partial file and returns null.
                FileUtils.copyURLToFile(new URL(pdfUrl), part, TIMEOUT_MS, TIMEOUT_MS);
                // A failed rename returns null, so the caller reports failure.
                if (!part.renameTo(file)) {
                    return null;
                }
            } catch (IOException e) {
                part.delete();
                return null;
            }
        }
        return new Pdf(intentFromFileExternal(file, context), context);
    }
}
