// Stand-in for the iText 5 API used by this app; hands on to OpenPDF (com.lowagie).
package com.itextpdf.text.pdf;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Image;
import com.itextpdf.text.Phrase;

/**
 * Setters only, with no getters and no table or copy constructors, unlike iText 5's PdfPCell.
 */
public class PdfPCell {
    final com.lowagie.text.pdf.PdfPCell cell;

    PdfPCell(com.lowagie.text.pdf.PdfPCell cell) {
        this.cell = cell;
    }

    public PdfPCell() {
        this(new com.lowagie.text.pdf.PdfPCell());
    }

    public PdfPCell(Phrase phrase) {
        this(new com.lowagie.text.pdf.PdfPCell(phrase.openPdf()));
    }

    public PdfPCell(Image image, boolean fit) {
        this(new com.lowagie.text.pdf.PdfPCell(image.openPdf(), fit));
    }

    public void setBorderWidth(float borderWidth) {
        cell.setBorderWidth(borderWidth);
    }

    public void setBorderColor(BaseColor borderColor) {
        cell.setBorderColor(borderColor.openPdf());
    }

    public void setPaddingLeft(float paddingLeft) {
        cell.setPaddingLeft(paddingLeft);
    }

    public void setPaddingTop(float paddingTop) {
        cell.setPaddingTop(paddingTop);
    }

    public void setPaddingBottom(float paddingBottom) {
        cell.setPaddingBottom(paddingBottom);
    }

    public void setColspan(int colspan) {
        cell.setColspan(colspan);
    }

    public void setHorizontalAlignment(int horizontalAlignment) {
        cell.setHorizontalAlignment(horizontalAlignment);
    }

    public void setVerticalAlignment(int verticalAlignment) {
        cell.setVerticalAlignment(verticalAlignment);
    }

    public void setImage(Image image) {
        cell.setImage(image.openPdf());
    }
}
