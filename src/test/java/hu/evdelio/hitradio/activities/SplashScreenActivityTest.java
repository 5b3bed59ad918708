/*
 * Runs SplashScreenActivity against a local MockWebServer that stands in for the station's
 * services. Before each test the "hitradio.api" property points the Retrofit base URL at the
 * server, and after each test both are torn down so that the next test starts clean. Each test
 * builds the splash and then inspects the HomeActivity intent it starts, using nextStartedActivity
 * to idle the looper until Retrofit's main-thread callback has run. The intent must appear with or
 * without a schedule; when offline, the splash must wait behind a dialog until the network
 * returns.
 */
package hu.evdelio.hitradio.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.widget.TextView;

import hu.evdelio.hitradio.AppController;
import hu.evdelio.hitradio.R;
import hu.evdelio.hitradio.model.RadioScheduleModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static hu.evdelio.hitradio.Start.nextStartedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    /**
     * The schedule service's answer shape, a schedule array of start and title pairs.
     */
    private static final String SCHEDULE = "{\"schedule\":[{\"start\":\"06:00\",\"title\":\"Morning Show\"}]}";

    /**
     * JUnit makes a new instance for each test, so every test gets its own server.
     */
    private final MockWebServer server = new MockWebServer();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void pointAtServer() throws Exception {
        server.start();
        // The path ends in a slash because Retrofit rejects a base URL without one.
        System.setProperty("hitradio.api", server.url("/api/").toString());
    }

    @After
    public void shutdown() throws Exception {
        server.shutdown();
        System.clearProperty("hitradio.api");
    }

    @Test
    public void onlineStartLoadsScheduleAndOpensHome() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Stale values are stored first, so the test can show that the splash resets them.
        prefs.edit().putBoolean("finish", true).putString("data", "x").putString("hours", "1").putString("min", "2").commit();
        server.enqueue(new MockResponse().setBody(SCHEDULE));

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();

        assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(R.drawable.splash_screen,
                shadowOf(splash.findViewById(R.id.splashScreenLayout).getBackground()).getCreatedFromResId());
        assertFalse(prefs.getBoolean("finish", true));
        // Concatenating the three values passes only when each is empty, since a missing value
        // would add "null".
        assertEquals("", prefs.getString("data", null) + prefs.getString("hours", null) + prefs.getString("min", null));
        // takeRequest waits up to five seconds and returns null on a timeout, which fails the
        // test.
        assertEquals("/api/musor_ios.php", server.takeRequest(5, TimeUnit.SECONDS).getPath());

        Intent home = nextStartedActivity(splash);
        List<RadioScheduleModel> schedule = (List<RadioScheduleModel>) home.getSerializableExtra(HomeActivity.EXTRA_SCHEDULE);
        assertEquals("06:00 Morning Show", schedule.get(0).getStart() + " " + schedule.get(0).getTitle());
        // No upcoming list was served, so that extra must be absent.
        assertNull(home.getSerializableExtra(HomeActivity.EXTRA_UPCOMING));
        assertEquals(AppController.STREAMING_URL, home.getStringExtra(HomeActivity.EXTRA_RADIO_URL));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void unreachableScheduleServiceStillOpensHome() throws Exception {
        // With the server down, the connection is refused and the splash takes its failure path.
        server.shutdown();
        assertSplashOpensHomeWithoutSchedule();
    }

    @Test
    public void scheduleServiceErrorStillOpensHome() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        assertSplashOpensHomeWithoutSchedule();
    }

    /**
     * On either failure, home must still open with no schedule extra and with the fixed stream
     * URL.
     */
    private void assertSplashOpensHomeWithoutSchedule() throws Exception {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();

        Intent home = nextStartedActivity(splash);
        assertNull(home.getSerializableExtra(HomeActivity.EXTRA_SCHEDULE));
        assertEquals(AppController.STREAMING_URL, home.getStringExtra(HomeActivity.EXTRA_RADIO_URL));
    }

    @Test
    public void offlineStartWaitsForTheNetworkThenRestarts() throws Exception {
        ConnectivityManager connectivityManager = context.getSystemService(ConnectivityManager.class);
        // Kept so that the same network can be restored later.
        NetworkInfo online = connectivityManager.getActiveNetworkInfo();
        shadowOf(connectivityManager).setActiveNetworkInfo(null);

        ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // Broadcasting the connectivity change while no network is set is expected to bring up the
        // dialog.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog must not be cancelable, so the user cannot dismiss it while offline.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(context.getString(R.string.lost_internet),
                ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(context.getString(R.string.no_internet),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // While offline, no service call may go out.
        assertEquals(0, server.getRequestCount());

        shadowOf(connectivityManager).setActiveNetworkInfo(online);
        server.enqueue(new MockResponse().setBody(SCHEDULE));
        // The second broadcast, now with a network, must close the dialog and start loading.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertEquals("/api/musor_ios.php", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        // The same activity instance must go on to start HomeActivity.
        assertEquals(HomeActivity.class.getName(), nextStartedActivity(controller.get()).getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "hu")
    public void resourcesAreInTheAppLanguage() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();

        // Whatever the device language, the resources must end up in AppController.LANGUAGE.
        assertEquals(AppController.LANGUAGE, splash.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
