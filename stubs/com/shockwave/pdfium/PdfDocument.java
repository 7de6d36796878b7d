// Stand-in for PdfiumAndroid's PdfDocument: an open PDF's file and page sizes (see PdfiumCore).
package com.shockwave.pdfium;

import android.os.ParcelFileDescriptor;

import java.util.ArrayList;
import java.util.List;

public class PdfDocument {
    final ParcelFileDescriptor parcelFileDescriptor;
    /** Width and height in points, one pair per page. */
    final List<int[]> pageSizes;

    PdfDocument(ParcelFileDescriptor parcelFileDescriptor, List<int[]> pageSizes) {
        this.parcelFileDescriptor = parcelFileDescriptor;
        this.pageSizes = pageSizes;
    }

    /** The document's information; the app reads none of it. */
    public static class Meta {
    }

    public static class Bookmark {
        private final List<Bookmark> children = new ArrayList<>();

        public List<Bookmark> getChildren() {
            return children;
        }

        public boolean hasChildren() {
            return !children.isEmpty();
        }
    }
}
