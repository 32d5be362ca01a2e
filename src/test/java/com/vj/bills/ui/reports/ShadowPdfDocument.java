package com.vj.bills.ui.reports;

import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Test-only natives of android.graphics.pdf.PdfDocument. Robolectric 4.18.1 has none (no shadow, and its
 * native runtime binds no PdfDocument natives), so nativeCreateDocument returns 0, which PdfDocument reads
 * as "document is closed!". These give the document and its pages a handle, keep each page's size, and
 * write a one-line PDF stub in place of Skia's PDF.
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {

    /** Width and height of each page started, in order. */
    public static final List<int[]> PAGES = new ArrayList<>();
    /** A canvas for each page, whose native id the page draws through. */
    static final List<Canvas> CANVASES = new ArrayList<>();

    @Implementation
    protected long nativeCreateDocument() {
        return 1;
    }

    @Implementation
    protected static long nativeStartPage(long document, int width, int height,
                                          int left, int top, int right, int bottom) {
        PAGES.add(new int[] {width, height});
        CANVASES.add(new Canvas());
        return CANVASES.get(CANVASES.size() - 1).getNativeCanvasWrapper();
    }

    @Implementation
    protected void nativeFinishPage(long document) {
    }

    @Implementation
    protected void nativeWriteTo(long document, OutputStream out, byte[] chunk) throws IOException {
        out.write(("%PDF-1.4 " + PAGES.size() + " page(s)\n%%EOF\n").getBytes(StandardCharsets.US_ASCII));
    }

    @Implementation
    protected void nativeClose(long document) {
    }
}
