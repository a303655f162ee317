// Stand-in for the iText 5 API used by this app; hands on to OpenPDF (com.lowagie).
package com.itextpdf.text;

import java.io.IOException;
import java.net.MalformedURLException;

public class Image extends Rectangle {
    private final com.lowagie.text.Image image;

    private Image(com.lowagie.text.Image image) {
        super(image);
        this.image = image;
    }

    /**
     * Only the file-name form; iText 5 also loads from a URL or bytes.
     */
    public static Image getInstance(String filename)
            throws BadElementException, MalformedURLException, IOException {
        try {
            return new Image(com.lowagie.text.Image.getInstance(filename));
        } catch (com.lowagie.text.DocumentException e) {
            throw new BadElementException(e);
        }
    }

    public void scaleAbsoluteHeight(float newHeight) {
        image.scaleAbsoluteHeight(newHeight);
    }

    public void scaleAbsoluteWidth(float newWidth) {
        image.scaleAbsoluteWidth(newWidth);
    }

    public void setAbsolutePosition(float absoluteX, float absoluteY) {
        image.setAbsolutePosition(absoluteX, absoluteY);
    }

    public void scalePercent(float percent) {
        image.scalePercent(percent);
    }

    public void setRotationDegrees(float deg) {
        image.setRotationDegrees(deg);
    }

    @Override
    public com.lowagie.text.Image openPdf() {
        return image;
    }
}
