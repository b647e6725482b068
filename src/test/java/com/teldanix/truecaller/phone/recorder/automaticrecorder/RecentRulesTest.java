/*
 * Checks three rules under Robolectric, each against phone data that PhoneData.install puts in
 * place before every test. The rules are these: CallLogUtils.loadCallLogData returns the call log
 * newest first in pages of up to 100 starting at a given offset; CateCallLogInfo.Companion.convert
 * groups a page by day and merges only runs of consecutive calls from one number; and
 * DatabaseHandler.getRecord finds a recording by number and by the first nine digits of the call
 * time. Setup also clears the CallLogUtils singleton before asking for it, so each test works with
 * an instance made for its own application.
 */
package com.teldanix.truecaller.phone.recorder.automaticrecorder;

import android.provider.CallLog;

import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.CallLogUtils;
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.recent.CallLogInfo;
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.recent.CateCallLogInfo;
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.recorder.Audio;
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.recorder.DatabaseHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.teldanix.truecaller.phone.recorder.automaticrecorder.RecentsTest.at;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules under the recents and the call detail: call-log pages, grouping by day, recording lookup. */
@RunWith(RobolectricTestRunner.class)
public class RecentRulesTest {
    private PhoneData phone;
    private CallLogUtils callLog;

    @Before
    public void phone() throws Exception {
        phone = PhoneData.install();
        // The static field instance is set to null so that the getInstance call below starts with
        // no instance left over from an earlier test.
        Field instance = CallLogUtils.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        callLog = CallLogUtils.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Keeps only the numbers, so the order of a whole list of rows can be checked with one
     * assertEquals.
     */
    private static List<String> numbers(List<CallLogInfo> calls) {
        List<String> numbers = new ArrayList<>();
        for (CallLogInfo call : calls) numbers.add(call.getNumber());
        return numbers;
    }

    @Test
    public void pagesOfHundredNewestFirst() {
        // Call i is placed i minutes before noon today, so n0 is the newest and n249 the oldest,
        // and the newest-first order the pages must show runs n0, n1, … n249.
        for (int i = 249; i >= 0; i--) {
            phone.addCall("n" + i, at(0, 12) - i * 60000L, CallLog.Calls.INCOMING_TYPE, 1, null);
        }
        // Offsets 0 and 100 give full pages (n0–n99 and n100–n199), offset 200 gives the remaining
        // 50 (n200–n249), and offset 300 is past the end and gives an empty list.
        List<CallLogInfo> first = callLog.loadCallLogData(0), second = callLog.loadCallLogData(100);
        List<CallLogInfo> third = callLog.loadCallLogData(200);
        assertEquals(100, first.size());
        assertEquals(Arrays.asList("n0", "n99"), Arrays.asList(first.get(0).getNumber(), first.get(99).getNumber()));
        assertEquals(Arrays.asList("n100", "n199"), Arrays.asList(second.get(0).getNumber(), second.get(99).getNumber()));
        assertEquals(50, third.size());
        assertEquals("n249", third.get(49).getNumber());
        assertTrue(callLog.loadCallLogData(300).isEmpty());
    }

    @Test
    public void groupsByDayAndMergesOnlyFollowingCallsOfOneNumber() {
        // Today the calls at 12, 11 and 10 from 111 form one run, and 222 at 9 breaks it, so 111
        // at 00:01 becomes a row of its own; the call a minute before midnight falls into a second
        // day group.
        long a1 = phone.addCall("111", at(0, 12), CallLog.Calls.INCOMING_TYPE, 1, null);
        long a2 = phone.addCall("111", at(0, 11), CallLog.Calls.MISSED_TYPE, 0, null);
        long a3 = phone.addCall("111", at(0, 10), CallLog.Calls.MISSED_TYPE, 0, null);
        phone.addCall("222", at(0, 9), CallLog.Calls.INCOMING_TYPE, 1, null);
        phone.addCall("111", at(0, 0) + 60000, CallLog.Calls.INCOMING_TYPE, 1, null);
        phone.addCall("111", at(0, 0) - 60000, CallLog.Calls.INCOMING_TYPE, 1, null); // 23:59 the day before

        List<CateCallLogInfo> days = CateCallLogInfo.Companion.convert(callLog.loadCallLogData(0));
        assertEquals(2, days.size());
        assertEquals(at(0, 12), days.get(0).getDate());
        List<CallLogInfo> today = days.get(0).getCallLogInfos();
        assertEquals(Arrays.asList("111", "222", "111"), numbers(today));
        // The merged row lists all three call ids, newest first, but keeps the type of the newest
        // call only, even though the other two were missed.
        assertEquals(Arrays.asList("" + a1, "" + a2, "" + a3), today.get(0).getListCallId());
        assertEquals(CallLog.Calls.INCOMING_TYPE, today.get(0).getCallType()); // the newest call stays
        assertEquals(1, today.get(2).getListCallId().size());
        assertEquals(Arrays.asList("111"), numbers(days.get(1).getCallLogInfos()));
        assertEquals(1, days.get(1).getCallLogInfos().get(0).getListCallId().size());
    }

    @Test
    public void recordingFoundByNumberAndNineDigitTimePrefix() {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        // A 13-digit millisecond time cut to nine digits drops its last four, leaving a 10-second
        // window: +1 s and +9 s share the call's prefix, +10 s starts the next window.
        long call = at(0, 12); // a 10-second boundary
        db.addRecordFile(new Audio("0901112233", "/old.mp3", call + 1000, "/"));
        db.addRecordFile(new Audio("0901112233", "/new.mp3", call + 9000, "/"));
        db.addRecordFile(new Audio("0901112233", "/later.mp3", call + 10000, "/"));
        String prefix = String.valueOf(call).substring(0, 9); // as the recents adapters cut it
        // Both /old.mp3 and /new.mp3 match, and the later one is returned; the spaced form of the
        // number still matches, while a different last digit or the window before returns an empty
        // path.
        assertEquals("/new.mp3", db.getRecord("090 111 2233", prefix).getPath());
        assertEquals("", db.getRecord("0901112234", prefix).getPath());
        assertEquals("", db.getRecord("0901112233", String.valueOf(call - 10000).substring(0, 9)).getPath());
    }
}
