package com.sydato.android.controller.pdf;

/** No viewer could open the PDF. */
public class PdfOpenException extends Exception {

    public PdfOpenException(Throwable cause) {
        super(cause);
    }
}
