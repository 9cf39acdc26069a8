/*
 * Builds a one-page A4 service-order PDF from values saved in the "aCallData" shared preferences,
 * writes it to a folder on external storage and then starts a send intent for it. generatePdf is
 * the entry point: it shows a progress dialog and, on a new thread, runs getData and then
 * PdfFormat in that order, because PdfFormat reads the string fields and barcode bytes that
 * getData fills. getData turns the job number and IMEI into CODE_128 barcode bitmaps through
 * encodeAsBitmap and keeps them as JPEG bytes, which PdfFormat hands to iText as images. All of
 * this passes through instance fields, so each run overwrites the values of the one before.
 */
package com.talvaza.rmobile.pdf;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.talvaza.rmobile.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.html.WebColors;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.EnumMap;
import java.util.Map;

/**
 * Holds the data of one export between its two steps. The Context passed in is used for the
 * dialog, the preferences, the string resource that names the folder and file, the FileProvider
 * URI and the activity start.
 */
public class ExportPdf {
    /**
     * Kept for the object's whole life; every step of an export reaches Android through it, from
     * the progress dialog to startActivity at the end.
     */
    private Context mContext;

    /**
     * Filled by getData from preference keys of similar names, each defaulting to an empty string
     * when the key is missing. Only stJobSheet is changed after reading, to "NA" when empty; the
     * rest reach the PDF exactly as stored.
     */
    private String stJobSheet, stModel, stCustName, stEngineer,
            stProblem, stEstimate, stDate, stBrand, stMobileType, stAppearStatus,
            stAccessories, stMobilePassword, stRepairType, stServiceNotes,
            stContactNumber;
    /**
     * Intermediate barcode images; once getData has compressed them, PdfFormat uses only the byte
     * arrays below.
     */
    private Bitmap bitmatJobsheet,bitmapIMEI;

    /**
     * JPEG bytes of the two barcodes, read by Image.getInstance in PdfFormat. They are rebuilt on
     * every getData call.
     */
    private byte[] byteJobSheet,byteIMEI;

    public ExportPdf(Context context) {
        this.mContext = context;
    }

