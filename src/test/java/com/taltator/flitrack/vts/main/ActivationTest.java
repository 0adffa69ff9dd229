/*
 * Robolectric tests of the Activation screen, which turns a typed server name into a stored server
 * URL by asking the activation service. Each test starts a stub server and points the helper's
 * activation URL at it, then drives the real activity: type a name, press the button, and wait on
 * the main looper for the answer. They cover the good, unknown, blank and unreachable cases, the
 * offline checks at start and on click, and the shortcut for a session that is already activated.
 */
package com.taltator.flitrack.vts.main;

import static com.taltator.flitrack.vts.StubHost.await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.taltator.coryezdemgps.vts.R;
import com.taltator.flitrack.vts.extra.AppHelper;
import com.taltator.flitrack.vts.extra.AppUtils;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

    private StubServer server;
    private Context context;
    private AppHelper helper;

    @Before
    public void setUp() {
        // A fresh stub per test, stopped in tearDown, so a test that stops it early cannot affect
        // the next one.
        server = StubServer.start(0);
        context = RuntimeEnvironment.getApplication();
        helper = AppHelper.getInstance(context);
        // Sends activation requests to the stub. Without this the screen would ask the real
        // service.
        helper.setActivationUrl(server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }


    /**
     * Builds the activity through its whole setup, types the name and presses the activate button.
     * Any request runs in the background, so callers must wait before checking its result.
     */
    private Activation typeAndActivate(String name) {
        Activation activation = Robolectric.buildActivity(Activation.class).setup().get();
        ((EditText) activation.findViewById(R.id.edActivationKey)).setText(name);
        activation.findViewById(R.id.btnActive).performClick();
        return activation;
    }

    private static String nextActivity(Activation activation) {
        // getNextStartedActivity gives null when nothing was started, which the blank-name test
        // relies on.
        Intent next = shadowOf(activation).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Only going offline changes anything: the active network is cleared. A call with true leaves
     * the emulated network as it is.
     */
    private void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!online) {
            shadowOf(manager).setActiveNetworkInfo(null);
        }
    }

    @Test
    public void knownServerActivatesAndOpensLogin() throws Exception {
        Activation activation = typeAndActivate("demo");
        await(helper::isActivated);
        assertTrue(helper.isActivated());
        assertEquals(server.url(), helper.getServerUrl());
        // Success stores the stub's URL as the server URL, finishes this screen and opens login.
        assertTrue(activation.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextActivity(activation));
    }

    @Test
    public void unknownServerShowsTheServersMessageAndStays() throws Exception {
        Activation activation = typeAndActivate("nosuchserver");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The server's refusal message is shown behind the typed name, the spinner is hidden again
        // and the screen stays open for another try.
        assertEquals("nosuchserver: Server name not found", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activation.findViewById(R.id.progress_bar).getVisibility());
        assertFalse(helper.isActivated());
        assertFalse(activation.isFinishing());
    }

    @Test
    public void blankNameAsksForOneAndSendsNothing() throws Exception {
        // A name of only spaces counts as blank, so it is trimmed before it is checked and no
        // request is made.
        Activation activation = typeAndActivate("   ");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.please_enter_server_name), ShadowToast.getTextOfLatestToast());
        assertNull(nextActivity(activation));
        assertFalse(helper.isActivated());
    }

    @Test
    public void unreachableServerIsReportedThroughTheFallback() throws Exception {
        // With the stub stopped the request fails outright, and the screen shows its own fallback
        // message instead of a server reply.
        server.stop();
        typeAndActivate("demo");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("demo: Unable to reach the server", ShadowToast.getTextOfLatestToast());
        assertFalse(helper.isActivated());
    }

    @Test
    public void activatedSessionGoesStraightToLogin() {
        // An activated session skips the form during setup and goes straight to login.
        helper.setActivated(true);
        Activation activation = Robolectric.buildActivity(Activation.class).setup().get();
        assertTrue(activation.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextActivity(activation));
    }

    @Test
    public void offlineStartShowsTheMessageAndCloses() {
        setOnline(false);
        Activation activation = Robolectric.buildActivity(Activation.class).setup().get();
        assertEquals(context.getString(R.string.please_turn_on_internet), ShadowToast.getTextOfLatestToast());
        assertTrue(activation.isFinishing());
    }

    @Test
    public void offlineActivateSendsNothing() throws Exception {
        Activation activation = Robolectric.buildActivity(Activation.class).setup().get();
        // Going offline only after setup lets the start-up check pass, so the click's own network
        // check is the one tested.
        setOnline(false);
        ((EditText) activation.findViewById(R.id.edActivationKey)).setText("demo");
        activation.findViewById(R.id.btnActive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.please_turn_on_internet), ShadowToast.getTextOfLatestToast());
        // The sleep and second idle give any request that was wrongly sent time to come back
        // before activation is checked.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(helper.isActivated());
    }

    @Test
    public void thisBuildHasNoPresetServer() {
        Activation activation = Robolectric.buildActivity(Activation.class).setup().get();
        // Without a preset server name the name field is shown and serverName stays null.
        assertEquals(View.VISIBLE, activation.panelServerName.getVisibility());
        assertNull(activation.serverName);
        assertTrue(AppUtils.isUraniumBuild("com.taltator.uranium.vts"));
        assertFalse(AppUtils.isUraniumBuild("com.taltator.coryezdemgps.vts"));
        // The build checks compare the whole package name. This spelling is not taken as a
        // Tellurium build.
        assertFalse(AppUtils.isTelluriumBuild("com.taltator.Tellurium.vts"));
    }
}
