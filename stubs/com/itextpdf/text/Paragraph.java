// Stand-in for the iText 5 API used by this app; hands on to OpenPDF (com.lowagie).
package com.itextpdf.text;

public class Paragraph implements Element {
    private final com.lowagie.text.Paragraph paragraph;

    /**
     * Only the Phrase constructor; iText 5 has more.
     */
    public Paragraph(Phrase phrase) {
        paragraph = new com.lowagie.text.Paragraph(phrase.phrase);
    }

    public com.lowagie.text.Element openPdf() {
        return paragraph;
    }
}
