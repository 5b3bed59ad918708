package hu.evdelio.hitradio.model;

/**
 * An upcoming programme: the upcoming service answers a list of these, each a start time and title.
 */
public class RadioUpcomingModel extends RadioScheduleModel {
}
