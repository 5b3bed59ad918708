package hu.evdelio.hitradio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric hosts the App as Android would (README: mvn -q test -Dtest=Start -Dschedule=FILE).
 *  - the file given with -Dschedule is served as the station's schedule service from this machine;
 *    without it nothing is served and the schedule call fails, as when the station is down
 *  - Robolectric's MediaPlayer shadow stands in for the live stream
 *  - the manifest's launcher activity starts, and the screen it opens next is printed
 * Its name matches no test pattern, so the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        System.setProperty("hitradio.api", server.url("/api/").toString());
        String schedule = System.getProperty("schedule");
        if (schedule == null) {
            server.shutdown();
        } else {
            server.enqueue(new MockResponse().setBody(new String(Files.readAllBytes(Paths.get(schedule)), StandardCharsets.UTF_8)));
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppController.STREAMING_URL), new ShadowMediaPlayer.MediaInfo());

        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(activityOf(launch), launch).setup().get();
        Intent next = nextStartedActivity(splash);
        Activity home = Robolectric.buildActivity(activityOf(next), next).setup().get();

        System.out.println(((TextView) home.findViewById(R.id.programsText)).getText());
        System.out.println("[" + ((TextView) home.findViewById(R.id.playButton)).getText() + "]");
        server.shutdown();
    }

    private static Class<? extends Activity> activityOf(Intent intent) throws ClassNotFoundException {
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }

    /**
     * Runs the main looper until the activity starts another one, for ten seconds at the most.
     */
    public static Intent nextStartedActivity(Activity activity) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no activity was started");
    }
}
