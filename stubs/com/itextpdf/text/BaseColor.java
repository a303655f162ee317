// Stand-in for the iText 5 API used by this app; hands on to OpenPDF (com.lowagie).
package com.itextpdf.text;

import java.awt.Color;

/**
 * Only RED and BLUE exist here, unlike iText 5's full set.
 */
public class BaseColor {
    public static final BaseColor RED = new BaseColor(Color.RED);
    public static final BaseColor BLUE = new BaseColor(Color.BLUE);

    private final Color color;

    private BaseColor(Color color) {
        this.color = color;
    }

    /** The wrapped OpenPDF (AWT) colour. */
    public Color openPdf() {
        return color;
    }
}
