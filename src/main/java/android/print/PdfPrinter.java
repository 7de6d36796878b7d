package android.print;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.webkit.WebView;

import java.io.File;
import java.io.IOException;

/**
 * The app's WebView-to-PDF writer. It sits in package android.print because the constructors of
 * PrintDocumentAdapter.LayoutResultCallback and WriteResultCallback are package-private.
 */
public class PdfPrinter {

    /** Told the outcome of a write: onSaved(path, name) on success, onFailed() on failure. */
    public static abstract class Callback {
        public abstract void onSaved(String path, String name);

        public abstract void onFailed();
    }

    /**
     * Lays the WebView's print adapter out on an A4 page without margins and writes it to
     * dir/fileName. The callback gets the file's absolute path and fileName, the key the saved
     * copy is stored under.
     */
    public static void print(Context context, WebView webView, final File dir, final String fileName, final Callback callback) {
        final PrintDocumentAdapter adapter = webView.createPrintDocumentAdapter(fileName);
        PrintAttributes attributes = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                .build();
        adapter.onLayout(null, attributes, null, new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                final File file = new File(dir, fileName);
                ParcelFileDescriptor descriptor;
                try {
                    dir.mkdirs();
                    descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE
                            | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE);
                } catch (IOException e) {
                    callback.onFailed();
                    return;
                }
                final ParcelFileDescriptor output = descriptor;
                adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, descriptor, new CancellationSignal(),
                        new PrintDocumentAdapter.WriteResultCallback() {
                            @Override
                            public void onWriteFinished(PageRange[] pages) {
                                closeDescriptor(output);
                                callback.onSaved(file.getAbsolutePath(), fileName);
                            }

                            @Override
                            public void onWriteFailed(CharSequence error) {
                                closeDescriptor(output);
                                callback.onFailed();
                            }
                        });
            }

            @Override
            public void onLayoutFailed(CharSequence error) {
                callback.onFailed();
            }
        }, null);
    }

    private static void closeDescriptor(ParcelFileDescriptor descriptor) {
        try {
            descriptor.close();
        } catch (IOException ignored) {
        }
    }

    /** Asks whether to open the PDF at filePath; "Yes" hands it to a PDF viewer. */
    public static void showOpenDialog(final Context context, String title, String message, final String filePath) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/pdf");
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }
}
