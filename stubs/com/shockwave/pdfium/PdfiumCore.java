// Stand-in for PdfiumAndroid's PdfiumCore, kept plain: page count and sizes from the PDF's page
// objects; every page renders blank (white); the table of contents is empty.
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.ParcelFileDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PdfiumCore {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern PAGES = Pattern.compile("/Type\\s*/Pages(?![A-Za-z])");
    private static final Pattern MEDIA_BOX = Pattern.compile(
            "/MediaBox\\s*\\[\\s*([-+.\\d]+)\\s+([-+.\\d]+)\\s+([-+.\\d]+)\\s+([-+.\\d]+)\\s*\\]");
    /** US Letter in points, for a page whose MediaBox can't be found. */
    private static final int[] LETTER = {612, 792};

    public PdfiumCore(Context ctx) {
    }

    /**
     * Reads the whole file: pages are the objects of /Type /Page (not /Pages), in file order, as
     * Android's PdfDocument writes them; a page without its own MediaBox takes the Pages object's.
     */
    public PdfDocument newDocument(ParcelFileDescriptor fd) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        FileInputStream in = new FileInputStream(fd.getFileDescriptor());
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        String text = bytes.toString("ISO-8859-1");
        if (!text.startsWith("%PDF-")) {
            throw new IOException("File not in PDF format or corrupted.");
        }
        Matcher pages = PAGES.matcher(text);
        int[] inherited = pages.find() ? mediaBox(text, pages.start(), LETTER) : LETTER;
        List<int[]> pageSizes = new ArrayList<>();
        Matcher page = PAGE.matcher(text);
        while (page.find()) {
            pageSizes.add(mediaBox(text, page.start(), inherited));
        }
        return new PdfDocument(fd, pageSizes);
    }

    /** Width and height in points from the MediaBox of the object around index, else fallback. */
    private static int[] mediaBox(String text, int index, int[] fallback) {
        int start = Math.max(0, text.lastIndexOf("obj", index));
        int end = text.indexOf("endobj", index);
        Matcher box = MEDIA_BOX.matcher(text.substring(start, end < 0 ? text.length() : end));
        if (!box.find()) {
            return fallback;
        }
        float x0 = Float.parseFloat(box.group(1)), y0 = Float.parseFloat(box.group(2));
        float x1 = Float.parseFloat(box.group(3)), y1 = Float.parseFloat(box.group(4));
        return new int[] {Math.round(Math.abs(x1 - x0)), Math.round(Math.abs(y1 - y0))};
    }

    public int getPageCount(PdfDocument doc) {
        return doc.pageSizes.size();
    }

    /** Nothing to open here: the page's size was read with the document. */
    public long openPage(PdfDocument doc, int pageIndex) {
        return pageIndex;
    }

    public int getPageWidthPoint(PdfDocument doc, int index) {
        return doc.pageSizes.get(index)[0];
    }

    public int getPageHeightPoint(PdfDocument doc, int index) {
        return doc.pageSizes.get(index)[1];
    }

    /** Paints the page's area of the bitmap white: the page content isn't drawn here. */
    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex,
                                 int startX, int startY, int drawSizeX, int drawSizeY) {
        int left = Math.max(0, startX), top = Math.max(0, startY);
        int width = Math.min(bitmap.getWidth(), startX + drawSizeX) - left;
        int height = Math.min(bitmap.getHeight(), startY + drawSizeY) - top;
        if (width > 0 && height > 0) {
            int[] white = new int[width * height];
            Arrays.fill(white, Color.WHITE);
            bitmap.setPixels(white, 0, width, left, top, width, height);
        }
    }

    public PdfDocument.Meta getDocumentMeta(PdfDocument doc) {
        return new PdfDocument.Meta();
    }

    public List<PdfDocument.Bookmark> getTableOfContents(PdfDocument doc) {
        return new ArrayList<>();
    }

    public void closeDocument(PdfDocument doc) {
        try {
            doc.parcelFileDescriptor.close();
        } catch (IOException ignored) {
        }
    }
}
