/*
 * Shows a PDF downloaded from the URL in the launching intent's "keyUrl" extra, with the
 * "keyTitle" extra as the navigation bar title. onInitData reads both extras and calls getPdf.
 * getPdf starts a MyTask that opens the URL's stream off the main thread. The task then hands that
 * stream to the PDFView in onPostExecute. mTask keeps the running task so onDestroy can cancel it,
 * and onCancelled then closes any stream already opened instead of loading it.
 */
package com.melrotra.meiyi.ui.activity.document;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.melrovel.library.listener.nav.OnNavigationBarClickListener;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.utils.ToastUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class PDFViewerActivity extends BaseTranBarActivity implements OnNavigationBarClickListener {

    // 导航条
    private NavigationBarLayout nav_pdf_preview;
    private PDFView             pdf_viewer;

    private MyTask mTask;

    /**
     * Assigned in onInitData before getPdf runs, and read again by the background step, so it must
     * be set before the task starts.
     */
    private String mPdfUrl;

    @Override protected void onInitView() {
        nav_pdf_preview = findViewById(R.id.nav_pdf_preview);
        pdf_viewer = findViewById(R.id.pdf_viewer);
    }

    @Override protected void onInitData(final Bundle savedInstanceState) {
        nav_pdf_preview.setNavBarTitle(getStringExtra("keyTitle"));
        mPdfUrl = getStringExtra("keyUrl");
        getPdf();
    }

    @Override protected void onInitListener() {
        nav_pdf_preview.setOnNavigationBarClickListener(this);
    }

    @Override protected void widgetClick(final View v) {
    }

    // 导航条
    @Override public void onBackClick(final View view) { finish(); }

    private void getPdf() {

        // An empty URL shows the same toast as a failed download and starts no task, which leaves
        // mTask null for onDestroy.
        if (StringUtils.isEmpty(mPdfUrl)) {
            ToastUtils.showShort(R.string.text_exception_doc_url);
            return;
        }
        mTask = new MyTask();
        mTask.execute();
    }

    @Override protected void onDestroy() {

        // With cancel(true), AsyncTask calls onCancelled instead of onPostExecute, so a stream
        // opened in the background is closed there and never reaches the viewer.
        if (mTask != null) {
            mTask.cancel(true);
            mTask = null;
        }
        super.onDestroy();
    }

    @Override public int getTranBarResID() {
        return R.layout.activity_pdfviewer;
    }

    @Override public void onEditClick(final View view) {
    }

    private class MyTask extends AsyncTask<String, Integer, String> {

        /**
         * One-slot holder that the background step fills and the main-thread callbacks read; it
         * stays null when opening fails.
         */
        final InputStream[] input = new InputStream[1];

        @Override protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override protected String doInBackground(final String... strings) {
            try {
                // A malformed URL throws MalformedURLException, which is an IOException, so it
                // lands in the same catch and leaves input[0] null; the stream travels through
                // input, not through the returned value.
                input[0] = new URL(mPdfUrl).openStream();
            } catch (final IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override protected void onPostExecute(final String result) {

            dismissDialog();

            if (input[0] == null) {
                ToastUtils.showShort(R.string.text_exception_doc_url);
                return;
            }

            // The open stream goes to the viewer here, with pages scaled to the view's width.
            pdf_viewer.fromStream(input[0])
                      .pageFitPolicy(FitPolicy.WIDTH)
                      .load();
        }

        @Override protected void onProgressUpdate(final Integer... values) {
        }

        @Override protected void onCancelled() {
            if (input[0] != null) {
                try {
                    input[0].close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
                input[0] = null;
            }
        }
    }

}
