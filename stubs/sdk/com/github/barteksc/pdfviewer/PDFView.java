/*
 * Stand-in for the PDF viewer's com.github.barteksc.pdfviewer.PDFView: a plain view that shows
 * nothing, as no PDF renderer is present. A load closes the document stream unread, off the main
 * thread since closing a network stream may touch the network.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.io.IOException;
import java.io.InputStream;

public class PDFView extends View {

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromStream(InputStream stream) {
        return new Configurator(stream);
    }

    public class Configurator {
        private final InputStream stream;

        private Configurator(InputStream stream) {
            this.stream = stream;
        }

        public Configurator pageFitPolicy(FitPolicy pageFitPolicy) {
            return this;
        }

        public void load() {
            if (stream == null) {
                return;
            }
            new Thread(() -> {
                try {
                    stream.close();
                } catch (IOException ignored) {
                    // Nothing was read from it, so a failed close loses nothing.
                }
            }).start();
        }
    }
}
