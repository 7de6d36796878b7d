package in.cytara.resumebuilder;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.view.View;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric's WebView runs no page: this shadow keeps every URL the app loads (the template and
 * each javascript: call), and its print adapter writes a one-page PDF where a device's would
 * write the rendered page.
 */
@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView {
    public final List<String> loadedUrls = new ArrayList<>();

    @Implementation
    @Override
    protected void loadUrl(String url) {
        loadedUrls.add(url);
        super.loadUrl(url);
    }

    /** The javascript: calls since the last page load, decoded as the WebView would. */
    public List<String> scriptCalls() {
        List<String> calls = new ArrayList<>();
        for (String url : loadedUrls) {
            if (!url.startsWith("javascript:")) calls.clear();
            else calls.add(android.net.Uri.decode(url.substring("javascript:".length())));
        }
        return calls;
    }

    /**
     * Finishes the load of the page {@code view} loaded last, as the WebView would, and returns
     * the javascript: calls the app then sent. (ShadowWebView's performSuccessfulPageLoadClientCallbacks
     * would also answer every javascript: URL with another page load, so the client is called here.)
     */
    public static List<String> pageLoad(View view) {
        RecordingWebView web = Shadow.extract(view);
        String page = null;
        for (String url : web.loadedUrls) if (!url.startsWith("javascript:")) page = url;
        web.getWebViewClient().onPageFinished((WebView) view, page);
        return new ArrayList<>(web.scriptCalls());
    }

    @Implementation
    protected PrintDocumentAdapter createPrintDocumentAdapter(final String documentName) {
        return new PrintDocumentAdapter() {
            @Override
            public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
                callback.onLayoutFinished(new PrintDocumentInfo.Builder(documentName).setPageCount(1).build(), true);
            }

            @Override
            public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
                String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                        "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] >>"};
                StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
                StringBuilder xref = new StringBuilder("xref\n0 4\n0000000000 65535 f \n");
                for (int i = 0; i < objects.length; i++) {
                    xref.append(String.format("%010d 00000 n \n", pdf.length()));
                    pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
                }
                int start = pdf.length();
                pdf.append(xref).append("trailer\n<< /Size 4 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
                try (FileOutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
                    out.write(pdf.toString().getBytes(StandardCharsets.US_ASCII));
                    callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
                } catch (IOException e) {
                    callback.onWriteFailed(e.getMessage());
                }
            }
        };
    }
}
