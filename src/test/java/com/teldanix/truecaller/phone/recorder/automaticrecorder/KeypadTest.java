/*
 * Drives the dialer keypad tab of MainActivity under Robolectric: keys are pressed, the typed text
 * and contact results are read back, and the call intents the buttons start are checked. Each test
 * fills a fresh PhoneData provider, and for dual SIM sets the telephony shadow and phone accounts,
 * before start() builds the activity, so the layout checked right after start reflects them.
 * Helpers idle the main looper after input so posted work has run before the test asserts.
 */
package com.teldanix.truecaller.phone.recorder.automaticrecorder;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.teldanix.truecaller.phone.recorder.automaticrecorder.custom.DualSimBottomSheetFragment;
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.dialer.TelephonyInfo;
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The keypad tab of MainActivity (KeyboardFragment). */
@RunWith(RobolectricTestRunner.class)
public class KeypadTest {
    private Application app;
    /**
     * The provider the keypad's contact search reads, installed fresh for each test.
     */
    private PhoneData phone;
    private MainActivity main;

    @Before
    public void phone() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PhoneGrants.grantAll(app);
        phone = PhoneData.install();
        // TelephonyInfo keeps its singleton in a static field that outlives a test. Nulling it
        // before start() makes its next use see this test's TelephonyManager, including what
        // dualSim() set on it.
        java.lang.reflect.Field instance = TelephonyInfo.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null); // holds the previous test's TelephonyManager
    }

    private void start() {
        // setup() takes the activity through create, start and resume. Idling a second afterwards
        // runs tasks posted or delayed up to then.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private void press(int... keys) {
        // Keys are typed by toggling the pressed state, as a touch does, not by performClick. The
        // looper is idled once after the whole sequence, so work posted by the keys has run before
        // the caller asserts.
        for (int key : keys) {
            View view = main.findViewById(key);
            view.setPressed(true);
            view.setPressed(false);
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** A long press of 0: the touch types 0, the long click turns it into '+'. */
    private void longPressZero() {
        View zero = main.findViewById(R.id.key0);
        zero.setPressed(true);
        zero.performLongClick();
        zero.setPressed(false);
    }

    private String digits() {
        return ((TextView) main.findViewById(R.id.edtDialerKeypad)).getText().toString();
    }

    private View resultRow(int position) {
        RecyclerView results = main.findViewById(R.id.rvResult);
        // RecyclerView binds rows only during layout, and a Robolectric view has no size until
        // measured. A fixed 480×800 pass is therefore forced before asking for the holder, since
        // an unbound position gives no holder.
        results.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 480, 800);
        return results.findViewHolderForAdapterPosition(position).itemView;
    }

    private void dualSim() {
        // Two active modems with both SIMs ready: the setting under which start() shows
        // groupDualSim instead of btnCall.
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setPhoneCount(2);
        shadowOf(telephony).setActiveModemCount(2);
        shadowOf(telephony).setSimState(0, TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setSimState(1, TelephonyManager.SIM_STATE_READY);
    }

    private PhoneAccountHandle account(String id) {
        // Registers an enabled call-provider account whose id is also its label. The handle is
        // returned so a call intent's account extra can be compared with it.
        PhoneAccountHandle handle = new PhoneAccountHandle(new ComponentName("com.android.phone", "Telephony"), id);
        app.getSystemService(TelecomManager.class).registerPhoneAccount(PhoneAccount.builder(handle, id)
                .setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER).setIsEnabled(true).build());
        return handle;
    }

    @Test
    public void typeBackspacePlusAndCallOnSingleSim() {
        start();
        // With one SIM and nothing typed, only the single call button shows. Backspace is hidden
        // but keeps its space (INVISIBLE, not GONE).
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnCall).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.groupDualSim).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.btnBackspace).getVisibility());

        longPressZero();
        press(R.id.key4, R.id.key4, R.id.key1);
        // The long-pressed 0 became '+', then 4, 4 and 1 followed, giving "+441". One backspace
        // drops the last character.
        assertEquals("+441", digits());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnBackspace).getVisibility());
        main.findViewById(R.id.btnBackspace).performClick();
        assertEquals("+44", digits());

        main.findViewById(R.id.btnCall).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel", call.getData().getScheme());
        // The scheme-specific part comes back decoded, so the '+' reads back as typed.
        assertEquals("+44", call.getData().getSchemeSpecificPart());
    }

    @Test
    public void dualSimResultOpensSimChooserAndSimButtonsPickTheAccount() {
        dualSim();
        PhoneAccountHandle sim1 = account("sim1");
        PhoneAccountHandle sim2 = account("sim2");
        phone.addContact("Anna", null, "+1 (234) 555-0100");
        start();
        assertEquals(View.GONE, main.findViewById(R.id.btnCall).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.groupDualSim).getVisibility());

        press(R.id.key2, R.id.key3, R.id.key4);
        // "234" matches Anna through the "(234)" in her number, so row 0 is her.
        resultRow(0).performClick();
        ShadowLooper.idleMainLooper();
        Fragment chooser = main.getSupportFragmentManager().findFragmentByTag("DualSimBottomSheetFragment");
        assertNotNull(chooser);
        assertEquals(DualSimBottomSheetFragment.class, chooser.getClass());
        // On dual SIM a result tap opens the chooser instead of calling, so no activity has
        // started yet.
        assertNull(shadowOf(main).getNextStartedActivity());

        ((DialogFragment) chooser).getDialog().findViewById(R.id.btnSim1).performClick();
        // The SIM-button call is read from the application's shadow, not the activity's. The
        // contact's number keeps its punctuation, and the first account rides in the extra.
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("+1 (234) 555-0100", call.getData().getSchemeSpecificPart());
        assertEquals(sim1, call.getParcelableExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE));

        // The keypad's own SIM 2 button calls the typed digits, not the contact's number.
        main.findViewById(R.id.btnCallSim2).performClick();
        call = shadowOf(app).getNextStartedActivity();
        assertEquals("234", call.getData().getSchemeSpecificPart());
        assertEquals(sim2, call.getParcelableExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE));
    }

    @Test
    public void typedDigitsListMatchingContactsAndTapCallsFirstNumber() {
        phone.addContact("Anna", null, "+1 (234) 555-0100", "999");
        phone.addContact("Bob", null, "777 1234");
        phone.addContact("Carl", null, "555 0199");
        start();
        press(R.id.key2, R.id.key3, R.id.key4);
        RecyclerView results = main.findViewById(R.id.rvResult);
        assertEquals(View.VISIBLE, results.getVisibility());
        // For "234", Anna matches on "(234)" and Bob on "1234". Carl's "555 0199" does not match,
        // which leaves two rows.
        assertEquals(2, results.getAdapter().getItemCount());
        View bob = resultRow(1);
        assertEquals("Bob", ((TextView) bob.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("777 1234", ((TextView) bob.findViewById(R.id.tv_phone_number)).getText().toString());
        assertEquals("Anna", ((TextView) resultRow(0).findViewById(R.id.tv_name)).getText().toString());

        // Tapping Anna's row calls her first number, not the second "999".
        resultRow(0).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("+1 (234) 555-0100", call.getData().getSchemeSpecificPart());

        // An upward drag of the list (y 400 to 200) hides the keypad board and shows the button
        // that reopens it.
        drag(results);
        assertEquals(View.GONE, main.findViewById(R.id.lnMainBoard).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnOpenDialpad).getVisibility());
        main.findViewById(R.id.btnOpenDialpad).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, main.findViewById(R.id.lnMainBoard).getVisibility());

        // a result that comes once the keypad's view is gone (its tab left) waits for the view to return
        main.findViewById(R.id.key5).setPressed(true);
        main.findViewById(R.id.key5).setPressed(false);
        ViewPager pager = main.findViewById(R.id.viewPager);
        // Switching without smooth scroll happens at once. The idles let the keypad page's view go
        // and come back before the check.
        pager.setCurrentItem(2, false);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        pager.setCurrentItem(0, false);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The digits are now "2345". Only Anna's number holds it once spaces and punctuation are
        // skipped (1 2345 550100); Bob's 7771234 and Carl's 5550199 do not, so one row remains.
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.rvResult)).getAdapter().getItemCount());
    }

    private static void drag(View list) {
        // Sends one down, move, up gesture straight to the list at x 100. It moves up 200 pixels
        // over 100 ms of event time.
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 400, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 100, 200, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, 100, 200, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Rules under the keypad: '#' and '*' survive into the call, clearing the digits empties the results. */
    @Test
    public void serviceCodesKeepHashAndClearingEmptiesResults() {
        phone.addContact("Anna", null, "555 0600");
        start();
        // key10 types '*' and key11 types '#', so this sequence gives "*#06#".
        press(R.id.key10, R.id.key11, R.id.key0, R.id.key6, R.id.key11);
        assertEquals("*#06#", digits());
        main.findViewById(R.id.btnCall).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals("*#06#", call.getData().getSchemeSpecificPart());
        // In the raw URI each '#' is escaped as %23, so it stays part of the number instead of
        // starting a fragment.
        assertEquals("tel:*%2306%23", call.getData().toString());

        RecyclerView results = main.findViewById(R.id.rvResult);
        assertEquals(1, results.getAdapter().getItemCount()); // "06" is in 555 0600
        // Five backspaces remove all five characters. Once the text is empty, the adapter holds no
        // rows and the list and backspace both go INVISIBLE.
        for (int i = 0; i < 5; i++) main.findViewById(R.id.btnBackspace).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("", digits());
        assertEquals(0, results.getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, results.getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.btnBackspace).getVisibility());
    }
}
