/*
 * Checks EnglishNumberToWords in two ways: through the app, where tapping the first assigned row's
 * job sheet number logs "number = words" under the tag numToStrng, and directly through convert on
 * values picked to reach zero, teens, tens, hundreds, thousands and millions.
 */
package com.talvaza.rmobile.other;

import static com.talvaza.rmobile.ApiServer.openMain;
import static com.talvaza.rmobile.ApiServer.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.talvaza.rmobile.ApiServer;
import com.talvaza.rmobile.R;
import com.talvaza.rmobile.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class EnglishNumberToWordsTest {
    @Rule
    public ApiServer api = new ApiServer();

    @Test
    public void tappingTheJobSheetNumberLogsItInWords() {
        MainActivity activity = openMain("2", "Ravi Kumar", "ravi", "engineer");
        final RecyclerView view = activity.findViewById(R.id.assign_rec_view);
        // Row 0 must be bound before it can be tapped.
        waitFor(() -> view.getChildCount() > 0);
        view.getChildAt(0).findViewById(R.id.jobsheet_tw).performClick();
        // Taking get(0) means the first message logged under the tag, so 1001 must read "one
        // thousand one", with no "and" and no empty hundreds.
        assertEquals("1001 = one thousand one", ShadowLog.getLogsForTag("numToStrng").get(0).msg);
    }

    @Test
    public void convertSaysZeroTeensTensHundredsThousandsAndMillions() {
        assertEquals("zero", EnglishNumberToWords.convert(0));
        assertEquals("thirteen", EnglishNumberToWords.convert(13));
        assertEquals("forty", EnglishNumberToWords.convert(40));
        assertEquals("ninety nine", EnglishNumberToWords.convert(99));
        assertEquals("three hundred", EnglishNumberToWords.convert(300));
        assertEquals("one hundred eleven", EnglishNumberToWords.convert(111));
        assertEquals("twelve thousand three hundred forty five", EnglishNumberToWords.convert(12345));
        // 2000005 has an all-zero thousands group, which is dropped, so "two million" is followed
        // straight by "five".
        assertEquals("two million five", EnglishNumberToWords.convert(2000005));
        // 1200000 splits into one million and two hundred thousand, and its all-zero low group
        // adds nothing.
        assertEquals("one million two hundred thousand", EnglishNumberToWords.convert(1200000));
    }
}
