/*
 * Gson fills this from the schedule service's answer; getSchedule returns null when the answer has
 * no schedule key.
 */
package hu.evdelio.hitradio.model;

import java.util.List;

/**
 * The schedule service's answer: {"schedule":[{"start":"06:00","title":"..."}, ...]}.
 */
public class RadioScheduleModelWrapper {

    private List<RadioScheduleModel> schedule;

    public List<RadioScheduleModel> getSchedule() {
        return schedule;
    }
}
