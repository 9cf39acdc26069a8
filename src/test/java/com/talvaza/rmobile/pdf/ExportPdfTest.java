/*
 * Exercises ExportPdf both from an assigned row's PDF icon and by a direct call, then checks the
 * share intent the activity starts and reads the written file back with iText. The export helper
 * clicks, waits for the latest dialog to close, and then takes the next started intent. jobSheet
 * builds the expected path under external storage. Each export waits on its own progress dialog
 * before its file is read, because the PDF is written off the main thread.
 */
package com.talvaza.rmobile.pdf;

import static com.talvaza.rmobile.ApiServer.openMain;
import static com.talvaza.rmobile.ApiServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.talvaza.rmobile.ApiServer;
import com.talvaza.rmobile.R;
import com.talvaza.rmobile.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ExportPdfTest {
    @Rule
    public ApiServer api = new ApiServer();

    // Taps the row's PDF icon and waits for the worker thread to finish; answers the shared intent.
    private static Intent export(MainActivity activity, int row) {
        final RecyclerView view = activity.findViewById(R.id.assign_rec_view);
        // Waits for more than row children, so getChildAt(row) exists; row 2 needs at least three
        // bound rows.
        waitFor(() -> view.getChildCount() > row);
        view.getChildAt(row).findViewById(R.id.iv_pdf).performClick();
        // Captured straight after the click, because the progress dialog has to be the latest
        // dialog for the wait to track it.
        final Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        // getNextStartedActivity takes the intent out of the queue, so each export sees only its
        // own share intent.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static File jobSheet(String number) {
        // The job number is used verbatim in the file name, full-width digits included.
        return new File(Environment.getExternalStorageDirectory(), "RMobile/RMobile_JobSheet_" + number + ".pdf");
    }

    @Test
    public void rowIconWritesTheJobSheetAndSharesItThroughTheFileProviderWhateverItsImeiAndNumber() throws Exception {
        MainActivity activity = openMain("2", "Ravi Kumar", "ravi", "engineer");
        Intent send = export(activity, 0);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The content URI carries the fileProvider authority and an "external" root that maps onto
        // the external storage directory.
        assertEquals("content://com.talvaza.rmobile.fileProvider/external/RMobile/RMobile_JobSheet_1001.pdf", uri.toString());

        // Only page 1 is searched for the job number and customer name.
        String text = PdfTextExtractor.getTextFromPage(new PdfReader(jobSheet("1001").getPath()), 1);
        assertTrue(text, text.contains("Job Number: 1001"));
        assertTrue(text, text.contains("Anil Sharma"));

        // A call with an empty IMEI (its barcode says "NA") also gives a PDF.
        export(activity, 2);
        // Row 2 is job 1003; the check is only that a one-page PDF was written.
        assertEquals(1, new PdfReader(jobSheet("1003").getPath()).getNumberOfPages());

        // So does a job number and IMEI that CODE_128 can't hold, such as a phone keyboard's full-width digits.
        activity.getSharedPreferences("aCallData", 0).edit().putString("jobSheet", "\uff11\uff10\uff10\uff14")
                .putString("imeiNo", "\uff13\uff15\uff14\uff11").commit();
        new ExportPdf(activity).generatePdf();
        final Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        // Only the MIME type is checked here, not the URI.
        assertEquals("application/pdf", shadowOf(activity).getNextStartedActivity().getType());
        assertEquals(1, new PdfReader(jobSheet("\uff11\uff10\uff10\uff14").getPath()).getNumberOfPages());
    }
}
