/*
 * Tests the technical document list and the PDF viewer it opens, against the local backend from
 * UserTestBackend. The list loads two documents and puts each one's one-based number before its
 * title. Clicking a row starts PDFViewerActivity with the document's URL and title. The test
 * replays that captured intent to build the viewer and checks its title and loading dialog.
 */
package com.melrotra.meiyi.ui.activity.document;

import static com.melrotra.meiyi.ui.activity.user.UserTestBackend.click;
import static com.melrotra.meiyi.ui.activity.user.UserTestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.document.TechnicalDocumentListAdapter;
import com.melrotra.meiyi.ui.activity.user.UserTestBackend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TechnicalDocumentActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        UserTestBackend.start();
    }

    @AfterClass
    public static void stopServer() {
        UserTestBackend.stop();
    }

    @Test
    public void listNumbersTheDocumentsAndOpensOneInTheViewer() throws Exception {
        TechnicalDocumentListActivity list = Robolectric.buildActivity(TechnicalDocumentListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.rcv_doc_rank_list);
        // The adapter fills in later, so rows are read only after it holds both documents.
        waitFor(() -> ((TechnicalDocumentListAdapter) rows.getAdapter()).getData().size() == 2);
        TextView first = rows.getChildAt(0).findViewById(R.id.tv_technical_doc_rank_title);
        assertEquals("1. WA-10 quick start", first.getText().toString());

        click(rows.getChildAt(0));
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(PDFViewerActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getStringExtra("keyUrl").endsWith("/files/wa-10-quick-start.pdf"));

        // The captured intent goes straight to the viewer, so the viewer gets exactly the extras
        // the list put in.
        PDFViewerActivity viewer = Robolectric.buildActivity(PDFViewerActivity.class, open).setup().get();
        assertEquals("WA-10 quick start", ((TextView) viewer.findViewById(R.id.tv_nav_bar_title)).getText().toString());
        // the document is fetched off the main thread; the loading dialog closes when it is in
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void viewerWithoutALinkSaysSo() {
        // With no keyUrl extra, the viewer shows the 文档地址异常 toast during setup.
        Robolectric.buildActivity(PDFViewerActivity.class, new Intent().putExtra("keyTitle", "x")).setup();
        assertEquals("文档地址异常", ShadowToast.getTextOfLatestToast());
    }
}
