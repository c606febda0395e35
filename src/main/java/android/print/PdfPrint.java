/*
 * Runs a PrintDocumentAdapter through layout and then write, with no print manager in between.
 * print passes the stored attributes to onLayout, and only after layout finishes does it open the
 * target file and ask for the pages to be written to it. A layout failure, a failure to open the
 * file and a write failure all reach the listener's onWriteFailed. On either write outcome the
 * descriptor is closed before the listener hears of it.
 */
package android.print;

import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;

/**
 * Writes what a PrintDocumentAdapter (such as a WebView's) prints into a PDF file, without the
 * system print dialog. It lives in android.print because the adapter's callback classes can only
 * be made from this package.
 */
public class PdfPrint {

    public interface PdfPrintListener {
        void onWriteFinished(File file);

        void onWriteFailed(CharSequence error);
    }

    private final PrintAttributes printAttributes;

    public PdfPrint(PrintAttributes printAttributes) {
        this.printAttributes = printAttributes;
    }

    public void print(final PrintDocumentAdapter printAdapter, final File file, final PdfPrintListener listener) {
        // The old attributes, the cancellation signal and the extras bundle are passed as null, so
        // this layout cannot be cancelled from here.
        printAdapter.onLayout(null, printAttributes, null, new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                final ParcelFileDescriptor output;
                try {
                    // MODE_TRUNCATE empties an existing file, so bytes from an earlier, longer PDF
                    // cannot remain after the new one.
                    output = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_CREATE
                            | ParcelFileDescriptor.MODE_TRUNCATE | ParcelFileDescriptor.MODE_READ_WRITE);
                } catch (IOException e) {
                    listener.onWriteFailed(e.getMessage());
                    return;
                }
                // ALL_PAGES asks for the whole document whatever page count the layout reported,
                // and the new CancellationSignal is never cancelled.
                printAdapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, output, new CancellationSignal(),
                        new PrintDocumentAdapter.WriteResultCallback() {
                            @Override
                            public void onWriteFinished(PageRange[] pages) {
                                // Closing first means the listener gets the file only once its
                                // descriptor is released.
                                close(output);
                                listener.onWriteFinished(file);
                            }

                            @Override
                            public void onWriteFailed(CharSequence error) {
                                close(output);
                                listener.onWriteFailed(error);
                            }
                        });
            }

            @Override
            public void onLayoutFailed(CharSequence error) {
                listener.onWriteFailed(error);
            }
        }, null);
    }

    private static void close(ParcelFileDescriptor descriptor) {
        try {
            descriptor.close();
        } catch (IOException ignored) {
            // The file is complete; a failed close of the descriptor loses nothing.
        }
    }
}
