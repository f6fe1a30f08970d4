/*
 * Looks up a named file in a guide's bundle on a pool thread and turns it into a Pdf, choosing the
 * external-file or internal-file creator by where guides are saved. The result is delivered on the
 * main thread: onPdfPrepared with the Pdf, or onPdfPreparationFailed for any null. The listener is
 * read only after the work finishes, so it may be set after queue; without one the result is
 * dropped. Each queue call starts a separate task.
 */
package com.sydato.android.controller.pdf;

import android.content.Context;
import android.os.AsyncTask;

import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideBundleFactory;

import java.io.File;

/** Finds a PDF file in a guide's bundle in the background and readies it for a viewer. */
public class GetBundlePdf {

    public interface Listener {
        void onPdfPrepared(Pdf pdf);

        void onPdfPreparationFailed();
    }

    private final String productIdentifier;
    private final String filename;
    private final Context context;
    private Listener listener;

    public GetBundlePdf(String productIdentifier, String filename, Context context) {
        this.productIdentifier = productIdentifier;
        this.filename = filename;
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void queue() {
        new AsyncTask<Void, Void, Pdf>() {
            @Override
            protected Pdf doInBackground(Void... params) {
                File file = GuideBundleFactory.get(productIdentifier, context).getFile(filename);
                // Returning null here makes onPostExecute report failure instead of handing over a
                // Pdf.
                if (filename == null || !file.isFile()) {
                    return null;
                }
                PdfCreator creator = GuideBundle.isGuidesSavedToSDCard(context)
                        ? PdfCreator.fromExternalFile(file.getPath(), context)
                        : PdfCreator.fromInternalFile(file.getPath(), context);
                // A null from create() is reported as failure in the same way.
                return creator.create();
            }

            @Override
            protected void onPostExecute(Pdf pdf) {
                if (listener == null) {
                    return;
                }
                if (pdf != null) {
                    listener.onPdfPrepared(pdf);
                } else {
                    listener.onPdfPreparationFailed();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
