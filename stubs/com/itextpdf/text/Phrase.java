// Stand-in for the iText 5 API used by this app; hands on to OpenPDF (com.lowagie).
package com.itextpdf.text;

/**
 * Not an Element here, unlike iText 5.
 */
public class Phrase {
    final com.lowagie.text.Phrase phrase;

    public Phrase(String string, Font font) {
        phrase = new com.lowagie.text.Phrase(string, font.font);
    }

    /** The wrapped OpenPDF phrase. */
    public com.lowagie.text.Phrase openPdf() {
        return phrase;
    }
}
