// Stand-in for AndroidPdfViewer's ScrollHandle: the type PDFView takes a scroll handle as; the
// stand-in PDFView draws no pages to scroll.
package com.github.barteksc.pdfviewer.scroll;

public interface ScrollHandle {
}
