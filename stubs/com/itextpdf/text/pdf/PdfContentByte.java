// Stand-in for the iText 5 API used by this app; hands on to OpenPDF (com.lowagie).
package com.itextpdf.text.pdf;

/**
 * Text calls only; iText 5 also draws lines, shapes and images.
 */
public class PdfContentByte {
    private final com.lowagie.text.pdf.PdfContentByte cb;

    PdfContentByte(com.lowagie.text.pdf.PdfContentByte cb) {
        this.cb = cb;
    }

    public void beginText() {
        cb.beginText();
    }

    public void setTextMatrix(float x, float y) {
        cb.setTextMatrix(x, y);
    }

    public void setFontAndSize(BaseFont bf, float size) {
        cb.setFontAndSize(bf.font, size);
    }

    public void showText(String text) {
        cb.showText(text);
    }

    public void endText() {
        cb.endText();
    }
}
