// Stand-in for the iText 5 API used by this app; hands on to OpenPDF (com.lowagie).
package com.itextpdf.text;

public class Rectangle implements Element {
    final com.lowagie.text.Rectangle rect;

    /**
     * No public constructor, unlike iText 5's Rectangle(width, height).
     */
    Rectangle(com.lowagie.text.Rectangle rect) {
        this.rect = rect;
    }

    public float getHeight() {
        return rect.getHeight();
    }

    public float getWidth() {
        return rect.getWidth();
    }

    /** A new rectangle with width and height swapped; this one is unchanged. */
    public Rectangle rotate() {
        return new Rectangle(rect.rotate());
    }

    public com.lowagie.text.Rectangle openPdf() {
        return rect;
    }
}
