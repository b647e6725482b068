/*
 * Drives CallService through its real in-call binder. Telecom builds the service, binds it and
 * installs a proxy adapter that logs each request the app sends back, with its arguments. Calls
 * are added and updated as ParcelableCall objects, and the main looper is idled after each one so
 * the screens and OngoingCall have caught up before the asserts. OngoingCall and
 * IncomingCallReceiver keep state in their companions that survives between tests, so setUp resets
 * it along with the block list. A separate path sends phone-state broadcasts to check the
 * missed-call notice without Telecom.
 */
package com.teldanix.truecaller.phone.recorder.automaticrecorder;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.Settings;
import android.telecom.Call;
import android.telecom.InCallService;
import android.telecom.ParcelableCall;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.telecom.IInCallAdapter;
import com.android.internal.telecom.IInCallService;
import com.teldanix.truecaller.phone.recorder.automaticrecorder.service.CallService;
import com.teldanix.truecaller.phone.recorder.automaticrecorder.service.IncomingCallReceiver;
import com.teldanix.truecaller.phone.recorder.automaticrecorder.service.OngoingCall;
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.BlockListManager;
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.BlockListManagerKt;
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.call.CallActivity;
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.call.IncomingCallActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.reactivex.subjects.BehaviorSubject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Incoming call, outgoing/active call, missed call notice. */
@RunWith(RobolectricTestRunner.class)
public class CallTest {
    private Application app;
    private final BlockListManager blockList = BlockListManagerKt.getBlockListManager();

    /** Telecom's side of the in-call service: it binds CallService, adds/updates calls and records what the app asks of it. */
    static final class Telecom {
        /**
         * Each adapter call is logged as the method name plus its arguments. For example,
         * answerCall[1, 0] means call id 1 with video state 0.
         */
        final List<String> requests = new ArrayList<>();
        /**
         * The binder returned by onBind. Tests call addCall and updateCall on it the way the
         * system would.
         */
        final IInCallService binder;

        Telecom() throws Exception {
            CallService service = Robolectric.buildService(CallService.class).create().get();
            // onBind is given the InCallService action intent so that it hands back the in-call
            // binder.
            binder = IInCallService.Stub.asInterface(service.onBind(new Intent(InCallService.SERVICE_INTERFACE)));
            binder.setInCallAdapter((IInCallAdapter) Proxy.newProxyInstance(IInCallAdapter.class.getClassLoader(),
                    new Class<?>[]{IInCallAdapter.class}, (proxy, method, args) -> {
                        // Object methods such as hashCode also reach the handler. They are not
                        // logged, and hashCode gets 0 because null could not be unboxed to an int.
                        if (method.getDeclaringClass() != IInCallAdapter.class) return method.getName().equals("hashCode") ? 0 : null;
                        // Only IInCallAdapter methods are recorded, in the order the app calls
                        // them.
                        requests.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                        return null;
                    }));
            // InCallService handles binder calls through messages on the main looper. Idling runs
            // the adapter setup before any call is added.
            ShadowLooper.idleMainLooper();
        }

        /**
         * These shortcuts serve the single-call tests and always use call id 1.
         */
        void add(int state, String number) throws Exception {
            add("1", state, number);
        }

        void update(int state, String number) throws Exception {
            update("1", state, number);
        }

        void add(String id, int state, String number) throws Exception {
            // Idling delivers the queued addCall and also runs whatever the app posts in response,
            // such as starting a screen.
            binder.addCall(call(id, state, number));
            ShadowLooper.idleMainLooper();
        }

        void update(String id, int state, String number) throws Exception {
            binder.updateCall(call(id, state, number));
            ShadowLooper.idleMainLooper();
        }

        /** A null number is a withheld one: the call has no address. */
        private static ParcelableCall call(String id, int state, String number) {
            return new ParcelableCall.ParcelableCallBuilder().setId(id).setState(state)
                    .setHandle(number == null ? null : Uri.parse("tel:" + number))
                    .setChildCallIds(Collections.<String>emptyList()).setConferenceableCallIds(Collections.<String>emptyList())
                    .createParcelableCall();
        }
    }

