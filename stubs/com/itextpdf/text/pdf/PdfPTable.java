// Stand-in for the iText 5 API used by this app; hands on to OpenPDF (com.lowagie).
package com.itextpdf.text.pdf;

import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;

public class PdfPTable implements Element {
    private final com.lowagie.text.pdf.PdfPTable table;

    public PdfPTable(int numColumns) {
        table = new com.lowagie.text.pdf.PdfPTable(numColumns);
    }

    public void setWidths(float[] relativeWidths) throws DocumentException {
        try {
            table.setWidths(relativeWidths);
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }

    public void setWidthPercentage(float widthPercentage) {
        table.setWidthPercentage(widthPercentage);
    }

    /**
     * Cells go in only as PdfPCell or PdfPTable; iText 5 also adds strings, phrases and images
     * directly.
     */
    public void addCell(PdfPCell cell) {
        table.addCell(cell.cell);
    }

    public void addCell(PdfPTable table) {
        this.table.addCell(table.table);
    }

    /** The live default cell: changes apply to cells the table makes itself. */
    public PdfPCell getDefaultCell() {
        return new PdfPCell(table.getDefaultCell());
    }

    public com.lowagie.text.pdf.PdfPTable openPdf() {
        return table;
    }
}
