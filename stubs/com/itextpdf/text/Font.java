// Stand-in for the iText 5 API used by this app; hands on to OpenPDF (com.lowagie).
package com.itextpdf.text;

public class Font {
    public static final int NORMAL = com.lowagie.text.Font.NORMAL;
    public static final int BOLD = com.lowagie.text.Font.BOLD;

    /**
     * Only HELVETICA here; iText 5 also lists COURIER, TIMES_ROMAN, SYMBOL, ZAPFDINGBATS and
     * UNDEFINED.
     */
    public enum FontFamily {
        HELVETICA(com.lowagie.text.Font.HELVETICA);

        final int code;

        FontFamily(int code) {
            this.code = code;
        }
    }

    final com.lowagie.text.Font font;

    public Font(FontFamily family, float size, int style) {
        font = new com.lowagie.text.Font(family.code, size, style);
    }

    public Font(FontFamily family, float size, int style, BaseColor color) {
        font = new com.lowagie.text.Font(family.code, size, style, color.openPdf());
    }
}
