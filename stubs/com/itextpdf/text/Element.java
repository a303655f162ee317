// Stand-in for the iText 5 API used by this app; hands on to OpenPDF (com.lowagie).
package com.itextpdf.text;

public interface Element {
    int ALIGN_LEFT = 0;
    int ALIGN_CENTER = 1;
    int ALIGN_MIDDLE = 5;

    /** The wrapped OpenPDF element. */
    com.lowagie.text.Element openPdf();
}
