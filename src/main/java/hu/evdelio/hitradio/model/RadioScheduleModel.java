package hu.evdelio.hitradio.model;

import java.io.Serializable;

/**
 * One programme of the schedule service's answer: {"start":"06:00","title":"..."}.
 * Serializable so that the splash can hand the lists on to HomeActivity.
 */
public class RadioScheduleModel implements Serializable {

    private String start;
    private String title;

    public String getStart() {
        return start;
    }

    public String getTitle() {
        return title;
    }
}
