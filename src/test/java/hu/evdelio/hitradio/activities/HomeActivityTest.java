/*
 * Drives HomeActivity the way the splash does: navigate is called from a plain activity, and the
 * intent it starts is used to build the home screen. The test then checks the programme text and
 * clicks the button twice, once to play and once to stop. Robolectric's MediaPlayer shadow stands
 * in for the stream.
 */
package hu.evdelio.hitradio.activities;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;

import hu.evdelio.hitradio.R;
import hu.evdelio.hitradio.model.RadioUpcomingModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private static final String STREAM = "https://stream.example/live";

    @Test
    public void listsTheProgrammesAndPlaysTheStream() {
        // Gson builds the item because RadioUpcomingModel has no setters; the schedule stays null,
        // so only this one line is expected.
        List<RadioUpcomingModel> upcoming = Arrays.asList(new Gson().fromJson(
                "[{\"start\":\"22:00\",\"title\":\"Late Show\"}]", RadioUpcomingModel[].class));
        Activity splash = Robolectric.buildActivity(Activity.class).setup().get();
        new HomeActivity().navigate(splash, null, upcoming, STREAM);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();

        assertEquals("22:00  Late Show\n", ((TextView) home.findViewById(R.id.programsText)).getText().toString());

        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The listener is registered before the click so that it catches the player that play
        // creates.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Media info registered for this source lets the shadow accept setDataSource instead of
        // rejecting an unknown source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new ShadowMediaPlayer.MediaInfo());
        Button button = home.findViewById(R.id.playButton);

        button.performClick();
        // Idling runs the prepared callback queued by prepareAsync, which starts the player.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DataSource.toDataSource(STREAM), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertEquals(home.getString(R.string.stop), button.getText().toString());

        button.performClick();
        // The second click releases the player, which the shadow reports as END.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertEquals(home.getString(R.string.play), button.getText().toString());
    }
}
