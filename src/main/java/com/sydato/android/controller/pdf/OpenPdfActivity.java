/*
 * Activity that takes a product identifier and file name from its intent, prepares the PDF through
 * GetBundlePdf, then opens it or shows a toast. It finishes itself in both cases.
 */
package com.sydato.android.controller.pdf;

import android.os.Bundle;
import android.widget.Toast;

import com.sydato.android.R;
import com.sydato.module_common.activity.ObservableActivity;

public class OpenPdfActivity extends ObservableActivity {
    private GetBundlePdf get;

    /**
     * Static entry used by the anonymous listener to reach the private open method.
     */
    static void openPdfInActivity(OpenPdfActivity openPdfActivity, Pdf pdf) {
        openPdfActivity.open(pdf);
    }

    private void open(Pdf pdf) {
        try {
            pdf.open();
        } catch (PdfOpenException e) {
            // A failed open shows a toast here; finishing is left to the caller.
            Toast.makeText(this, R.string.UNABLE_TO_OPEN_PDF, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_open_pdf);

        String productIdentifier = getIntent().getStringExtra("productIdentifier");
        String filename = getIntent().getStringExtra("file");
        get = new GetBundlePdf(productIdentifier, filename, this);
        get.setListener(new GetBundlePdf.Listener() {
            @Override
            public void onPdfPrepared(Pdf pdf) {
                // Ignores a callback that arrives while the activity is already finishing.
                if (isFinishing())
                    return;

                openPdfInActivity(OpenPdfActivity.this, pdf);
                finish();
            }

            @Override
            public void onPdfPreparationFailed() {
                if (isFinishing())
                    return;

                Toast.makeText(OpenPdfActivity.this, R.string.COULD_NOT_FIND_PDF, Toast.LENGTH_LONG).show();
                finish();
            }
        });
        // Preparation is only queued here; the result arrives later through the listener.
        get.queue();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the listener so a late callback does not reach a destroyed activity.
        get.setListener(null);
    }
}
