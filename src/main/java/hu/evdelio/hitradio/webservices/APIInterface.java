/*
 * Declares Retrofit GET calls whose relative paths come from AppController constants; each method
 * returns an unstarted Call that the caller must execute or enqueue to fetch and convert the
 * response.
 */
package hu.evdelio.hitradio.webservices;

import hu.evdelio.hitradio.AppController;
import hu.evdelio.hitradio.model.RadioScheduleModelWrapper;
import hu.evdelio.hitradio.model.RadioURLModel;
import hu.evdelio.hitradio.model.RadioUpcomingModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

public interface APIInterface {
    @GET(AppController.GET_STREAMING_URL_SERVICE_ENDPOINT)
    Call<List<RadioURLModel>> getURL();

    @GET(AppController.GET_UPCOMING_PROGRAMS_SERVICE_ENDPOINT)
    Call<List<RadioUpcomingModel>> getUpcoming();

    /**
     * Unlike the two list endpoints above, the schedule response is read as one wrapper object.
     */
    @GET(AppController.GET_SCHEDULE_SERVICE_ENDPOINT)
    Call<RadioScheduleModelWrapper> getSchedule();
}
