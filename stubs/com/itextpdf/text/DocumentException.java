// Stand-in for the iText 5 API used by this app; hands on to OpenPDF (com.lowagie).
package com.itextpdf.text;

/**
 * Only the Exception constructor; iText 5 also takes a message.
 */
public class DocumentException extends Exception {
    public DocumentException(Exception ex) {
        super(ex);
    }
}