    @Before
    public void setUp() {
        // The application is fetched fresh for each test.
        app = RuntimeEnvironment.getApplication();
        // Grants every permission in PhoneGrants.PERMISSIONS before each test.
        shadowOf(app).grantPermissions(PhoneGrants.PERMISSIONS);
        ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
        // Blocked numbers are stored and outlive a test, so the list is emptied.
        for (String number : blockList.getListBlock()) blockList.remove(number);
        // Clears any call left by a previous test before a new Telecom adds one.
        new OngoingCall().setCall(null);
        // A fresh BehaviorSubject drops the last emitted state, which a new subscriber would
        // otherwise receive immediately.
        OngoingCall.Companion.setState(BehaviorSubject.<Integer>create());
        // IncomingCallReceiver keeps the ring and answer flags and the caller number in its
        // companion. They are reset so the missed-call tests start with no call in progress.
        IncomingCallReceiver.Companion.setRing(false);
        IncomingCallReceiver.Companion.setCallReceived(false);
        IncomingCallReceiver.Companion.setCallerPhoneNumber("");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private <T extends Activity> T open(Class<T> type) {
        // Pops the application's next started intent and checks that it targets the expected
        // screen. The activity is then built with that same intent, so its data and extras reach
        // it as they would from the service.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private List<Notification> notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    /** The centre pixel of the image view's bitmap once Glide has loaded into it (real pixels: NATIVE graphics). */
    private static int centrePixel(ImageView view) throws InterruptedException {
        // Polls up to 250 times at 20 ms each, about five seconds, idling the main looper every
        // time, until the centre pixel turns red. Glide decodes off the main thread, so only a
        // real wait lets it finish. A timeout returns the last pixel read, and the assertion then
        // fails on it.
        int pixel = 0;
        for (int i = 0; i < 250 && pixel != Color.RED; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
            pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        }
        return pixel;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void ringingCallShowsCallerAndAnswerOpensCallScreen() throws Exception {
        // A 40x40 red PNG in the cache directory serves as the contact photo. Its file URI is
        // stored with Anna's contact for the incoming screen to load.
        File photo = new File(app.getCacheDir(), "anna.png");
        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PhoneData.install().addContact("Anna", Uri.fromFile(photo).toString(), "123");
        Telecom telecom = new Telecom();
        // Adding a ringing call makes CallService start IncomingCallActivity.
        telecom.add(Call.STATE_RINGING, "123");

        IncomingCallActivity incoming = open(IncomingCallActivity.class);
        // The number 123 matches Anna's contact, so her name is shown instead of the number.
        assertEquals("Anna", text(incoming, R.id.tv_phone_number));
        assertEquals(Color.RED, centrePixel(incoming.findViewById(R.id.img_contact)));
        incoming.findViewById(R.id.btnAnswer).performClick();

        // Answering sends one answerCall for id 1, then opens CallActivity with the tel: URI and
        // finishes the incoming screen.
        assertEquals(Collections.singletonList("answerCall[1, 0]"), telecom.requests);
        Intent next = shadowOf(incoming).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("tel:123", next.getDataString());
        assertTrue(incoming.isFinishing());
    }

    @Test
    public void withheldRingingCallShowsAndCanBeAnswered() throws Exception {
        Telecom telecom = new Telecom();
        // A null number gives a call with no handle. The incoming screen must still open and
        // answer it.
        telecom.add(Call.STATE_RINGING, null);
        IncomingCallActivity incoming = open(IncomingCallActivity.class);
        incoming.findViewById(R.id.btnAnswer).performClick();
        assertEquals(Collections.singletonList("answerCall[1, 0]"), telecom.requests);
        assertEquals(CallActivity.class.getName(), shadowOf(incoming).getNextStartedActivity().getComponent().getClassName());
    }

    /** A waiting call is tracked while it rings; once rejected, the controls act on the first call again. */
    @Test
    public void rejectedWaitingCallLeavesTheActiveCallTracked() throws Exception {
        Telecom telecom = new Telecom();
        // Call 1 is active, then call 2 rings and call 1 goes on hold. The shared state follows
        // the ringing call.
        telecom.add(Call.STATE_ACTIVE, "555");
        telecom.add("2", Call.STATE_RINGING, "777");
        telecom.update(Call.STATE_HOLDING, "555");
        assertEquals(Call.STATE_RINGING, (int) OngoingCall.Companion.getState().getValue());

        // When call 2 disconnects, OngoingCall falls back to call 1 and its HOLDING state, and a
        // hangup then targets id 1.
        telecom.update("2", Call.STATE_DISCONNECTED, "777");
        assertEquals("tel:555", OngoingCall.Companion.getCall().getDetails().getHandle().toString());
        assertEquals(Call.STATE_HOLDING, (int) OngoingCall.Companion.getState().getValue());
        OngoingCall.Companion.getInstance().hangup();
        assertEquals(Collections.singletonList("disconnectCall[1]"), telecom.requests);
    }

    @Test
    public void blockedRingingCallIsDisconnectedAndNotified() throws Exception {
        // The block list is read when the call is added. A listed number is disconnected at once,
        // no screen opens, and a notification names the number.
        blockList.blockNumber("123");
        Telecom telecom = new Telecom();
        telecom.add(Call.STATE_RINGING, "123");

        assertEquals(Collections.singletonList("disconnectCall[1]"), telecom.requests);
        assertNull(shadowOf(app).getNextStartedActivity());
        Notification notice = notifications().get(0);
        assertEquals("Blocked call", notice.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Blocked call from 123", notice.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void rejectingIncomingCallHangsUp() throws Exception {
        Telecom telecom = new Telecom();
        telecom.add(Call.STATE_RINGING, "123");
        IncomingCallActivity incoming = open(IncomingCallActivity.class);
        assertEquals("123", text(incoming, R.id.tv_phone_number));

        // The hang-up button on the incoming screen rejects the call with disconnectCall and
        // closes the screen.
        incoming.findViewById(R.id.btn_hangup_outgoing).performClick();
        assertEquals(Collections.singletonList("disconnectCall[1]"), telecom.requests);
        assertTrue(incoming.isFinishing());
    }

    @Test
    public void outgoingCallShowsStateAndHangsUp() throws Exception {
        Telecom telecom = new Telecom();
        // The state label reads Connecting, then Active after the update. The call timer becomes
        // visible only once the call is active.
        telecom.add(Call.STATE_CONNECTING, "555");
        CallActivity screen = open(CallActivity.class);
        assertEquals("555", text(screen, R.id.tv_phone_number));
        assertEquals("Connecting", text(screen, R.id.callInfo));

        telecom.update(Call.STATE_ACTIVE, "555");
        assertEquals("Active", text(screen, R.id.callInfo));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_time_call_create).getVisibility());

        screen.findViewById(R.id.btn_hangup_outgoing).performClick();
        assertEquals(Collections.singletonList("disconnectCall[1]"), telecom.requests);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void controlsActOnlyOnceCallIsActive() throws Exception {
        Telecom telecom = new Telecom();
        telecom.add(Call.STATE_CONNECTING, "555");
        CallActivity screen = open(CallActivity.class);
        AudioManager audio = app.getSystemService(AudioManager.class);

        // Before the call is active, the microphone, hold and keypad buttons do nothing: the mic
        // stays unmuted, the keypad stays hidden and no adapter request is sent.
        screen.findViewById(R.id.btnMicro).performClick();
        screen.findViewById(R.id.btnHold).performClick();
        screen.findViewById(R.id.btnKeypad).performClick();
        assertFalse(audio.isMicrophoneMute());
        assertEquals(View.GONE, screen.findViewById(R.id.layout_keypad).getVisibility());
        assertTrue(telecom.requests.isEmpty());

        // Once the call is active, mute and speaker change AudioManager and hold sends holdCall.
        telecom.update(Call.STATE_ACTIVE, "555");
        screen.findViewById(R.id.btnMicro).performClick();
        screen.findViewById(R.id.btnSpeaker).performClick();
        screen.findViewById(R.id.btnHold).performClick();
        screen.findViewById(R.id.btnKeypad).performClick();
        assertTrue(audio.isMicrophoneMute());
        assertTrue(audio.isSpeakerphoneOn());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_keypad).getVisibility());
        // The DTMF tone follows the pressed state, not a click: pressing sends playDtmfTone and
        // releasing sends stopDtmfTone, and the digit is typed into the field.
        screen.findViewById(R.id.key5).setPressed(true);
        screen.findViewById(R.id.key5).setPressed(false);
        assertEquals("5", text(screen, R.id.edtDialerKeypad));
        assertEquals(Arrays.asList("holdCall[1]", "playDtmfTone[1, 5]", "stopDtmfTone[1]"), telecom.requests);
    }

    /** Seconds the call timer goes on by in 2.5 s of the call: 2 while one timer ticks, 0 frozen, 4 double. */
    private static int ticksOver2500ms(CallActivity screen) throws InterruptedException {
        // Thread.sleep does not move Robolectric's shadowed clock. Only a timer running in real
        // time can raise the count here, and idling then runs what it posted to the main looper.
        int before = screen.getCount();
        Thread.sleep(2500);
        ShadowLooper.idleMainLooper();
        return screen.getCount() - before;
    }

    @Test
    public void holdUndoesTimerGoesOnAndKeysSendDigitsWithTonesOff() throws Exception {
        // Turns off dialing tones in system settings, to show that key presses still send DTMF to
        // the call.
        Settings.System.putInt(app.getContentResolver(), Settings.System.DTMF_TONE_WHEN_DIALING, 0);
        Telecom telecom = new Telecom();
        telecom.add(Call.STATE_CONNECTING, "555");
        // An ActivityController is kept so the test can cycle the screen's lifecycle.
        ActivityController<CallActivity> controller =
                Robolectric.buildActivity(CallActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        CallActivity screen = controller.get();
        try {
            // Hold and unhold each send one request, and the screen follows Telecom's HOLDING and
            // ACTIVE updates in between.
            telecom.update(Call.STATE_ACTIVE, "555");
            screen.findViewById(R.id.btnHold).performClick();
            telecom.update(Call.STATE_HOLDING, "555");
            screen.findViewById(R.id.btnHold).performClick();
            telecom.update(Call.STATE_ACTIVE, "555");
            assertEquals(Arrays.asList("holdCall[1]", "unholdCall[1]"), telecom.requests);
            // The count is sampled after unhold, after a stop/restart and after a pause/resume.
            // Each must rise by 1 to 3, which allows for scheduling slack around the expected 2
            // from exactly one running timer.
            int held = ticksOver2500ms(screen);
            controller.pause().stop().restart().resume();
            int restarted = ticksOver2500ms(screen);
            controller.pause().resume();
            int resumed = ticksOver2500ms(screen);
            for (int ticks : new int[]{held, restarted, resumed}) assertTrue("ticks " + ticks, ticks >= 1 && ticks <= 3);
            // The label reads mm:ss and lags the counter by one. For example, a count of 8 shows
            // 00:07.
            String shown = text(screen, R.id.tv_time_call_create);
            assertEquals(screen.getCount() - 1, Integer.parseInt(shown.substring(0, 2)) * 60 + Integer.parseInt(shown.substring(3)));

            // With tones turned off in settings, key 5 still sends its DTMF pair to the call after
            // the hold requests.
            screen.findViewById(R.id.btnKeypad).performClick();
            screen.findViewById(R.id.key5).setPressed(true);
            screen.findViewById(R.id.key5).setPressed(false);
            assertEquals(Arrays.asList("holdCall[1]", "unholdCall[1]", "playDtmfTone[1, 5]", "stopDtmfTone[1]"), telecom.requests);
        } finally {
            // Runs the screen through to destroy even when an assertion fails.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void callScreenClosesWhenOtherSideHangsUp() throws Exception {
        Telecom telecom = new Telecom();
        telecom.add(Call.STATE_CONNECTING, "555");
        CallActivity screen = open(CallActivity.class);

        // A disconnect from the other side shows the state and finishes the screen, with no
        // request from the app.
        telecom.update(Call.STATE_DISCONNECTED, "555");
        assertEquals("Disconnected", text(screen, R.id.callInfo));
        assertTrue(screen.isFinishing());
    }

    private void phoneState(String state, String number) {
        // Sends the phone-state broadcast with the state extra. The incoming-number extra is added
        // only when a number is given.
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state);
        if (number != null) intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void ringingThenIdlePostsMissedCall() {
        // Ringing alone posts nothing. Going idle without an off-hook state posts the missed-call
        // notice with the number from the ringing state.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "555");
        assertTrue(notifications().isEmpty());
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);

        Notification notice = notifications().get(0);
        assertEquals("Missed a call", notice.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Missed a call from 555", notice.extras.getString(Notification.EXTRA_TEXT));
    }

    /** An answered call is not missed, and it must not hide the next call that is missed. */
    @Test
    public void answeredCallPostsNoneAndNextMissedCallStillDoes() {
        // An off-hook state between ringing and idle marks 555 as answered. Idle must clear that
        // mark, or 777, which only rings, would also count as answered and post nothing.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "555");
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertTrue(notifications().isEmpty());

        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "777");
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertEquals(1, notifications().size());
        assertEquals("Missed a call from 777", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
    }
}
