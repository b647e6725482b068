/*
 * Drives the app's start-up screens under Robolectric. Each test first sets up grants and the
 * accessibility switch through PhoneGrants, then builds a screen and reads which activity it
 * started or asked a result from. It feeds results back with receiveResult to walk the route from
 * the splash screen, through the recording-service request and the default-dialer request, to
 * MainActivity. MainActivity is checked for its three tabs and for sending the user back to the
 * dialer request on resume once a grant is gone.
 */
package com.teldanix.truecaller.phone.recorder.automaticrecorder;

import android.app.Activity;
import android.app.Application;
import android.app.role.RoleManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import androidx.viewpager.widget.ViewPager;

import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.SessionManager;
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.main.MainActivity;
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.main.RequestAccessibilityServiceActivity;
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.main.RequestDefaultDialerActivity;
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.main.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** App start, splash routing, the accessibility and default-dialer requests, the main tabs. */
@RunWith(RobolectricTestRunner.class)
public class AppFlowTest {
    /**
     * The Robolectric application, fetched again before each test. Grants, denials and shadows are
     * applied to it.
     */
    private Application app;

    @Before
    public void phone() {
        app = RuntimeEnvironment.getApplication();
        // Moves the shadowed system clock five minutes forward before each test, so clock readings
        // taken by the screens start well above zero.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
    }

    private void grantAll() {
        PhoneGrants.grantAll(app);
    }

