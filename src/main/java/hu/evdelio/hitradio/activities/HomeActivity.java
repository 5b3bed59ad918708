/*
 * Shows the station's programme list and plays its live stream. navigate puts the schedule list,
 * the upcoming list and the stream URL into an intent, starts this activity and finishes the
 * caller. onCreate reads the same extras back, writes one line per programme into the text view
 * and wires the play button. The button acts on whether mMediaPlayer is set: play creates and
 * prepares a player, stop releases it and clears the field, and onDestroy releases any player
 * still held.
 */
package hu.evdelio.hitradio.activities;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import hu.evdelio.hitradio.R;
import hu.evdelio.hitradio.model.RadioScheduleModel;
import hu.evdelio.hitradio.model.RadioUpcomingModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends AppCompatActivity {

    /*
     * Home Activity of the application.
     *  - listing the programmes of the schedule, then the upcoming programmes (either list may be missing)
     *  - playing the live stream and stopping it with the same button
     */

    static final String EXTRA_SCHEDULE = "schedule";
    static final String EXTRA_UPCOMING = "upcoming";
    static final String EXTRA_RADIO_URL = "radioUrl";

    private String mRadioUrl;
    private MediaPlayer mMediaPlayer;
    private Button mPlayButton;

    // Starts HomeActivity with the loaded data and closes the calling (splash) activity
    public void navigate(Activity activity, List<RadioScheduleModel> radioScheduleModelList,
                         List<RadioUpcomingModel> radioUpcomingModelList, String radioUrl) {
        Intent intent = new Intent(activity, HomeActivity.class);
        // The ArrayList copy gives the extra a Serializable type; a null list stays null, and
        // onCreate then adds no lines for it.
        intent.putExtra(EXTRA_SCHEDULE, radioScheduleModelList == null ? null : new ArrayList<>(radioScheduleModelList));
        intent.putExtra(EXTRA_UPCOMING, radioUpcomingModelList == null ? null : new ArrayList<>(radioUpcomingModelList));
        intent.putExtra(EXTRA_RADIO_URL, radioUrl);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        mRadioUrl = getIntent().getStringExtra(EXTRA_RADIO_URL);

        StringBuilder programs = new StringBuilder();
        appendPrograms(programs, (List<RadioScheduleModel>) getIntent().getSerializableExtra(EXTRA_SCHEDULE));
        // Upcoming items can be read as RadioScheduleModel because RadioUpcomingModel extends it,
        // and their lines come after the schedule's.
        appendPrograms(programs, (List<RadioScheduleModel>) getIntent().getSerializableExtra(EXTRA_UPCOMING));
        ((TextView) findViewById(R.id.programsText)).setText(programs);

        mPlayButton = findViewById(R.id.playButton);
        mPlayButton.setOnClickListener(v -> {
            if (mMediaPlayer == null) {
                play();
            } else {
                stop();
            }
        });
    }

    private void appendPrograms(StringBuilder programs, List<RadioScheduleModel> radioProgramList) {
        if (radioProgramList != null) {
            for (RadioScheduleModel program : radioProgramList) {
                // Each programme becomes one line made of the start, two spaces and the title,
                // e.g. "22:00  Late Show\n".
                programs.append(program.getStart()).append("  ").append(program.getTitle()).append('\n');
            }
        }
    }

    private void play() {
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(mRadioUrl);
        } catch (IOException e) {
            Log.e("HomeActivity", "Cannot play " + mRadioUrl, e);
            // Releases the half-set player and clears the field, so the next click tries play
            // again.
            stop();
            return;
        }
        // The stream is prepared in the background and starts as soon as it is ready
        mMediaPlayer.setOnPreparedListener(MediaPlayer::start);
        mMediaPlayer.prepareAsync();
        // The label switches to stop as soon as preparation begins, before the stream actually
        // plays.
        mPlayButton.setText(R.string.stop);
    }

    private void stop() {
        // Callers reach this only with mMediaPlayer set.
        mMediaPlayer.release();
        mMediaPlayer = null;
        mPlayButton.setText(R.string.play);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMediaPlayer != null) {
            stop();
        }
    }
}
