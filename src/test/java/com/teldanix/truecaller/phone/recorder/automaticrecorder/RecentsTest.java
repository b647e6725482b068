/*
 * Drives the recents tab of MainActivity and the RecentDetailActivity screen under Robolectric,
 * using calls and contacts inserted through PhoneData, then checks the rows, icons, visibility,
 * block list and started intents that result. Setup runs before each test: it grants the
 * permissions and dialer role, installs fresh phone data, resets the CallLogUtils singleton,
 * empties the shared block list and clears the FileProvider root cache, so no test sees another's
 * state. The screen is a RecyclerView of days, each holding its own RecyclerView of call rows; the
 * helpers reach a row by day and position, fake drags and menu taps, and pump the main looper.
 * Tests call idle after each action whose work is posted rather than run at once.
 */
package com.teldanix.truecaller.phone.recorder.automaticrecorder;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.CallLog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.BlockListManager;
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.BlockListManagerKt;
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.CallLogUtils;
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.DateUtils;
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.SessionManager;
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.main.MainActivity;
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.recent.CallLogInfo;
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.recent.RecentFragment;
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.recent.RecentViewModel;
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.recent.detail.RecentDetailActivity;
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.recorder.Audio;
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.recorder.DatabaseHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The recents tab of MainActivity, its rows, select mode and the call detail screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class RecentsTest {
    /**
     * The block list comes from a shared getter, so its contents outlive a test; setup removes
     * each stored number.
     */
    private final BlockListManager blockList = BlockListManagerKt.getBlockListManager();
    private Application app;
    private PhoneData phone;
    private MainActivity main;
    private RecentFragment recents;

    @Before
    public void phone() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Grants everything before the activity is built, as the screens read permissions and the
        // dialer role on launch.
        PhoneGrants.grantAll(app);
        phone = PhoneData.install();
        Field instance = CallLogUtils.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Empties the block list, since the select-mode test and the detail test assert its exact
        // contents.
        for (String number : blockList.getListBlock()) blockList.remove(number);
        // androidx FileProvider caches its roots statically, but every test has its own external storage dir.
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
    }

    /** daysAgo days back at hour:00:00.000 (a 10-second window boundary). */
    static long at(int daysAgo, int hour) {
        // Fixes today's time at hour:00:00.000, then steps back daysAgo days; for example, at(1,
        // 20) is yesterday at 20:00. Calendar.add carries the step over month and year ends.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_YEAR, -daysAgo);
        return c.getTimeInMillis();
    }

    private void record(String number, long date) {
        File file = new File(Environment.getExternalStorageDirectory(), "CallerPhoneRecorder/" + number + ".mp3");
        // Only a database row is added; no file is written, so the recorder icon and the play
        // intent depend on this row alone.
        new DatabaseHandler(app).addRecordFile(new Audio(number, file.getPath(), date, file.getParent()));
    }

    private static void idle() {
        // Each pass advances the main looper clock by one second and runs what is due, so work
        // posted by earlier work also runs, with up to three seconds of delay.
        for (int i = 0; i < 3; i++) ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private void openRecents() {
        // setup() takes the activity to resumed; page 1 of the ViewPager is the recents tab, and
        // the idle lets its fragment attach before the fragment list is searched.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1);
        idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof RecentFragment) recents = (RecentFragment) f;
        }
        // Drops intents started during launch, so started() later returns only those caused by the
        // test's own taps.
        shadowOf(main).clearNextStartedActivities();
    }

    private View view(int id) {
        return recents.requireView().findViewById(id);
    }

    private RecyclerView days() {
        return (RecyclerView) view(R.id.rvRecent);
    }

    private View row(int day, int i) {
        // findViewHolderForAdapterPosition returns null for positions not laid out, so a day and
        // its row must be on screen; the tall screen in Config lets many of them be laid out at
        // once.
        RecyclerView rows = days().findViewHolderForAdapterPosition(day).itemView.findViewById(R.id.rvDetail);
        return rows.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static int icon(View row) {
        // Compares by the resource id that Robolectric's drawable shadow records, so tests check
        // against R.drawable ids rather than against drawable objects.
        return shadowOf(((ImageView) row.findViewById(R.id.imgStatus)).getDrawable()).getCreatedFromResId();
    }

    private static void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        // One DOWN, then ten MOVE events 10 ms apart that cover the distance evenly, then an UP at
        // 120 ms; a pull from y 50 to 1500 moves 145 px a step.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
        // Idles afterwards so that the click, swipe action or refresh triggered by the gesture
        // runs before the test asserts.
        idle();
    }

    /** Robolectric does not run view animations: ends the refresh spinner's as the screen would. */
    private void endSpinnerAnimation() throws Exception {
        ViewGroup refresh = (ViewGroup) view(R.id.swipeRefresh);
        // onAnimationEnd is protected, so reflection is used to reach it; it is called on each
        // direct child of the refresh layout, and isRefreshing turns false only after this.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < refresh.getChildCount(); i++) end.invoke(refresh.getChildAt(i));
        idle();
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // Depth-first search that returns the first view of the type, checking the view itself
        // before its children, or null when none matches.
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Opens the recents menu and taps Delete (0), Share (1) or Block (2). */
    private void menu(int item) {
        view(R.id.btnMenu).performClick();
        idle();
        // The popup menu opens in a window of its own, so the newest window known to the window
        // manager shadow is taken as the menu; getChildAt(item) requires that its entries are laid
        // out.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(main.getWindowManager())).getViews();
        ListView list = find(windows.get(windows.size() - 1), ListView.class);
        list.performItemClick(list.getChildAt(item), item, item);
        idle();
    }

    private Intent started() {
        // Each call pops the oldest started intent not yet read, or returns null when none remain,
        // so every tap is checked against exactly one intent.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void callLogGroupedByDayWithCountsPlacesIconsAndRecordings() throws Exception {
        phone.addContact("Anna", null, "111");
        // 222 is unsaved and 111 is the contact Anna; Anna's three calls today run back to back
        // after 222, so they merge into a single row shown as Anna (3).
        long id = phone.addCall("222", at(0, 12), CallLog.Calls.INCOMING_TYPE, 30, null);
        ContentValues place = new ContentValues();
        place.put(CallLog.Calls.GEOCODED_LOCATION, "Hanoi");
        // The place is written by a direct update after the insert because addCall takes no place;
        // the row then shows it after Unsaved.
        app.getContentResolver().update(CallLog.Calls.CONTENT_URI, place, "_id = " + id, null);
        phone.addCall("111", at(0, 11), CallLog.Calls.OUTGOING_TYPE, 60, "Anna");
        phone.addCall("111", at(0, 10), CallLog.Calls.MISSED_TYPE, 0, "Anna");
        phone.addCall("111", at(0, 9), CallLog.Calls.INCOMING_TYPE, 5, "Anna");
        phone.addCall("111", at(1, 20), CallLog.Calls.MISSED_TYPE, 0, "Anna");
        phone.addCall("333", at(1, 19), CallLog.Calls.OUTGOING_TYPE, 9, null);
        // The recording is 2 s after the 222 call, inside its 10-second window, so only that row
        // shows the recorder icon.
        record("222", at(0, 12) + 2000);

        openRecents();
        assertEquals(2, days().getAdapter().getItemCount());
        assertEquals(DateUtils.Companion.getInstance().formatDate(at(0, 12)), text(days().getChildAt(0), R.id.tv));
        assertEquals(DateUtils.Companion.getInstance().formatDate(at(1, 20)), text(days().getChildAt(1), R.id.tv));
        View unsaved = row(0, 0), anna = row(0, 1);
        assertEquals("222", text(unsaved, R.id.tv_name));
        assertEquals("Unsaved, Hanoi", text(unsaved, R.id.tvPlace));
        assertEquals(R.drawable.vector_incoming_call, icon(unsaved));
        assertEquals(View.VISIBLE, unsaved.findViewById(R.id.imgRecorder).getVisibility());
        assertEquals("Anna (3)", text(anna, R.id.tv_name));
        assertEquals("Mobile", text(anna, R.id.tvPlace));
        // The merged Anna row shows the icon of its newest call, which is outgoing, even though it
        // also holds a missed and an incoming call.
        assertEquals(R.drawable.vector_outgoing_call, icon(anna));
        assertEquals(View.GONE, anna.findViewById(R.id.imgRecorder).getVisibility());
        assertEquals("Anna", text(row(1, 0), R.id.tv_name));
        assertEquals(R.drawable.vector_missed_call, icon(row(1, 0)));
        assertEquals("333", text(row(1, 1), R.id.tv_name));
        assertEquals("Unsaved", text(row(1, 1), R.id.tvPlace));

        // This call is newer than all the others but is not shown until the pull to refresh below
        // reloads the list.
        phone.addCall("444", at(0, 13), CallLog.Calls.OUTGOING_TYPE, 1, null);
        drag(view(R.id.swipeRefresh), 100, 50, 100, 1500); // pull to refresh
        assertTrue(((SwipeRefreshLayout) view(R.id.swipeRefresh)).isRefreshing());
        endSpinnerAnimation();
        assertFalse(((SwipeRefreshLayout) view(R.id.swipeRefresh)).isRefreshing());
        assertEquals("444", text(row(0, 0), R.id.tv_name));

        ((AppBarLayout) view(R.id.appBarLayout)).setExpanded(false, false); // the title scrolls away: the small header shows
        idle();
        assertEquals(View.VISIBLE, view(R.id.tvHeader).getVisibility());
        ((AppBarLayout) view(R.id.appBarLayout)).setExpanded(true, false);
        idle();
        assertEquals(View.GONE, view(R.id.tvHeader).getVisibility());

        // The model is made in its own store, apart from the fragment, and cleared at once; after
        // idling, its LiveData still holds no value.
        ViewModelStore store = new ViewModelStore(); // a cleared view model's loads stop
        RecentViewModel model = new ViewModelProvider(store, new ViewModelProvider.NewInstanceFactory()).get(RecentViewModel.class);
        store.clear();
        idle();
        assertNull(model.getListCateCallLogInfo().getValue());
    }

    @Test
    public void nextPageLoadsOnScroll() {
        // i / 7 is the day and i % 7 the minute step back from 20:00, so the 150 calls cover days
        // 0 to 21, and day 21 holds calls 147 to 149.
        for (int i = 0; i < 150; i++) { // 7 calls a day: the first page ends 2 calls into day 14, the second adds its rest
            phone.addCall("5" + i, at(i / 7, 20) - (i % 7) * 60000L, CallLog.Calls.OUTGOING_TYPE, 1, null);
        }
        openRecents();
        RecyclerView days = days();
        // Scrolling to the end starts the load of the next page; the second scroll, after idling,
        // reaches the new last item so that it is laid out.
        days.scrollToPosition(days.getAdapter().getItemCount() - 1);
        idle();
        days.scrollToPosition(days.getAdapter().getItemCount() - 1);
        idle();
        assertEquals(23, days.getAdapter().getItemCount());
        RecyclerView last = days.findViewHolderForAdapterPosition(22).itemView.findViewById(R.id.rvDetail);
        assertEquals(DateUtils.Companion.getInstance().formatDate(at(21, 20)),
                text(days.findViewHolderForAdapterPosition(22).itemView, R.id.tv));
        // Day 21 holds only calls 147, 148 and 149, hence three rows in the last day.
        assertEquals(3, last.getAdapter().getItemCount());
    }

    @Test
    public void recordingIconOnlyForThatCallsOwnRecording() {
        phone.addCall("222", at(0, 12), CallLog.Calls.INCOMING_TYPE, 30, null);
        phone.addCall("333", at(0, 11), CallLog.Calls.INCOMING_TYPE, 30, null);
        // Because 333 breaks the run, the missed 222 call is a separate row at position 2 instead
        // of merging with row 0.
        phone.addCall("222", at(0, 10), CallLog.Calls.MISSED_TYPE, 0, null);
        record("222", at(0, 12) + 2000);
        record("999", at(0, 10) + 1000); // another number's recording in the same 10 s as the missed call
        openRecents();
        assertEquals(View.VISIBLE, row(0, 0).findViewById(R.id.imgRecorder).getVisibility());
        // The 999 recording falls in the same 10-second window as the missed call, but the number
        // differs, so the row gets no icon.
        assertEquals(View.GONE, row(0, 2).findViewById(R.id.imgRecorder).getVisibility());
    }

    @Test
    public void rowActions() {
        phone.addContact("Anna", null, "111");
        phone.addCall("111", at(0, 12), CallLog.Calls.OUTGOING_TYPE, 60, "Anna");
        phone.addCall("222", at(0, 11), CallLog.Calls.INCOMING_TYPE, 30, null);
        record("222", at(0, 11) + 2000);
        openRecents();

        // Tapping a row opens its options; tapping another row closes the first, so only one row
        // is open at a time.
        row(0, 0).findViewById(R.id.viewNor).performClick();
        idle();
        assertEquals(View.VISIBLE, row(0, 0).findViewById(R.id.ln_option).getVisibility());
        assertEquals(View.GONE, row(0, 0).findViewById(R.id.btnAddToContact).getVisibility());
        row(0, 1).findViewById(R.id.viewNor).performClick();
        idle();
        assertEquals(View.GONE, row(0, 0).findViewById(R.id.ln_option).getVisibility());
        View second = row(0, 1);
        assertEquals(View.VISIBLE, second.findViewById(R.id.ln_option).getVisibility());
        // The add-to-contact button shows only on the unsaved number's row; Anna's row hides it.
        assertEquals(View.VISIBLE, second.findViewById(R.id.btnAddToContact).getVisibility());

        second.findViewById(R.id.btnCall).performClick();
        Intent call = started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:222", call.getDataString());
        second.findViewById(R.id.btnSms).performClick();
        Intent sms = started();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("sms:222", sms.getDataString());
        second.findViewById(R.id.btnInfo).performClick();
        Intent info = started();
        assertEquals(RecentDetailActivity.class.getName(), info.getComponent().getClassName());
        // The info button passes the row's CallLogInfo as the "object" extra, which openDetail
        // below copies.
        assertEquals("222", ((CallLogInfo) info.getParcelableExtra("object")).getNumber());
        second.findViewById(R.id.imgRecorder).performClick();
        Intent play = started();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("audio/*", play.getType());
        // The file path stored by record comes back at the end of the data URI, which is built
        // through FileProvider; this is why setup clears that provider's root cache.
        assertTrue(play.getDataString().endsWith("CallerPhoneRecorder/222.mp3"));

        View first = row(0, 0);
        // A drag to the right across a row places a call, and a drag to the left opens SMS; the
        // final null shows that no other intent was started.
        drag(first, 20, 20, first.getWidth() - 20, 20);
        assertEquals("tel:111", started().getDataString());
        drag(first, first.getWidth() - 20, 20, 20, 20);
        assertEquals("sms:111", started().getDataString());
        assertNull(started());
    }

    @Test
    public void selectModeShareBlockDeleteAndCancel() throws Exception {
        // Anna's two calls merge into row 0, leaving 222 at row 1 and 333 at row 2.
        phone.addCall("111", at(0, 12), CallLog.Calls.OUTGOING_TYPE, 60, "Anna");
        phone.addCall("111", at(0, 11), CallLog.Calls.MISSED_TYPE, 0, "Anna");
        phone.addCall("222", at(0, 10), CallLog.Calls.INCOMING_TYPE, 30, null);
        phone.addCall("333", at(0, 9), CallLog.Calls.INCOMING_TYPE, 30, null);
        openRecents();

        // Choosing Share enters select mode: the action bar shows with the label Share, the normal
        // option bar hides, and a checkbox appears on each row.
        menu(1);
        assertEquals("Share", text(recents.requireView(), R.id.btnMenuAction));
        assertEquals(View.VISIBLE, view(R.id.lnMenuAction).getVisibility());
        assertEquals(View.GONE, view(R.id.lnOption).getVisibility());
        row(0, 0).findViewById(R.id.checkbox).performClick();
        row(0, 1).findViewById(R.id.checkbox).performClick();
        assertEquals("2 selected", text(recents.requireView(), R.id.tvSelectionCount));
        view(R.id.btnMenuAction).performClick();
        idle();
        Intent share = started();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Each selected row becomes name: number plus a newline; an unsaved number uses itself as
        // the name.
        assertEquals("Anna: 111\n222: 222\n", share.getStringExtra(Intent.EXTRA_TEXT));
        // Carrying out the action ends select mode, bringing back the option bar and hiding the
        // checkboxes.
        assertEquals(View.VISIBLE, view(R.id.lnOption).getVisibility());
        assertEquals(View.GONE, row(0, 0).findViewById(R.id.checkbox).getVisibility());

        menu(2);
        row(0, 2).findViewById(R.id.checkbox).performClick();
        assertEquals("1 selected", text(recents.requireView(), R.id.tvSelectionCount));
        view(R.id.btnMenuAction).performClick();
        idle();
        assertEquals(Collections.singletonList("333"), blockList.getListBlock());

        menu(0);
        row(0, 0).findViewById(R.id.checkbox).performClick();
        // Deleting the merged Anna row removes both of its calls, leaving 2 of the 4.
        view(R.id.btnMenuAction).performClick();
        // The deletion reaches the call table later than a single idle, so this polls up to 20
        // times, 50 ms apart, stopping once two calls remain.
        for (int i = 0; i < 20 && phone.count("calls") > 2; i++) {
            SystemClock.sleep(50);
            idle();
        }
        idle();
        assertEquals(2, phone.count("calls"));
        assertEquals(2, ((RecyclerView) days().getChildAt(0).findViewById(R.id.rvDetail)).getAdapter().getItemCount());
        assertEquals("222", text(row(0, 0), R.id.tv_name));

        menu(1);
        row(0, 0).findViewById(R.id.checkbox).performClick();
        view(R.id.btnMenuCancel).performClick();
        idle();
        assertEquals(View.VISIBLE, view(R.id.lnOption).getVisibility());
        assertEquals(View.GONE, view(R.id.lnMenuAction).getVisibility());
        assertEquals(View.GONE, row(0, 0).findViewById(R.id.checkbox).getVisibility());

        menu(1); // a refresh leaves select mode, and its selection with it
        row(0, 0).findViewById(R.id.checkbox).performClick();
        drag(view(R.id.swipeRefresh), 100, 50, 100, 1500);
        endSpinnerAnimation();
        assertEquals(View.GONE, view(R.id.lnMenuAction).getVisibility());
        assertEquals(View.GONE, row(0, 0).findViewById(R.id.checkbox).getVisibility());
        // After the refresh, ticking one row counts 1, which shows the earlier selection was
        // dropped.
        menu(1);
        row(0, 1).findViewById(R.id.checkbox).performClick();
        assertEquals("1 selected", text(recents.requireView(), R.id.tvSelectionCount));
    }

    private RecentDetailActivity openDetail(String number) {
        CallLogInfo info = null;
        // Takes the first row for the number from page 0, which is the newest merged one, and
        // passes it the way the info button does; info stays null if no row matches.
        for (CallLogInfo call : CallLogUtils.getInstance(app).loadCallLogData(0)) {
            if (info == null && call.getNumber().equals(number)) info = call;
        }
        Intent intent = new Intent(app, RecentDetailActivity.class).putExtra("object", info);
        RecentDetailActivity detail = Robolectric.buildActivity(RecentDetailActivity.class, intent).setup().get();
        idle();
        return detail;
    }

    @Test
    public void detailHistoryBlockToggleAndInterstitialOncePerSession() {
        phone.addCall("111", at(0, 12), CallLog.Calls.INCOMING_TYPE, 125, "Anna");
        phone.addCall("222", at(0, 11), CallLog.Calls.INCOMING_TYPE, 5, null);
        // 125 s shows as 02 min, 05 sec and 3600 s as 60 min, 00 sec, while a missed call shows no
        // duration; the history lists only 111's calls, newest first.
        phone.addCall("111", at(1, 12), CallLog.Calls.OUTGOING_TYPE, 3600, "Anna");
        phone.addCall("111", at(2, 12), CallLog.Calls.MISSED_TYPE, 0, "Anna");

        RecentDetailActivity detail = openDetail("111");
        Dialog progress = ShadowDialog.getLatestDialog();
        // A progress dialog was created but is no longer showing, and the saved-detail key stays
        // empty.
        assertTrue(progress != null && !progress.isShowing()); // the ad was tried; the stand-in has none
        assertEquals("", SessionManager.getInstance().dialer_getKeySaveDetail());
        assertEquals("Anna", ((TextView) detail.findViewById(R.id.tvName)).getText().toString());
        RecyclerView history = detail.findViewById(R.id.rvHistory);
        List<String> statuses = new ArrayList<>();
        for (int i = 0; i < history.getChildCount(); i++) statuses.add(text(history.getChildAt(i), R.id.tvStatus));
        assertEquals(Arrays.asList("Incoming call, 02 min, 05 sec", "Outgoing call, 60 min, 00 sec", "Missed call"), statuses);

        TextView block = detail.findViewById(R.id.btnBlock);
        assertEquals("Block", block.getText().toString());
        // Block and Unblock toggle both the label and the number's entry in the block list.
        block.performClick();
        assertEquals("Unblock", block.getText().toString());
        assertEquals(Collections.singletonList("111"), blockList.getListBlock());
        block.performClick();
        assertEquals("Block", block.getText().toString());
        assertTrue(blockList.getListBlock().isEmpty());
        // Share sends the bare number as EXTRA_TEXT.
        detail.findViewById(R.id.btnShare).performClick();
        assertEquals("111", shadowOf(detail).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

        SessionManager.getInstance().dialer_setKeySaveDetail("1"); // as after a shown ad
        ShadowDialog.reset();
        openDetail("111");
        // With the key set to "1", reopening the screen creates no dialog at all, so the ad
        // attempt happens once per session.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