    /**
     * Returns at once; the reading, encoding, writing and sharing all run on a worker thread.
     * Because it shows a dialog, it is meant to be called from the UI thread.
     */
    public void generatePdf(){
        // Empty title, no indeterminate flag and not cancelable, so the user can't close the
        // dialog; only the worker's dismiss call removes it.
        final ProgressDialog pd = ProgressDialog.show(mContext, "", "Generating....", false, false);
        Runnable run = new Runnable() {
            @Override
            public void run() {
                // getData must run first: PdfFormat reads stJobSheet for the file name and
                // byteJobSheet and byteIMEI for the images, and these are only set here.
                try {
                    getData();
                    PdfFormat();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                // Dialog.dismiss may be called from this worker thread. It is reached when both
                // steps return or when one of the two caught exceptions is thrown; any other
                // exception ends the thread before this line.
                pd.dismiss();
            }
        };
        // A plain thread per call; every thread this instance starts reads and writes the same
        // fields, so one export should finish before another begins on the same object.
        new Thread(run).start();

    }

    /**
     * Loads every field from preferences and produces the two barcode byte arrays. Nothing is
     * returned; callers see the results only through the fields.
     */
    private void getData() {
        // MODE_PRIVATE reads the app's own "aCallData" file, which some other part of the app is
        // expected to have written before an export.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("aCallData", Context.MODE_PRIVATE);
        // The "" default is what makes a missing key show as a blank cell in the PDF, and for the
        // job number, as "NA".
        stJobSheet = sharedPreferences.getString("jobSheet", "");
        stModel= sharedPreferences.getString("modelNumber", "");
        stCustName = sharedPreferences.getString("custName", "");
        stEngineer = sharedPreferences.getString("engName", "");
        stProblem = sharedPreferences.getString("problem", "");
        // Held only in a local: unlike the other values it never appears as text, only as the
        // barcode built below.
        String imeiNo = sharedPreferences.getString("imeiNo", "");
        stEstimate = sharedPreferences.getString("estimate", "");
        stDate = sharedPreferences.getString("date", "");
        stBrand = sharedPreferences.getString("brand", "");
        stMobileType = sharedPreferences.getString("mobileType", "");
        stAppearStatus = sharedPreferences.getString("appearStatus", "");
        stAccessories = sharedPreferences.getString("accessories", "");
        stMobilePassword = sharedPreferences.getString("mobilePassword", "");
        stRepairType = sharedPreferences.getString("repairType", "");
        stServiceNotes = sharedPreferences.getString("serviceNotes", "");
        stContactNumber = sharedPreferences.getString("contactNumber", "");
        // Both branches compress the same way. Only the encoded text differs: an empty IMEI, or
        // one that CODE_128 can't hold, becomes a barcode of "NA". The IMEI text itself is kept
        // only in a local, so the PDF shows it only as a barcode.
        if (imeiNo.equals("")){
            // Logged at error level in both branches, marking which branch ran; the second branch
            // logs the IMEI value itself.
            Log.e("imeiNoIf","NA");
            try {
                // "NA" is two plain ASCII letters, so guessAppropriateEncoding returns null for it
                // and no character-set hint is passed.
                bitmapIMEI = encodeAsBitmap("NA");
            } catch (WriterException e) {
                e.printStackTrace();
            }
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The bitmap is fully opaque black and white, so JPEG, which has no alpha channel,
            // drops nothing here; quality 100 keeps the bar edges as close to the source as the
            // format allows.
            bitmapIMEI.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byteIMEI = stream.toByteArray();
        }else {
            Log.e("imeiNoelse",imeiNo);
            try {
                bitmapIMEI = encodeAsBitmap(imeiNo);
                // encodeAsBitmap returns null rather than throwing when the writer rejects the
                // text, so this null check is what switches to the "NA" barcode.
                if (bitmapIMEI == null) bitmapIMEI = encodeAsBitmap("NA");
            } catch (WriterException e) {
                e.printStackTrace();
            }
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmapIMEI.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byteIMEI = stream.toByteArray();
        }
        // The field itself is set to "NA" before encoding. The barcode, the "Job Number" line and
        // the file name in PdfFormat then all show the same value. A number that CODE_128 can't
        // hold keeps its text there, with a barcode of "NA".
        if (stJobSheet.equals("")){
            stJobSheet="NA";

            try {
                bitmatJobsheet = encodeAsBitmap(stJobSheet);
            } catch (WriterException e) {
                e.printStackTrace();
            }
            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            bitmatJobsheet.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byteJobSheet = stream.toByteArray();
        }else {

            try {
                bitmatJobsheet = encodeAsBitmap(stJobSheet);
                // Same fallback as for the IMEI; stJobSheet keeps the original text even when the
                // image falls back to "NA".
                if (bitmatJobsheet == null) bitmatJobsheet = encodeAsBitmap("NA");
            } catch (WriterException e) {
                e.printStackTrace();
            }

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmatJobsheet.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byteJobSheet = stream.toByteArray();
        }
    }

    /**
     * Renders contents as a CODE_128 barcode bitmap, one pixel per matrix cell. Returns null for
     * null input or for text the writer rejects with IllegalArgumentException; a WriterException
     * is passed to the caller.
     */
    private static Bitmap encodeAsBitmap(String contents) throws WriterException {
        int width;
        int height;
        if (contents == null) {
            return null;
        }
        // Left null when no character set is needed, so the writer then uses its own default.
        Map<EncodeHintType, Object> hints = null;
        // A non-null result is passed to the writer as the CHARACTER_SET hint.
        String encoding = guessAppropriateEncoding(contents);
        if (encoding != null) {
            hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix result;
        try {
            // Asks for 800 by 200; the matrix's real size is read back below rather than assumed,
            // so the pixel array always matches what the writer produced.
            result = writer.encode(contents,  BarcodeFormat.CODE_128, 800, 200, hints);
        } catch (IllegalArgumentException iae) {
            // Unsupported format
            return null;
        }
        width = result.getWidth();
        height = result.getHeight();
        // Row-major buffer: pixel (x, y) sits at y * width + x. For an 800 by 200 matrix that is
        // 160000 ints, and pixel (3, 2) is at 2 * 800 + 3 = 1603.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                // A set matrix cell is a bar and becomes black; every other cell becomes white, so
                // the image has no transparent pixels.
                pixels[offset + x] = result.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }

        // ARGB_8888 uses four bytes per pixel, so an 800 by 200 barcode takes 800 * 200 * 4 =
        // 640000 bytes until it is compressed.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Stride equals width because the buffer has no padding between rows.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
    /**
     * Returns "UTF-8" as soon as one character lies above 0xFF and null otherwise. For example
     * "12345" gives null, while text holding U+0416 gives "UTF-8"; an empty string skips the loop
     * and gives null.
     */
    private static String guessAppropriateEncoding(CharSequence contents) {
        // Very crude at the moment
        for (int i = 0; i < contents.length(); i++) {
            if (contents.charAt(i) > 0xFF) {
                return "UTF-8";
            }
        }
        return null;
    }

    /**
     * Lays out the job sheet with iText, writes it to a file named after the job number, then
     * hands that file to a send intent. It depends on getData having run first in the same thread.
     */
    private void PdfFormat() throws FileNotFoundException, DocumentException {
        // Root of external storage plus a folder named by R.string.res_header; the same string
        // starts the file name below.
        String PATH = Environment.getExternalStorageDirectory() + "/" + mContext.getString(R.string.res_header) + "/";
        File dir = new File(PATH);
        // The result of mkdirs is not checked; if the folder still doesn't exist, the
        // FileOutputStream below throws FileNotFoundException, which the outer catch prints.
        if (!dir.exists()) dir.mkdirs();
        // Light gray fills every grid cell; the medium gray is set only as a border color.
        BaseColor lGray = WebColors.getRGBColor("#F5F5F5");
        BaseColor mGray = WebColors.getRGBColor("#E0E0E0");

        // Negative side margins widen the content area past the page: A4 is 595 points wide, so
        // the usable width is 595 - (-15) - (-15) = 625 points. The top margin is 10 and the
        // bottom margin is 0.
        Document document = new Document(PageSize.A4, -15, -15, 10, 0);
        File file = null;
        try {
            // For a job number "J12" the name is the header string followed by
            // "_JobSheet_J12.pdf"; with an empty job number it ends in "_JobSheet_NA.pdf".
            // Exporting the same job again replaces the earlier file.
            file = new File(dir, mContext.getString(R.string.res_header) + "_JobSheet_" + stJobSheet + ".pdf");
            // The writer must be attached before open, and open must come before any add, or iText
            // refuses the content.
            PdfWriter.getInstance(document, new FileOutputStream(file));
            document.open();

            // Header table of two equal columns at full width. Its first row is an empty
            // borderless cell that spans both columns.
            PdfPTable table = new PdfPTable(2);
            table.setWidthPercentage(100); //Width 100%
            table.setWidths(new float[]{50, 50});
            table.setSpacingBefore(0f);
            table.setSpacingAfter(0f);
            PdfPCell cell = new PdfPCell();
            cell.setColspan(2);
            cell.setBorder(Rectangle.NO_BORDER);
            table.addCell(cell);
            try {
                //Header Starts
                Font FontBold = new Font(Font.FontFamily.TIMES_ROMAN, 24, Font.BOLD, BaseColor.BLACK);
                // Point sizes: 24 for the title and phone line, 18 for the job-number line and the
                // engineer's name, 16 for the "Estimate" heading, and 14 for grid labels (bold)
                // and grid values (normal).
                Font FontNormal = new Font(Font.FontFamily.TIMES_ROMAN, 24, Font.NORMAL, BaseColor.BLACK);
                Font SubInfo = new Font(Font.FontFamily.TIMES_ROMAN, 18, Font.NORMAL, BaseColor.BLACK);
                Font FontBoldHeading = new Font(Font.FontFamily.TIMES_ROMAN, 16, Font.BOLD, BaseColor.BLACK);
                Font FontNormalHeading = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.NORMAL, BaseColor.BLACK);
                Font FontBoldHeadingNew = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD, BaseColor.BLACK);

                //Header Title Start
                PdfPCell cellTitle = new PdfPCell();
                cellTitle.setColspan(3);
                cellTitle.setPaddingBottom(15);
                cellTitle.setBorder(Rectangle.NO_BORDER);
                // Fixed, centered title text; no value from preferences appears in it.
                Paragraph paraTitle = new Paragraph("Acme Phone Care Service Order", FontBold);
                paraTitle.setAlignment(Paragraph.ALIGN_CENTER);
                cellTitle.addElement(paraTitle);
                table.addCell(cellTitle);
                //Header Title End

                //Header Sub Title Start
                PdfPCell cellSubTitle = new PdfPCell();
                cellSubTitle.setColspan(3);
                cellSubTitle.setPaddingBottom(20);
                cellSubTitle.setBorder(Rectangle.NO_BORDER);
                Paragraph paragraph = new Paragraph("Contact No.: 0000000000/ 00000-000000", FontNormal);
                paragraph.setAlignment(Paragraph.ALIGN_CENTER);
                cellSubTitle.addElement(paragraph);
                table.addCell(cellSubTitle);
                //Header Sub Title End

                //Header Sub Title Start
                PdfPCell cellJobNo = new PdfPCell();
                cellJobNo.setColspan(3);
                cellJobNo.setBorder(Rectangle.NO_BORDER);
                // Shows stJobSheet, which is "NA" when the stored value was empty, so this line
                // matches the file name.
                Paragraph paragJobNo = new Paragraph("Job Number: " + stJobSheet, SubInfo);
                paragJobNo.setAlignment(Paragraph.ALIGN_RIGHT);
                cellJobNo.addElement(paragJobNo);
                table.addCell(cellJobNo);
                //Header Sub Title End

                //Estimate Heading Start
                PdfPCell cellEstimate = new PdfPCell();
                cellEstimate.setColspan(1);
                cellEstimate.setBorder(Rectangle.NO_BORDER);
                Paragraph paraEstimateHead = new Paragraph("Estimate", FontBoldHeading);
                paraEstimateHead.setAlignment(Paragraph.ALIGN_LEFT);
                cellEstimate.addElement(paraEstimateHead);
                table.addCell(cellEstimate);
                //Estimate Heading End

                //Job Sheet
                PdfPCell cellJobSheet = new PdfPCell();
                cellJobSheet.setColspan(2);
                cellJobSheet.setBorder(Rectangle.NO_BORDER);
                // scaleAbsolute sets 160 by 120 points regardless of the 800 by 200 source, so the
                // barcode is drawn at 4:3 instead of 4:1. The stretch is mostly vertical and keeps
                // the bar widths in proportion to one another, which is what a scanner reads.
                Image imgJobSheetHead = Image.getInstance(byteJobSheet);
                imgJobSheetHead.scaleAbsolute(160f, 120f);
                imgJobSheetHead.setAlignment(Element.ALIGN_RIGHT);
                imgJobSheetHead.setWidthPercentage(50);
                cellJobSheet.addElement(imgJobSheetHead);
                cellJobSheet.setHorizontalAlignment(Element.ALIGN_RIGHT);
                cellJobSheet.setUseVariableBorders(true);
                cellJobSheet.setPaddingBottom(15);
                cellJobSheet.setPaddingTop(15);
                table.addCell(cellJobSheet);

                // Wraps the header table as the content of a one-column table, so that the whole
                // header can sit inside one cell of the main grid below.
                PdfPTable tableInnerTopHead = new PdfPTable(1);
                tableInnerTopHead.setWidthPercentage(100); //Width 100%
                tableInnerTopHead.setSpacingBefore(0f);
                tableInnerTopHead.setSpacingAfter(0f);

                PdfPCell cellInnerTopHead = new PdfPCell();
                cellInnerTopHead.setColspan(1);
                cellInnerTopHead.setBorder(Rectangle.NO_BORDER);
                cellInnerTopHead.addElement(table);
                tableInnerTopHead.addCell(cellInnerTopHead);

                // The main grid: four equal columns, with cells filling it left to right and row
                // by row. Each later row adds up to four columns: label plus value with colspan 3,
                // two cells of colspan 2, one cell of colspan 4, or four single cells.
                PdfPTable tableInnerTopSub = new PdfPTable(4);
                tableInnerTopSub.setWidths(new float[]{25, 25, 25, 25});
                tableInnerTopSub.setSpacingBefore(0f);
                tableInnerTopSub.setSpacingAfter(0f);

                PdfPCell cellInnerTopMain = new PdfPCell();
                cellInnerTopMain.setColspan(5);
                cellInnerTopMain.setBorder(Rectangle.NO_BORDER);
                cellInnerTopMain.addElement(tableInnerTopHead);
                tableInnerTopSub.addCell(cellInnerTopMain);


                //for down heading

                PdfPTable tableInnerHead = new PdfPTable(1);
                tableInnerHead.setWidthPercentage(100); //Width 100%
                tableInnerHead.setSpacingBefore(0f);
                tableInnerHead.setSpacingAfter(0f);

                PdfPCell cellInnerHead = new PdfPCell();
                cellInnerHead.setColspan(1);
                cellInnerHead.setBorder(Rectangle.NO_BORDER);
                cellInnerHead.addElement(table);
                tableInnerTopHead.addCell(cellInnerHead);

                PdfPTable tableInner = new PdfPTable(4);
                tableInner.setWidths(new float[]{25, 25, 25, 25});
                tableInner.setSpacingBefore(0f);
                tableInner.setSpacingAfter(0f);

                PdfPCell cellInnerMain = new PdfPCell();
                cellInnerMain.setColspan(4);
                cellInnerMain.setBorder(Rectangle.NO_BORDER);
                cellInnerMain.addElement(tableInnerHead);
                tableInner.addCell(cellInnerMain);


                PdfPCell cell1 = new PdfPCell();
                cell1.setBorder(Rectangle.BOX);
                cell1.setBorderColor(mGray);

                // Opens the first row, which holds four single cells: the "Customer" label, the
                // name, the "Contact No." label and the number.
                PdfPCell cellCus = new PdfPCell(new Phrase("Customer", FontBoldHeadingNew));
                cellCus.setBackgroundColor(lGray);
                cellCus.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cellCus.setHorizontalAlignment(Element.ALIGN_MIDDLE);
                cellCus.setPaddingBottom(8);
                cellCus.setPaddingLeft(5);
                tableInnerTopSub.addCell(cellCus);

                PdfPCell cell3 = new PdfPCell();
                cell3.setBorder(Rectangle.BOX);
                cell3.setBorderColor(mGray);
                // Blank when "custName" was missing, since getData defaults it to "".
                PdfPCell cellCusName = new PdfPCell(new Phrase(stCustName, FontNormalHeading));
                cellCusName.setBackgroundColor(lGray);
                cellCusName.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cellCusName.setHorizontalAlignment(Element.ALIGN_MIDDLE);
                cellCusName.setPaddingBottom(8);
                cellCusName.setPaddingLeft(5);
                tableInnerTopSub.addCell(cellCusName);

                PdfPCell cell5 = new PdfPCell();
                cell5.setBorder(Rectangle.BOX);
                cell5.setBorderColor(mGray);
                PdfPCell cellcontact = new PdfPCell(new Phrase("Contact No.", FontBoldHeadingNew));
                cellcontact.setBackgroundColor(lGray);
                cellcontact.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cellcontact.setHorizontalAlignment(Element.ALIGN_MIDDLE);
                cellcontact.setPaddingBottom(8);
                cellcontact.setPaddingLeft(5);
                tableInnerTopSub.addCell(cellcontact);

                PdfPCell cell7 = new PdfPCell();
                cell7.setBorder(Rectangle.BOX);
                cell7.setBorderColor(mGray);
                PdfPCell cellPhone = new PdfPCell(new Phrase(stContactNumber, FontNormalHeading));
                cellPhone.setBackgroundColor(lGray);
                cellPhone.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cellPhone.setHorizontalAlignment(Element.ALIGN_MIDDLE);
                cellPhone.setPaddingBottom(8);
                cellPhone.setPaddingLeft(5);
                tableInnerTopSub.addCell(cellPhone);

                PdfPCell cell9 = new PdfPCell();
                cell9.setBorder(Rectangle.BOX);
                cell9.setBorderColor(mGray);
                PdfPCell cellprodModel = new PdfPCell(new Phrase("Product Model", FontBoldHeadingNew));
                cellprodModel.setBackgroundColor(lGray);
                cellprodModel.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cellprodModel.setHorizontalAlignment(Element.ALIGN_MIDDLE);
                // This row's label and value cells use 18 points of padding above and below
                // instead of 8; iText sizes a row by its tallest cell, and here the barcode cell
                // also shares the row.
                cellprodModel.setPaddingBottom(18);
                cellprodModel.setPaddingTop(18);
                cellprodModel.setPaddingLeft(5);
                tableInnerTopSub.addCell(cellprodModel);

                PdfPCell cell11 = new PdfPCell();
                cell11.setBorder(Rectangle.BOX);
                cell11.setBorderColor(mGray);
                PdfPCell cellModel = new PdfPCell(new Phrase(stModel, FontNormalHeading));
                cellModel.setBackgroundColor(lGray);
                cellModel.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cellModel.setHorizontalAlignment(Element.ALIGN_MIDDLE);
                cellModel.setPaddingBottom(18);
                cellModel.setPaddingTop(18);
                cellModel.setPaddingLeft(5);
                tableInnerTopSub.addCell(cellModel);

                PdfPCell cell13 = new PdfPCell();
                cell13.setBorder(Rectangle.BOX);
                cell13.setBorderColor(mGray);
                PdfPCell cellIMEI = new PdfPCell(new Phrase("IMEI", FontBoldHeadingNew));
                cellIMEI.setBackgroundColor(lGray);
                cellIMEI.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cellIMEI.setHorizontalAlignment(Element.ALIGN_MIDDLE);
                cellIMEI.setPaddingBottom(18);
                cellIMEI.setPaddingTop(18);
                cellIMEI.setPaddingLeft(5);
                tableInnerTopSub.addCell(cellIMEI);

                PdfPCell cellIMEIBarcode = new PdfPCell();
                cellIMEIBarcode.setBorder(Rectangle.BOX);
                cellIMEIBarcode.setBorderColor(mGray);
                cellIMEIBarcode.setBackgroundColor(lGray);
                //Barcode of the IMEI
                Image imgIMEI = Image.getInstance(byteIMEI);
                imgIMEI.scaleAbsolute(160f, 120f);
                imgIMEI.setAlignment(Element.ALIGN_MIDDLE);
                imgIMEI.setWidthPercentage(60);
                cellIMEIBarcode.addElement(imgIMEI);
                // 20 points above and below give the barcode cell more room than any other cell in
                // the row.
                cellIMEIBarcode.setPaddingTop(20);
                cellIMEIBarcode.setPaddingBottom(20);
                cellIMEIBarcode.setHorizontalAlignment(Element.ALIGN_MIDDLE);
                cellIMEIBarcode.setUseVariableBorders(true);
                tableInnerTopSub.addCell(cellIMEIBarcode);

                PdfPCell cell17 = new PdfPCell();
                cell17.setBorder(Rectangle.BOX);
                cell17.setBorderColor(mGray);
                PdfPCell cellBrand = new PdfPCell(new Phrase("Brand", FontBoldHeadingNew));
                cellBrand.setBackgroundColor(lGray);
                cellBrand.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cellBrand.setHorizontalAlignment(Element.ALIGN_MIDDLE);
                cellBrand.setPaddingBottom(8);
                cellBrand.setPaddingLeft(5);
                tableInnerTopSub.addCell(cellBrand);

                PdfPCell  cell19 = new PdfPCell();
                cell19.setBorder(Rectangle.BOX);
                cell19.setBorderColor(mGray);

                // Colspan 3 fills the rest of the row after the "Brand" label; the two rows below
                // follow the same label-plus-value pattern.
                PdfPCell  cellBrandName = new PdfPCell(new Phrase(stBrand, FontNormalHeading));
                cellBrandName.setColspan(3);
                cellBrandName.setBackgroundColor(lGray);
                cellBrandName.setPaddingBottom(8);
                cellBrandName.setPaddingLeft(5);
                cellBrandName.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cellBrandName.setHorizontalAlignment(Element.ALIGN_LEFT);
                tableInnerTopSub.addCell(cellBrandName);

                //Mobile Type
                PdfPCell cell21 = new PdfPCell();
                cell21.setBorder(Rectangle.BOX);
                cell21.setBorderColor(mGray);
                PdfPCell cellMobType = new PdfPCell(new Phrase("Mobile Type", FontBoldHeadingNew));
                cellMobType.setBackgroundColor(lGray);
                cellMobType.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cellMobType.setHorizontalAlignment(Element.ALIGN_MIDDLE);
                cellMobType.setPaddingBottom(8);
                cellMobType.setPaddingLeft(5);
                tableInnerTopSub.addCell(cellMobType);

                PdfPCell cell23 = new PdfPCell();
                cell23.setBorder(Rectangle.BOX);
                cell23.setBorderColor(mGray);
                PdfPCell  cellMobTypeName = new PdfPCell(new Phrase(stMobileType, FontNormalHeading));
                cellMobTypeName.setColspan(3);
                cellMobTypeName.setBackgroundColor(lGray);
                cellMobTypeName.setPaddingBottom(8);
                cellMobTypeName.setPaddingLeft(5);
                cellMobTypeName.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cellMobTypeName.setHorizontalAlignment(Element.ALIGN_LEFT);
                tableInnerTopSub.addCell(cellMobTypeName);

                //Date Start
                PdfPCell cell25 = new PdfPCell();
                cell25.setBorder(Rectangle.BOX);
                cell25.setBorderColor(mGray);
                // The "date" preference is printed as stored; no date parsing or formatting
                // happens here.
                PdfPCell cellDate = new PdfPCell(new Phrase("Carry-in Time", FontBoldHeadingNew));
                cellDate.setBackgroundColor(lGray);
                cellDate.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cellDate.setHorizontalAlignment(Element.ALIGN_MIDDLE);
                cellDate.setPaddingBottom(8);
                cellDate.setPaddingLeft(5);
                tableInnerTopSub.addCell(cellDate);

                PdfPCell cell27 = new PdfPCell();
                cell27.setBorder(Rectangle.BOX);
                cell27.setBorderColor(mGray);
                PdfPCell  cellActualDate = new PdfPCell(new Phrase(stDate, FontNormalHeading));
                cellActualDate.setColspan(3);
                cellActualDate.setBackgroundColor(lGray);
                cellActualDate.setPaddingBottom(8);
                cellActualDate.setPaddingLeft(5);
                cellActualDate.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cellActualDate.setHorizontalAlignment(Element.ALIGN_LEFT);
                tableInnerTopSub.addCell(cellActualDate);
                //Date End

                //Service Notes Start
                PdfPCell cellService = new PdfPCell();
                cellService.setBorder(Rectangle.BOX);
                cellService.setBorderColor(mGray);
                // Label and value share one bold phrase that spans all four columns, so a long
                // note wraps across the full width.
                PdfPCell  cellServiceNotes = new PdfPCell(new Phrase("Service Notes: " + stServiceNotes, FontBoldHeadingNew));
                cellServiceNotes.setColspan(4);
                cellServiceNotes.setBackgroundColor(lGray);

                cellServiceNotes.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cellServiceNotes.setHorizontalAlignment(Element.ALIGN_MIDDLE);
                cellServiceNotes.setPaddingBottom(8);
                cellServiceNotes.setPaddingLeft(5);
                tableInnerTopSub.addCell(cellServiceNotes);

                //Service Notes End
                //Appearence Status Start
                PdfPCell cellAppearence = new PdfPCell();
                cellAppearence.setBorder(Rectangle.BOX);
                cellAppearence.setBorderColor(mGray);
                // Takes half the row; the Accessories cell below, also colspan 2, completes it.
                PdfPCell cellAppearenceStatus = new PdfPCell(new Phrase("Appearance Status: " + stAppearStatus, FontBoldHeadingNew));
                cellAppearenceStatus.setColspan(2);
                cellAppearenceStatus.setBackgroundColor(lGray);

                cellAppearenceStatus.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cellAppearenceStatus.setHorizontalAlignment(Element.ALIGN_MIDDLE);
                cellAppearenceStatus.setPaddingBottom(8);
                cellAppearenceStatus.setPaddingLeft(5);
                tableInnerTopSub.addCell(cellAppearenceStatus);
                //Appearence Status End

                //Accessories Start
                PdfPCell cellAccessories = new PdfPCell();
                cellAccessories.setBorder(Rectangle.BOX);
                cellAccessories.setBorderColor(mGray);
                PdfPCell cellAccessoriesVal = new PdfPCell(new Phrase("Accessories: " + stAccessories, FontBoldHeadingNew));
                cellAccessoriesVal.setColspan(2);
                cellAccessoriesVal.setBackgroundColor(lGray);
                cellAccessoriesVal.setPaddingBottom(8);
                cellAccessoriesVal.setPaddingLeft(5);
                cellAccessoriesVal.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cellAccessoriesVal.setHorizontalAlignment(Element.ALIGN_LEFT);
                tableInnerTopSub.addCell(cellAccessoriesVal);
                //Accessories Close

                //Problem Name Start
                PdfPCell cellProblem = new PdfPCell();
                cellProblem.setBorder(Rectangle.BOX);
                cellProblem.setBorderColor(mGray);

                // Uses the normal 14-point font, unlike the bold label-plus-value rows around it.
                PdfPCell cellProbName = new PdfPCell(new Phrase("Problem Name :" + stProblem, FontNormalHeading));
                cellProbName.setColspan(4);
                cellProbName.setBackgroundColor(lGray);
                cellProbName.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cellProbName.setHorizontalAlignment(Element.ALIGN_MIDDLE);
                cellProbName.setPaddingBottom(8);
                cellProbName.setPaddingLeft(5);
                tableInnerTopSub.addCell(cellProbName);
                //Problem Name End

                //Estimate Start
                PdfPCell cellEstimationName = new PdfPCell();
                cellEstimationName.setBorder(Rectangle.BOX);
                cellEstimationName.setBorderColor(mGray);
                // The estimate string is printed as stored, with no number or currency formatting.
                PdfPCell cellJobSheetVal = new PdfPCell(new Phrase("Estimate : " + stEstimate, FontBoldHeadingNew));
                cellJobSheetVal.setColspan(4);
                cellJobSheetVal.setBackgroundColor(lGray);
                cellJobSheetVal.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cellJobSheetVal.setHorizontalAlignment(Element.ALIGN_LEFT);
                cellJobSheetVal.setPaddingBottom(8);
                cellJobSheetVal.setPaddingLeft(5);
                tableInnerTopSub.addCell(cellJobSheetVal);
                //Estimate End

                //Mobile Password Start
                PdfPCell cellMobPass = new PdfPCell();
                cellMobPass.setBorder(Rectangle.BOX);
                cellMobPass.setBorderColor(mGray);
                // Printed exactly as saved under "mobilePassword".
                PdfPCell cellMobPassName = new PdfPCell(new Phrase("Mobile Password: " + stMobilePassword, FontBoldHeadingNew));
                cellMobPassName.setColspan(4);
                cellMobPassName.setBackgroundColor(lGray);
                cellMobPassName.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cellMobPassName.setHorizontalAlignment(Element.ALIGN_LEFT);
                cellMobPassName.setPaddingBottom(8);
                cellMobPassName.setPaddingLeft(5);
                tableInnerTopSub.addCell(cellMobPassName);
                //Mobile Password End

                //Repair Type start
                PdfPCell cellRepTypeMain = new PdfPCell();
                cellRepTypeMain.setBorder(Rectangle.BOX);
                cellRepTypeMain.setBorderColor(mGray);
                PdfPCell cellRepType = new PdfPCell(new Phrase("Repair Type", FontBoldHeadingNew));
                cellRepType.setBackgroundColor(lGray);
                cellRepType.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cellRepType.setHorizontalAlignment(Element.ALIGN_LEFT);
                cellRepType.setPaddingBottom(8);
                cellRepType.setPaddingLeft(5);
                tableInnerTopSub.addCell(cellRepType);

                PdfPCell cellRepTypeName = new PdfPCell();
                cellRepTypeName.setBorder(Rectangle.BOX);
                cellRepTypeName.setBorderColor(mGray);
                PdfPCell cellRepairTypeName = new PdfPCell(new Phrase(stRepairType, FontNormalHeading));
                cellRepairTypeName.setColspan(3);
                cellRepairTypeName.setBackgroundColor(lGray);
                cellRepairTypeName.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cellRepairTypeName.setHorizontalAlignment(Element.ALIGN_LEFT);
                cellRepairTypeName.setPaddingBottom(8);
                cellRepairTypeName.setPaddingLeft(5);
                tableInnerTopSub.addCell(cellRepairTypeName);
                //Repair Type End

                //Engineer Start
                PdfPCell cellEngineerNameMain = new PdfPCell();
                cellEngineerNameMain.setBorder(Rectangle.BOX);
                cellEngineerNameMain.setBorderColor(mGray);
                PdfPCell cellEngineerName = new PdfPCell(new Phrase("Engineer ", FontBoldHeadingNew));
                cellEngineerName.setBackgroundColor(lGray);
                cellEngineerName.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cellEngineerName.setHorizontalAlignment(Element.ALIGN_LEFT);
                cellEngineerName.setPaddingBottom(8);
                cellEngineerName.setPaddingLeft(5);
                tableInnerTopSub.addCell(cellEngineerName);

                PdfPCell cellEngNameMain = new PdfPCell();
                cellEngNameMain.setBorder(Rectangle.BOX);
                cellEngNameMain.setBorderColor(mGray);
                // The engineer's name uses the 18-point font, larger than the 14 points of the
                // other grid values.
                PdfPCell cellEngName = new PdfPCell(new Phrase(stEngineer, SubInfo));
                cellEngName.setBackgroundColor(lGray);
                cellEngName.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cellEngName.setHorizontalAlignment(Element.ALIGN_LEFT);
                cellEngName.setPaddingBottom(8);
                cellEngName.setPaddingLeft(5);
                tableInnerTopSub.addCell(cellEngName);
                //Engineer End

                //User Signature Start
                PdfPCell cellUserSignMain = new PdfPCell();
                cellUserSignMain.setBorder(Rectangle.BOX);
                cellUserSignMain.setBorderColor(mGray);
                PdfPCell cellUserSign = new PdfPCell(new Phrase("User Sign", FontBoldHeadingNew));
                cellUserSign.setBackgroundColor(lGray);
                cellUserSign.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cellUserSign.setHorizontalAlignment(Element.ALIGN_LEFT);
                cellUserSign.setPaddingBottom(8);
                cellUserSign.setPaddingLeft(5);
                tableInnerTopSub.addCell(cellUserSign);

                PdfPCell cellUserSignImgMain = new PdfPCell();
                cellUserSignImgMain.setBorder(Rectangle.BOX);
                cellUserSignImgMain.setBorderColor(mGray);
                // A single space gives the cell one line of text height, leaving an empty box
                // beside the "User Sign" label.
                PdfPCell cellUserSignImg = new PdfPCell(new Phrase(" ", FontNormalHeading));
                cellUserSignImg.setBackgroundColor(lGray);
                cellUserSignImg.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cellUserSignImg.setHorizontalAlignment(Element.ALIGN_LEFT);
                cellUserSignImg.setPaddingBottom(8);
                cellUserSignImg.setPaddingLeft(5);
                tableInnerTopSub.addCell(cellUserSignImg);
                //User Signature End

                //C Footer Data Start
                //1st Line
                PdfPCell cellFooter1Main = new PdfPCell();
                cellFooter1Main.setBorder(Rectangle.BOX);
                cellFooter1Main.setBorderColor(mGray);

                // Four fixed footer rows follow, each one cell spanning all four columns with the
                // same styling; none uses stored data.
                PdfPCell cellFooter1Name = new PdfPCell(new Phrase("When mobile repair is spoiled or there is a broken foot or mobile dad, then we will not be responsible.", FontNormalHeading));
                cellFooter1Name.setColspan(4);
                cellFooter1Name.setBackgroundColor(lGray);
                cellFooter1Name.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cellFooter1Name.setHorizontalAlignment(Element.ALIGN_LEFT);
                cellFooter1Name.setPaddingBottom(8);
                cellFooter1Name.setPaddingLeft(5);
                tableInnerTopSub.addCell(cellFooter1Name);

                //2nd Line
                PdfPCell cellFooter2Main = new PdfPCell();
                cellFooter2Main.setBorder(Rectangle.BOX);
                cellFooter2Main.setBorderColor(mGray);

                PdfPCell cellFooter2Name = new PdfPCell(new Phrase("Before going to the customer, check the corrected phone properly. There will be no guarantee after taking the phone.", FontNormalHeading));
                cellFooter2Name.setColspan(4);
                cellFooter2Name.setBackgroundColor(lGray);
                cellFooter2Name.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cellFooter2Name.setHorizontalAlignment(Element.ALIGN_LEFT);
                cellFooter2Name.setPaddingBottom(8);
                cellFooter2Name.setPaddingLeft(5);
                tableInnerTopSub.addCell(cellFooter2Name);

                //3rd Line
                PdfPCell cellFooter3Main = new PdfPCell();
                cellFooter3Main.setBorder(Rectangle.BOX);
                cellFooter3Main.setBorderColor(mGray);

                PdfPCell cellFooter3Name = new PdfPCell(new Phrase("Customer, please set your set within a month, after one month, the shopkeeper will have no responsibility for that set", FontNormalHeading));
                cellFooter3Name.setColspan(4);
                cellFooter3Name.setBackgroundColor(lGray);
                cellFooter3Name.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cellFooter3Name.setHorizontalAlignment(Element.ALIGN_LEFT);
                cellFooter3Name.setPaddingBottom(8);
                cellFooter3Name.setPaddingLeft(5);
                tableInnerTopSub.addCell(cellFooter3Name);

                //4th Line
                PdfPCell cellFooter4Main = new PdfPCell();
                cellFooter4Main.setBorder(Rectangle.BOX);
                cellFooter4Main.setBorderColor(mGray);

                PdfPCell cellFooter4Name = new PdfPCell(new Phrase("To view the online status of your mobile, please log on to www.acmephonecare.example", FontNormalHeading));
                cellFooter4Name.setColspan(4);
                cellFooter4Name.setBackgroundColor(lGray);
                cellFooter4Name.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cellFooter4Name.setHorizontalAlignment(Element.ALIGN_LEFT);
                cellFooter4Name.setPaddingBottom(8);
                cellFooter4Name.setPaddingLeft(5);
                tableInnerTopSub.addCell(cellFooter4Name);

                //C Footer Data End
                document.add(tableInnerTopSub);

                // Looks up StrictMode's disableDeathOnFileUriExposure by name and calls it as a
                // static method (null receiver) on API 24 and above; if the lookup or call fails,
                // the exception is printed and the export carries on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                        m.invoke(null);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
                // Replaces the process-wide VM policy with one built from an empty builder, which
                // has no checks enabled.
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());

                String targetPdf = file.getPath();
                try {
                    // The share intent carries the file as EXTRA_STREAM with type application/pdf.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("application/pdf");

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // Check if we are running on API level 24 or above
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // The authority must match a FileProvider declared by the app whose paths
                        // cover this folder; otherwise getUriForFile throws
                        // IllegalArgumentException, which the outer catch prints.
                        Uri uri = FileProvider.getUriForFile(mContext, "com.talvaza.rmobile.fileProvider", file);
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                    } else {
                        // Below API 24 a plain file URI is built from the absolute path.
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + targetPdf));
                    }

                    // The subject is fixed text, whatever the job.
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Invoice");
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // On API 19 and above the intent is started directly and the system picks
                        // the handler or asks the user; older versions wrap it in a chooser titled
                        // "Share File".
                        mContext.startActivity(intent);
                    }else{
                        mContext.startActivity(Intent.createChooser(intent, "Share File"));
                    }
                } catch (android.content.ActivityNotFoundException e) {
                    // no app available to share the file; ignored
                }
            }catch (DocumentException de) {
            } finally {
                // Closing finishes the PDF and closes the output stream; until close runs, the
                // file on disk is not a complete PDF.
                document.close();
            }
        } catch (Exception e) {
            // Catches failures from creating the file, from setWidths and open, and any runtime
            // exception outside the inner try; these are printed only, and generatePdf still
            // dismisses the dialog afterwards.
            e.printStackTrace();
        }
    }
}
