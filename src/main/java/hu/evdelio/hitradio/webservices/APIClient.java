package hu.evdelio.hitradio.webservices;

import android.os.Handler;
import android.os.Looper;

import hu.evdelio.hitradio.AppController;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIClient {

    /*
     * Retrofit clients of the services, on their base URLs from AppController.
     *  - the system property "hitradio.api", when set, replaces the base URL (tests and the start
     *    point the App at a server on this machine with it)
     *  - callbacks are delivered on the main thread, as the activities expect
     */

    private static Retrofit getClient(String baseUrl) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("hitradio.api", baseUrl))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build();
    }

    public static Retrofit getRadioSchedule() {
        return getClient(AppController.GET_SCHEDULE_SERVICE_BASE_URL);
    }

    public static Retrofit getRadioUpcomingPrograms() {
        return getClient(AppController.GET_UPCOMING_PROGRAMS_SERVICE_BASE_URL);
    }

    public static Retrofit getRadioUrl() {
        return getClient(AppController.GET_STREAMING_URL_SERVICE_BASE_URL);
    }
}
