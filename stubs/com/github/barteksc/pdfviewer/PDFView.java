// Stand-in for barteksc android-pdf-viewer's PDFView (com.github.barteksc:android-pdf-viewer, not served; the real one
// renders through native pdfium). It opens the document with the served Apache PDFBox, reports the page count or the
// library's password error, and draws a plain page with the page count.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PDFView extends RelativeLayout {
    /** The message pdfium's password exception carries. */
    static final String PASSWORD_ERROR = "Password required or incorrect password.";

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pageCount;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint.setTextSize(36);
    }

    public Configurator fromFile(File file) {
        return new Configurator(() -> new FileInputStream(file));
    }

    public Configurator fromBytes(byte[] bytes) {
        return new Configurator(() -> new java.io.ByteArrayInputStream(bytes));
    }

    public Configurator fromStream(InputStream stream) {
        return new Configurator(() -> stream);
    }

    public void enableAnnotationRendering(boolean enable) {
    }

    public void setPositionOffset(float offset) {
    }

    public void loadPages() {
        invalidate();
    }

    public int getPageCount() {
        return pageCount;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount > 0) {
            canvas.drawColor(Color.WHITE);
            paint.setColor(Color.BLACK);
            canvas.drawText("PDF: " + pageCount + " page(s)", 24, 60, paint);
        }
    }

    private interface Source {
        InputStream open() throws IOException;
    }

    public class Configurator {
        private final Source source;
        private String password;
        private OnLoadCompleteListener onLoad;
        private OnErrorListener onError;

        Configurator(Source source) {
            this.source = source;
        }

        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        public Configurator enableSwipe(boolean enable) {
            return this;
        }

        public Configurator swipeHorizontal(boolean horizontal) {
            return this;
        }

        public Configurator enableDoubletap(boolean enable) {
            return this;
        }

        public Configurator defaultPage(int page) {
            return this;
        }

        public Configurator password(String password) {
            this.password = password;
            return this;
        }

        public Configurator scrollHandle(ScrollHandle handle) {
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            this.onLoad = listener;
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            this.onError = listener;
            return this;
        }

        /** Reads and opens the document on a background thread; the listeners are called on the main thread. */
        public void load() {
            Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                try (InputStream in = source.open()) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        bytes.write(buffer, 0, n);
                    }
                    try (PDDocument document = PDDocument.load(bytes.toByteArray(), password == null ? "" : password)) {
                        int pages = document.getNumberOfPages();
                        main.post(() -> loaded(pages));
                    }
                } catch (InvalidPasswordException e) {
                    main.post(() -> fail(new IOException(PASSWORD_ERROR, e)));
                } catch (IOException | RuntimeException e) {
                    main.post(() -> fail(e));
                }
            }, "PDFView-load").start();
        }

        private void loaded(int pages) {
            pageCount = pages;
            invalidate();
            if (onLoad != null) {
                onLoad.loadComplete(pages);
            }
        }

        private void fail(Throwable t) {
            pageCount = 0;
            if (onError != null) {
                onError.onError(t);
            } else {
                Log.e("PDFView", "load failed", t);
            }
        }
    }
}
