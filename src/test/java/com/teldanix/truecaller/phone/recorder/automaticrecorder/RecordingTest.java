/*
 * Robolectric tests that drive automatic call recording from phone call states to the after-call
 * screen, and the recordings list built from files in the CallerPhoneRecorder folder. setUp resets
 * state that outlives one test: the block list, OngoingCall's call and state subject, and
 * FileProvider's cached roots. Call tests feed TelephonyManager call states into the connected
 * accessibility service and follow the service and activity intents it starts. Screen tests first
 * seed contacts, the call log, database rows and recording files, then build the activity and read
 * its laid-out rows. Helpers idle the main looper after each action so posted work has run before
 * any assertion.
 */
package com.teldanix.truecaller.phone.recorder.automaticrecorder;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.CallLog;
import android.telecom.Call;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.teldanix.truecaller.phone.recorder.automaticrecorder.service.OngoingCall;
import com.teldanix.truecaller.phone.recorder.automaticrecorder.truecall_view.truecall_recorder.CallRecService;
import com.teldanix.truecaller.phone.recorder.automaticrecorder.truecall_view.truecall_recorder.EndCallActivity;
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.BlockListManager;
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.BlockListManagerKt;
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.recorder.Audio;
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.recorder.CallRecorderActivity;
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.recorder.DatabaseHandler;
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.recorder.MyRecordAccessibilityService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import io.reactivex.subjects.BehaviorSubject;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Automatic recording, the after-call screen, the recordings list, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class RecordingTest {
    private Application app;
    private File folder;
    /**
     * Obtained from BlockListManagerKt rather than built per test, so setUp empties it before each
     * test.
     */
    private final BlockListManager blockList = BlockListManagerKt.getBlockListManager();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PhoneGrants.PERMISSIONS);
        PhoneGrants.enableAccessibility(app);
        // ShadowSystemClock moves the device clock forward by five minutes before each test.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
        // Removes every number an earlier test blocked, so each test starts with an empty block
        // list.
        for (String number : blockList.getListBlock()) blockList.remove(number);
        // Clears the current call and installs a fresh BehaviorSubject with no value, so a call or
        // last state from an earlier test is not replayed to new subscribers.
        new OngoingCall().setCall(null);
        OngoingCall.Companion.setState(BehaviorSubject.<Integer>create());
        // record() and recording() create their files here, and the recorder is expected to write
        // into it.
        folder = new File(Environment.getExternalStorageDirectory(), "CallerPhoneRecorder");
        // androidx FileProvider caches its roots statically, but every test has its own external storage dir.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static List<View> rows(RecyclerView list) {
        ShadowLooper.idleMainLooper();
        // Measures and lays out the list at 1080 by 4000 pixels so it binds its rows; only rows
        // that fit in that height become children and are returned.
        list.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(4000, EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    /** The accessibility service as the system runs it: created, connected, then told the phone's call states. */
    private TelephonyManager connectRecordingService() throws Exception {
        MyRecordAccessibilityService service = Robolectric.buildService(MyRecordAccessibilityService.class).create().get();
        // onServiceConnected is protected in AccessibilityService, so it is reached by reflection
        // and called once after create, in the order the system uses.
        Method connected = MyRecordAccessibilityService.class.getDeclaredMethod("onServiceConnected");
        connected.setAccessible(true);
        connected.invoke(service);
        return service.getSystemService(TelephonyManager.class);
    }

    private static void state(TelephonyManager phone, int state, String number) {
        // Sets the state on the shadow of the manager returned by connectRecordingService, then
        // idles so callbacks posted to the main looper have run before the caller checks.
        shadowOf(phone).setCallState(state, number);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void callIsRecordedAndEndsOnAfterCallScreen() throws Exception {
        TelephonyManager phone = connectRecordingService();
        state(phone, TelephonyManager.CALL_STATE_RINGING, "555");
        // Off-hook carries no number, so the "555" the recorder receives can only come from the
        // earlier ringing state.
        state(phone, TelephonyManager.CALL_STATE_OFFHOOK, null);

        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(CallRecService.class.getName(), start.getComponent().getClassName());
        assertEquals("555", start.getStringExtra("phone_number"));
        // Delivers the started intent to onStartCommand with flags 0 and start id 1.
        ServiceController<CallRecService> recorder = Robolectric.buildService(CallRecService.class, start).create().startCommand(0, 1);
        Notification notice = shadowOf(recorder.get()).getLastForegroundNotification();
        assertEquals("Recording call", notice.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(folder.isDirectory());
        DatabaseHandler records = new DatabaseHandler(app);
        long now = System.currentTimeMillis(); // CallRecService stamps it through java.util.Calendar, a moment ago
        // The first nine digits of a thirteen-digit millisecond time name a 10-second window:
        // 1614954605123 gives "161495460". An empty path means no record was found for that
        // window.
        String path = records.getRecord("555", String.valueOf(now).substring(0, 9)).getPath();
        // If the stamp fell in the previous window, for example 1614954599999 ("161495459"), now
        // minus 10000 = 1614954595123 gives the same "161495459".
        if (path.isEmpty()) path = records.getRecord("555", String.valueOf(now - 10000).substring(0, 9)).getPath();
        // The recorder names the file number_dd-dd-dd-dd-dd-dd.mp3 inside the folder.
        assertTrue(path, path.matches(folder.getAbsolutePath() + "/555_\\d\\d-\\d\\d-\\d\\d-\\d\\d-\\d\\d-\\d\\d\\.mp3"));

        // Going idle must stop the recorder and open the after-call screen with the same number.
        state(phone, TelephonyManager.CALL_STATE_IDLE, null);
        assertEquals(CallRecService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        Intent after = shadowOf(app).getNextStartedActivity();
        assertEquals(EndCallActivity.class.getName(), after.getComponent().getClassName());
        assertEquals("555", after.getStringExtra("phone"));
        recorder.destroy();
        // Destroying the service must also take it out of the foreground.
        assertTrue(shadowOf(recorder.get()).isForegroundStopped());
    }

    @Test
    public void outgoingCallIsRecordedUnderTheDialedNumber() throws Exception {
        new CallTest.Telecom().add(Call.STATE_CONNECTING, "999");
        // Drains the activity that adding the call starts, so the next started activity read below
        // is the after-call screen.
        shadowOf(app).getNextStartedActivity();
        TelephonyManager phone = connectRecordingService();
        // Off-hook with no ringing state and no number, so "999" can only come from the outgoing
        // call that was added.
        state(phone, TelephonyManager.CALL_STATE_OFFHOOK, null);

        assertEquals("999", shadowOf(app).getNextStartedService().getStringExtra("phone_number"));
        state(phone, TelephonyManager.CALL_STATE_IDLE, null);
        assertEquals("999", shadowOf(app).getNextStartedActivity().getStringExtra("phone"));
    }

    /**
     * Epoch milliseconds for seeded call-log entries; T2 is later than T1.
     */
    private static final long T1 = 1614954605123L, T2 = 1614960000000L;

    private String record(String number, long date) throws Exception {
        assertTrue(folder.isDirectory() || folder.mkdirs());
        // SimpleDateFormat takes the long as a Number and formats it in the default time zone, as
        // the app's own names are written.
        File file = new File(folder, number + "_" + new SimpleDateFormat("dd-MM-yy-HH-mm-ss").format(date) + ".mp3");
        assertTrue(file.createNewFile());
        // The recording is registered in the database as well, since the after-call screen looks
        // recordings up there.
        new DatabaseHandler(app).addRecordFile(new Audio(number, file.getAbsolutePath(), date, folder.getName()));
        return file.getAbsolutePath();
    }

    private EndCallActivity afterCallScreen(String number) {
        return Robolectric.buildActivity(EndCallActivity.class, new Intent(app, EndCallActivity.class).putExtra("phone", number)).setup().get();
    }

    @Test
    public void afterCallScreenShowsCallerHistoryRecordingAndBlocks() throws Exception {
        PhoneData phone = PhoneData.install();
        phone.addContact("Anna", null, "555");
        // 125 seconds of talk must read "02 min, 05 sec"; the 777 call belongs to another number
        // and stays out of the history.
        phone.addCall("555", T1, CallLog.Calls.INCOMING_TYPE, 125, "Anna");
        phone.addCall("555", T2, CallLog.Calls.MISSED_TYPE, 0, "Anna");
        phone.addCall("777", T2 + 5000, CallLog.Calls.OUTGOING_TYPE, 10, null);
        // A recording two seconds after the incoming call began, so only that history row gets the
        // recording icon.
        String path = record("555", T1 + 2000);

        EndCallActivity screen = afterCallScreen("555");
        assertEquals("Anna", text(screen.getWindow().getDecorView(), R.id.tvName));
        // The number already belongs to a contact, so the add-to-contact button is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.btnAddToContact).getVisibility());
        List<View> history = rows((RecyclerView) screen.findViewById(R.id.rvHistory));
        assertEquals(2, history.size());
        // Newest first: the missed call at T2 comes before the incoming call at T1.
        assertEquals("Missed call", text(history.get(0), R.id.tvStatus));
        assertEquals(View.GONE, history.get(0).findViewById(R.id.imgRecorder).getVisibility());
        assertEquals("Incoming call, 02 min, 05 sec", text(history.get(1), R.id.tvStatus));
        assertEquals(View.VISIBLE, history.get(1).findViewById(R.id.imgRecorder).getVisibility());

        history.get(1).findViewById(R.id.imgRecorder).performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        // The file is expected behind FileProvider, under the authority APPLICATION_ID +
        // ".provider" and the root "external_files".
        assertEquals("content://" + BuildConfig.APPLICATION_ID + ".provider/external_files/CallerPhoneRecorder/" + new File(path).getName(),
                play.getDataString());

        // Each press toggles both the button label and the number's entry in the block list.
        screen.findViewById(R.id.btnBlock).performClick();
        assertEquals("Unblock", text(screen.getWindow().getDecorView(), R.id.btnBlock));
        assertTrue(blockList.isBlocked("555"));
        screen.findViewById(R.id.btnBlock).performClick();
        assertEquals("Block", text(screen.getWindow().getDecorView(), R.id.btnBlock));
        assertFalse(blockList.isBlocked("555"));
    }

    /** A recording file whose length the phone's media player reports. */
    private File recording(String name, int durationMs, boolean create) throws Exception {
        File file = new File(folder, name);
        // With create set, the file must not exist yet; without it, only media info is registered
        // for a name the app will create itself, such as a rename target.
        assertTrue(!create || file.createNewFile());
        // MediaInfo takes a duration and a preparation delay; the delay of 0 lets prepare finish
        // at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        return file;
    }

    private static View row(List<View> rows, String name) {
        // The typeCall label shows the contact name when the number has one, otherwise the number
        // or file name.
        for (View row : rows) if (text(row, R.id.typeCall).equals(name)) return row;
        throw new AssertionError("no row " + name);
    }

    private static void menu(View row, int item) {
        row.findViewById(R.id.more).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's item listener directly with the chosen item, as if it had been tapped.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void recordingsListPlaysAndDeletes() throws Exception {
        PhoneData.install().addContact("Anna", null, "555");
        assertTrue(folder.mkdirs());
        File anna = recording("555_05-03-21-14-30-00.mp3", 65000, true);
        // 65000 ms is 65 s, shown as "( 01:05 )"; 3725000 ms is 3725 s, that is 1 h 2 min 5 s,
        // shown as "( 01:02:05 )".
        File other = recording("777_01-02-20-09-15-30.mp3", 3725000, true);
        // Not an mp3, so the list holds just the two recordings.
        assertTrue(new File(folder, "notes.txt").createNewFile());

        Activity screen = Robolectric.buildActivity(CallRecorderActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.mRecycleView);
        List<View> rows = rows(list);
        assertEquals(2, rows.size());
        // The name's date "05-03-21-14-30-00", read as dd-MM-yy-HH-mm-ss, is shown as "05/03/2021
        // 14:30:00".
        assertEquals("05/03/2021 14:30:00", text(row(rows, "Anna"), R.id.time));
        assertEquals("( 01:05 )", text(row(rows, "Anna"), R.id.duration));
        assertEquals("01/02/2020 09:15:30", text(row(rows, "777"), R.id.time));
        assertEquals("( 01:02:05 )", text(row(rows, "777"), R.id.duration));

        row(rows, "Anna").findViewById(R.id.ll).performClick();
        assertEquals("content://" + BuildConfig.APPLICATION_ID + ".provider/external_files/CallerPhoneRecorder/" + anna.getName(),
                shadowOf(screen).getNextStartedActivity().getDataString());

        menu(row(rows, "Anna"), R.id.share);
        // The started activity is a chooser; the send intent itself travels in EXTRA_INTENT.
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://" + BuildConfig.APPLICATION_ID + ".provider/external_files/CallerPhoneRecorder/" + anna.getName(), stream.toString());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The recording file was created empty, so a size of 0 shows the URI resolves to that
        // file.
        assertEquals(0, app.getContentResolver().openFileDescriptor(stream, "r").getStatSize());

        menu(row(rows, "777"), R.id.delete);
        assertFalse(other.exists());
        // Laid out again, because the deleted row goes away only after the adapter update.
        rows = rows(list);
        assertEquals(1, rows.size());
        assertEquals("Anna", text(rows.get(0), R.id.typeCall));
    }

    private static void rename(String typed) {
        // Acts on the dialog most recently shown, which is the rename dialog just opened from the
        // menu.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtBlock)).setText(typed);
        // The dialog reuses the block dialog's field and button ids.
        dialog.findViewById(R.id.block).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Renaming keeps the recording's date in the new name, refuses a blank name, and leaves the other recordings' dates alone. */
    @Test
    public void renameKeepsDateAndRefusesBlankName() throws Exception {
        assertTrue(folder.mkdirs());
        File first = recording("111_01-01-20-10-00-00.mp3", 1000, true);
        File renamed = recording("555_05-03-21-14-30-00.mp3", 65000, true);
        File third = recording("999_02-02-22-08-00-00.mp3", 1000, true);
        // The same date in milliseconds, in the default time zone, as it is expected to appear in
        // the new name.
        long date = new SimpleDateFormat("dd-MM-yy-HH-mm-ss").parse("05-03-21-14-30-00").getTime();
        // Expected rename result: the number, the date in milliseconds, "v1p", then the typed
        // name. Only its media info is registered, since the app creates the file.
        File work = recording("555_" + date + "v1pwork.mp3", 65000, false);
        recording("memo_v1p.mp3", 1000, true); // a name whose date can't be read

        Activity screen = Robolectric.buildActivity(CallRecorderActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.mRecycleView);
        menu(row(rows(list), "555"), R.id.rename);
        // A name of spaces only must be refused with a toast, leaving the dialog open and the file
        // unchanged.
        rename("   ");
        assertEquals("Please enter name!", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(renamed.exists());

        rename("work");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(renamed.exists());
        assertTrue(work.exists());
        List<View> rows = rows(list);
        // Four rows: the three dated recordings and memo_v1p.mp3.
        assertEquals(4, rows.size());
        // The renamed row shows the typed name plus ".mp3", but keeps the date taken from the old
        // name.
        assertEquals("05/03/2021 14:30:00", text(row(rows, "work.mp3"), R.id.time));
        assertEquals("01/01/2020 10:00:00", text(row(rows, "111"), R.id.time));
        assertEquals("02/02/2022 08:00:00", text(row(rows, "999"), R.id.time));
        assertTrue(first.exists() && third.exists());

        long firstDate = new SimpleDateFormat("dd-MM-yy-HH-mm-ss").parse("01-01-20-10-00-00").getTime();
        // Target for renaming 111 to a name that itself contains "_".
        recording("111_" + firstDate + "v1pmy_day.mp3", 1000, false);
        menu(row(rows, "111"), R.id.rename);
        rename("my_day"); // typed text with "_"
        List<String> times = new ArrayList<>();
        for (View row : rows(list)) times.add(text(row, R.id.time));
        assertEquals(4, times.size());
        // The 111 recording's date must survive a typed name containing "_".
        assertTrue(times.contains("01/01/2020 10:00:00"));
    }
}
