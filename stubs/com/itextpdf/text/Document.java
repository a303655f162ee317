// Stand-in for the iText 5 API used by this app; hands on to OpenPDF (com.lowagie).
package com.itextpdf.text;

/**
 * Only a no-argument constructor, unlike iText 5, which also takes page size and margins.
 */
public class Document {
    private final com.lowagie.text.Document document = new com.lowagie.text.Document();

    public boolean setMargins(float marginLeft, float marginRight, float marginTop, float marginBottom) {
        return document.setMargins(marginLeft, marginRight, marginTop, marginBottom);
    }

    public void open() {
        document.open();
    }

    public boolean add(Element element) throws DocumentException {
        try {
            return document.add(element.openPdf());
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }

    public boolean newPage() {
        return document.newPage();
    }

    public Rectangle getPageSize() {
        return new Rectangle(document.getPageSize());
    }

    public void close() {
        document.close();
    }

    /** The wrapped OpenPDF document. */
    public com.lowagie.text.Document openPdf() {
        return document;
    }
}