    /** The screen the activity opened last, or null. */
    private static String startedClass(Activity activity) {
        // Pops started intents until one names a component and returns that class name.
        // Action-only intents, such as a settings request, are consumed along the way. Null means
        // no popped intent named a screen.
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            if (next.getComponent() != null) return next.getComponent().getClassName();
        }
        return null;
    }

    private SplashActivity splashAfterAd() {
        // setup() runs create, start and resume.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Idling after setup() runs what the splash posted to the main looper, so the tests read
        // the screens it starts only after the ad step has run.
        ShadowLooper.idleMainLooper(); // the ad stand-in reports no fill
        return splash;
    }

    @Test
    public void appStartKeepsInstanceAndSession() {
        // The application object is kept as a singleton, and SessionManager gives back the value
        // just stored.
        assertSame(app, MyApplication.getInstance());
        SessionManager.getInstance().dialer_setKeySaveDetail("1");
        assertEquals("1", SessionManager.getInstance().dialer_getKeySaveDetail());
    }

    @Test
    public void splashOpensMainWhenThePhoneGrantsAll() {
        // With every grant and the recording service already on, the splash goes straight to
        // MainActivity and finishes.
        grantAll();
        PhoneGrants.enableAccessibility(app);
        SplashActivity splash = splashAfterAd();
        assertEquals(MainActivity.class.getName(), startedClass(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashAsksForRecordingServiceThenDefaultDialer() {
        // With nothing granted, the splash first asks for the recording service as a result
        // request.
        SplashActivity splash = splashAfterAd();
        ShadowActivity.IntentForResult request = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(RequestAccessibilityServiceActivity.class.getName(), request.intent.getComponent().getClassName());

        // An OK result moves on to the default-dialer request, and the splash finishes.
        shadowOf(splash).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(RequestDefaultDialerActivity.class.getName(), startedClass(splash));
        assertTrue(splash.isFinishing());

        // A fresh splash is built because the first one has finished. This one gets CANCELED for
        // the same request.
        SplashActivity refused = splashAfterAd();
        shadowOf(refused).receiveResult(shadowOf(refused).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // nothing opened after the request itself
        assertEquals(RequestAccessibilityServiceActivity.class.getName(), startedClass(refused));
        // A refusal still finishes the splash.
        assertTrue(refused.isFinishing());
    }

    @Test
    public void recordingServiceRequestReturnsOkOnceItIsOn() {
        // Built alone, the request screen opens the system accessibility settings and stays open
        // while the user is there.
        ActivityController<RequestAccessibilityServiceActivity> controller =
                Robolectric.buildActivity(RequestAccessibilityServiceActivity.class).setup();
        RequestAccessibilityServiceActivity activity = controller.get();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(!activity.isFinishing());

        // Turning the service on and then cycling pause/resume, as happens on coming back from
        // settings, makes the screen answer RESULT_OK and finish. The check runs on resume.
        PhoneGrants.enableAccessibility(app);
        controller.pause().resume();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void defaultDialerRequestAsksRoleThenPermissionsThenOpensMain() {
        // The dialer role is made available but not held, so the screen starts the role request on
        // setup.
        RoleManager roles = app.getSystemService(RoleManager.class);
        shadowOf(roles).addAvailableRole(RoleManager.ROLE_DIALER);
        RequestDefaultDialerActivity activity = Robolectric.buildActivity(RequestDefaultDialerActivity.class).setup().get();
        ShadowActivity.IntentForResult roleRequest = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RoleManager.ACTION_REQUEST_ROLE, roleRequest.intent.getAction());
        // a permission result that no request of this screen asked for changes nothing
        String[] none = {android.Manifest.permission.READ_CONTACTS};
        // These use request code 200 with a permission the screen never asked for. Neither a grant
        // nor a denial may start a screen.
        activity.onRequestPermissionsResult(200, none, new int[]{PackageManager.PERMISSION_GRANTED});
        activity.onRequestPermissionsResult(200, none, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(startedClass(activity));

        // Granting the role makes the screen request its runtime permissions.
        shadowOf(activity).receiveResult(roleRequest.intent, Activity.RESULT_OK, null);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // A new int array is all zeros, which equals PERMISSION_GRANTED, so every asked permission
        // is answered as granted and MainActivity opens.
        int[] granted = new int[asked.length];
        activity.onRequestPermissionsResult(200, asked, granted);
        assertEquals(MainActivity.class.getName(), startedClass(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedPermissionsCloseTheDefaultDialerRequest() {
        RoleManager roles = app.getSystemService(RoleManager.class);
        shadowOf(roles).addAvailableRole(RoleManager.ROLE_DIALER);
        // With the role already held, the screen skips the role request and asks for permissions
        // straight away.
        shadowOf(roles).addHeldRole(RoleManager.ROLE_DIALER);
        RequestDefaultDialerActivity activity = Robolectric.buildActivity(RequestDefaultDialerActivity.class).setup().get();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // Every permission is denied here. The screen finishes without opening MainActivity.
        int[] denied = new int[asked.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(200, asked, denied);
        assertNull(startedClass(activity));
        assertTrue(activity.isFinishing());

        // Denying only the last permission closes the screen the same way, so every asked
        // permission must be granted.
        RequestDefaultDialerActivity partly = Robolectric.buildActivity(RequestDefaultDialerActivity.class).setup().get();
        int[] lastDenied = new int[asked.length];
        lastDenied[asked.length - 1] = PackageManager.PERMISSION_DENIED;
        partly.onRequestPermissionsResult(200, asked, lastDenied);
        assertNull(startedClass(partly));
        assertTrue(partly.isFinishing());
    }

    @Test
    public void mainShowsThreeTabsAndRechecksTheDialer() {
        grantAll();
        // The saved dialer detail is set to "1" so the next lines can show MainActivity clearing
        // it on start.
        SessionManager.getInstance().dialer_setKeySaveDetail("1");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertEquals("", SessionManager.getInstance().dialer_getKeySaveDetail());
        ViewPager pager = main.findViewById(R.id.viewPager);
        // There are three pages, titled Keypad, Recents and Contacts in that order.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Keypad", pager.getAdapter().getPageTitle(0).toString());
        assertEquals("Recents", pager.getAdapter().getPageTitle(1).toString());
        assertEquals("Contacts", pager.getAdapter().getPageTitle(2).toString());
        assertNull(startedClass(main));

        // Denying READ_CALL_LOG and then resuming sends the user back to the default-dialer
        // request. MainActivity checks its grants on each resume, not only at create.
        shadowOf(app).denyPermissions(android.Manifest.permission.READ_CALL_LOG);
        controller.pause().resume();
        assertEquals(RequestDefaultDialerActivity.class.getName(), startedClass(main));
    }
}
