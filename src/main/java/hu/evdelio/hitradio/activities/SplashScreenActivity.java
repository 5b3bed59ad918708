/*
 * Shows a full-screen splash, resets a few stored preferences and then gathers the streaming URL,
 * the schedule and the upcoming programs before opening HomeActivity. Each of the three sources is
 * fetched with a Retrofit call only when both its base URL and its endpoint in AppController are
 * non-empty; otherwise it is marked done at once, and the streaming URL falls back to the
 * configured default. Three completion flags are shared by onCreate and the async callbacks, and
 * whichever step sets the last flag calls HomeActivity.navigate with whatever lists and URL were
 * gathered. A connectivity receiver, registered in onCreate and unregistered in onDestroy, blocks
 * the screen with a dialog while offline and recreates the activity when the network returns.
 * Because onCreate starts nothing while offline, that recreate is what restarts the loading.
 */
package hu.evdelio.hitradio.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import hu.evdelio.hitradio.AppController;
import hu.evdelio.hitradio.R;
import hu.evdelio.hitradio.model.RadioScheduleModel;
import hu.evdelio.hitradio.model.RadioScheduleModelWrapper;
import hu.evdelio.hitradio.model.RadioURLModel;
import hu.evdelio.hitradio.model.RadioUpcomingModel;
import hu.evdelio.hitradio.utils.LocaleHelper;
import hu.evdelio.hitradio.utils.SharedPrefsUtils;
import hu.evdelio.hitradio.webservices.APIClient;
import hu.evdelio.hitradio.webservices.APIInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class SplashScreenActivity extends AppCompatActivity {

    /*
     * Splash Screen Activity of the application.
     *  - initialising application
     *  - setting activity (full screen)
     *  - checking the API endpoint Service resource is defined and available
     *  - calling services for radio station schedule, upcoming programs and streaming URL
     *  - navigating to Home Activity after the service(s) call is completed
     *  - checking network availability and informing the user if the radio station is not accessible
     */

    // Service call completion statuses
    private boolean getScheduleCallCompleted = false;
    /**
     * Set to true on success, on failure and when the service is not configured, so a failed call
     * never stalls navigation.
     */
    private boolean getUpcomingCallCompleted = false;
    private boolean getRadioUrlCompleted = false;

    // Lists
    private List<RadioScheduleModel> mRadioScheduleModelList;
    /**
     * Stays null when its service is not configured or its call fails; HomeActivity receives it as
     * is.
     */
    private List<RadioUpcomingModel> mRadioUpcomingModelList;
    private List<RadioURLModel> mRadioURLModelList;

    /**
     * The URL handed to HomeActivity: the first URL from the service, or
     * AppController.STREAMING_URL when the service is unconfigured or fails.
     */
    private String mRadioUrl;
    /**
     * Non-null only while the offline dialog exists; the receiver uses this to avoid stacking a
     * second dialog.
     */
    private AlertDialog mDialog;

    /**
     * Clears all three flags before any call is enqueued, so navigation waits until every step in
     * this onCreate has reported.
     */
    private void initialize() {
        getScheduleCallCompleted = false;
        getUpcomingCallCompleted = false;
        getRadioUrlCompleted = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_screen);

        initialize();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Resets these stored values on every launch, before HomeActivity can read them.
        SharedPrefsUtils.setBooleanPreference(getApplicationContext(), "finish", false);
        SharedPrefsUtils.setStringPreference(this.getApplicationContext(), "data", "");
        SharedPrefsUtils.setStringPreference(this.getApplicationContext(), "hours", "");
        SharedPrefsUtils.setStringPreference(this.getApplicationContext(), "min", "");

        RelativeLayout baseScreen = findViewById(R.id.splashScreenLayout);
        baseScreen.setBackgroundResource(R.drawable.splash_screen);

        // Registered before the network check so that, when offline, a later connectivity
        // broadcast can show the dialog and trigger a recreate.
        registerReceiver(mConnectivityChangeReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Check the resource and API endpoint configuration of the App
        if (isNetworkAvailable()) {
            // Because && binds tighter than ||, this is true only when no service has both a base
            // URL and an endpoint set; any single fully configured service sends control to the
            // else branch.
            if (!(!"".equals(AppController.GET_STREAMING_URL_SERVICE_ENDPOINT) &&
                    !"".equals(AppController.GET_STREAMING_URL_SERVICE_BASE_URL) ||
                    !"".equals(AppController.GET_UPCOMING_PROGRAMS_SERVICE_ENDPOINT) &&
                    !"".equals(AppController.GET_UPCOMING_PROGRAMS_SERVICE_BASE_URL) ||
                    !"".equals(AppController.GET_SCHEDULE_SERVICE_ENDPOINT) &&
                    !"".equals(AppController.GET_SCHEDULE_SERVICE_BASE_URL))) {

                // Starting the App, NO services are defined!
                new Handler().postDelayed(new Runnable() {
                    // Runs after a fixed 3000 ms delay so the splash stays visible even though
                    // nothing is loaded; both lists are still null here.
                    @Override
                    public void run() {
                        if (!"".equals(AppController.STREAMING_URL)) {
                            mRadioUrl = AppController.STREAMING_URL;
                        } else {
                            mRadioUrl = "";
                        }
                        new HomeActivity().navigate(SplashScreenActivity.this, mRadioScheduleModelList, mRadioUpcomingModelList, mRadioUrl);
                    }
                }, 3000);

            } else {
                // At least one of the services is defined, trying to call

                // Getting STREAMING_URL from API
                if (!"".equals(AppController.GET_STREAMING_URL_SERVICE_ENDPOINT) &&
                        !"".equals(AppController.GET_STREAMING_URL_SERVICE_BASE_URL)) {

                    // Each service uses its own Retrofit instance from APIClient, built for that
                    // service's base URL.
                    APIInterface apiInterface = APIClient.getRadioUrl().create(APIInterface.class);
                    Call<List<RadioURLModel>> urlCall = apiInterface.getURL();
                    urlCall.enqueue(new Callback<List<RadioURLModel>>() {
                        @Override
                        public void onResponse(Call call, Response response) {
                            // Only status 200 counts as success; any other status is wrapped in an
                            // HttpException and routed through onFailure so it gets the same
                            // fallback.
                            if (response.code() == 200) {
                                mRadioURLModelList = (List<RadioURLModel>) response.body();

                                // A null body or an empty list gives an empty URL; with several
                                // entries only the first is used.
                                if (mRadioURLModelList != null && mRadioURLModelList.size() > 0) {
                                    mRadioUrl = mRadioURLModelList.get(0).getUrl();
                                } else {
                                    mRadioUrl = "";
                                }

                                getRadioUrlCompleted = true;

                                // Retrofit on Android runs these callbacks on the main thread
                                // after onCreate has returned, so flags set later in onCreate are
                                // already visible here.
                                if (getUpcomingCallCompleted && getScheduleCallCompleted && getRadioUrlCompleted) {
                                    new HomeActivity().navigate(SplashScreenActivity.this, mRadioScheduleModelList, mRadioUpcomingModelList, mRadioUrl);
                                }
                            } else {
                                // Any other status is a failed call.
                                onFailure(call, new HttpException(response));
                            }
                        }

                        @Override
                        public void onFailure(Call call, Throwable t) {
                            // Marks the call as canceled before the fallback is applied.
                            call.cancel();
                            getRadioUrlCompleted = true;

                            // On failure the service result is replaced by the configured default
                            // streaming URL.
                            if (!"".equals(AppController.STREAMING_URL)) {
                                mRadioUrl = AppController.STREAMING_URL;
                            } else {
                                mRadioUrl = "";
                            }

                            if (getUpcomingCallCompleted && getScheduleCallCompleted && getRadioUrlCompleted) {
                                new HomeActivity().navigate(SplashScreenActivity.this, mRadioScheduleModelList, mRadioUpcomingModelList, mRadioUrl);
                            }
                        }
                    });
                } else {
                    // Streaming URL service is not defined, using the default streaming URL
                    getRadioUrlCompleted = true;

                    if (!"".equals(AppController.STREAMING_URL)) {
                        mRadioUrl = AppController.STREAMING_URL;
                    } else {
                        mRadioUrl = "";
                    }

                    // This runs synchronously in onCreate before the schedule and upcoming steps
                    // set their flags, so navigation normally happens later from one of those
                    // steps or callbacks.
                    if (getUpcomingCallCompleted && getScheduleCallCompleted && getRadioUrlCompleted) {
                        new HomeActivity().navigate(SplashScreenActivity.this, mRadioScheduleModelList, mRadioUpcomingModelList, mRadioUrl);
                    }
                }

                // Getting SCHEDULE from API
                if (!"".equals(AppController.GET_SCHEDULE_SERVICE_BASE_URL) &&
                        !"".equals(AppController.GET_SCHEDULE_SERVICE_ENDPOINT)) {

                    // Enqueued after the URL step, but responses can arrive in any order; the
                    // three-flag check makes the last one to finish do the navigation.
                    APIInterface apiInterface = APIClient.getRadioSchedule().create(APIInterface.class);
                    Call<RadioScheduleModelWrapper> scheduleCall = apiInterface.getSchedule();
                    scheduleCall.enqueue(new Callback<RadioScheduleModelWrapper>() {
                        @Override
                        public void onResponse(Call call, Response response) {
                            Log.d("netw", "alma");
                            if (response.code() == 200) {
                                Log.d("netw", "alma 200");
                                RadioScheduleModelWrapper radioScheduleModelWrapper = (RadioScheduleModelWrapper) response.body();
                                // The schedule list comes from the wrapper object rather than a
                                // bare JSON array.
                                mRadioScheduleModelList = radioScheduleModelWrapper.getSchedule();

                                getScheduleCallCompleted = true;

                                if (getUpcomingCallCompleted && getScheduleCallCompleted && getRadioUrlCompleted) {
                                    new HomeActivity().navigate(SplashScreenActivity.this, mRadioScheduleModelList, mRadioUpcomingModelList, mRadioUrl);
                                }

                            } else {
                                onFailure(call, new HttpException(response));
                            }
                        }

                        @Override
                        public void onFailure(Call call, Throwable t) {
                            Log.d("netw", "alma rossz");
                            t.printStackTrace();
                            call.cancel();
                            // The schedule list keeps its previous value, null on a fresh start,
                            // so HomeActivity gets no schedule.
                            getScheduleCallCompleted = true;

                            if (getUpcomingCallCompleted && getScheduleCallCompleted && getRadioUrlCompleted) {
                                new HomeActivity().navigate(SplashScreenActivity.this, mRadioScheduleModelList, mRadioUpcomingModelList, mRadioUrl);
                            }
                        }
                    });

                } else {
                    // Schedule service is not defined
                    getScheduleCallCompleted = true;
                    // No navigation check here; the upcoming step that follows always runs next in
                    // onCreate and performs the check.
                    mRadioScheduleModelList = null;
                }

                // Getting UPCOMING PROGRAMS from API
                if (!"".equals(AppController.GET_UPCOMING_PROGRAMS_SERVICE_BASE_URL) &&
                        !"".equals(AppController.GET_UPCOMING_PROGRAMS_SERVICE_ENDPOINT)) {

                    APIInterface apiInterface = APIClient.getRadioUpcomingPrograms().create(APIInterface.class);
                    Call<List<RadioUpcomingModel>> upcomingCall = apiInterface.getUpcoming();

                    upcomingCall.enqueue(new Callback<List<RadioUpcomingModel>>() {
                        @Override
                        public void onResponse(Call call, Response response) {
                            if (response.code() == 200) {
                                // The body is cast to a raw list; a 200 response with an empty
                                // body leaves this null.
                                mRadioUpcomingModelList = (List<RadioUpcomingModel>) response.body();

                                getUpcomingCallCompleted = true;

                                if (getUpcomingCallCompleted && getScheduleCallCompleted && getRadioUrlCompleted) {
                                    new HomeActivity().navigate(SplashScreenActivity.this, mRadioScheduleModelList, mRadioUpcomingModelList, mRadioUrl);
                                }
                            } else {
                                onFailure(call, new HttpException(response));
                            }
                        }

                        @Override
                        public void onFailure(Call call, Throwable t) {
                            call.cancel();
                            getUpcomingCallCompleted = true;

                            if (getUpcomingCallCompleted && getScheduleCallCompleted && getRadioUrlCompleted) {
                                new HomeActivity().navigate(SplashScreenActivity.this, mRadioScheduleModelList, mRadioUpcomingModelList, mRadioUrl);
                            }
                        }
                    });

                } else {
                    // Upcoming programs service is not defined
                    getUpcomingCallCompleted = true;
                    // This is the last synchronous step, so if the other two sources were also
                    // resolved without network calls, navigation happens right here.
                    mRadioUpcomingModelList = null;

                    if (getUpcomingCallCompleted && getScheduleCallCompleted && getRadioUrlCompleted) {
                        new HomeActivity().navigate(SplashScreenActivity.this, mRadioScheduleModelList, mRadioUpcomingModelList, mRadioUrl);
                    }
                }
            }
        }
    }

    /**
     * Uses the active network only; connected means the system reports a live connection, not that
     * the radio host is reachable.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        return activeNetwork != null && activeNetwork.isConnected();
    }

    // Shows a dialog when the connection is lost and restarts the activity when it comes back
    private final BroadcastReceiver mConnectivityChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // While offline, a non-cancelable dialog blocks the splash until connectivity returns.
            // Further offline broadcasts keep the dialog that is already up.
            if (!isNetworkAvailable()) {
                // A repeated offline broadcast while the dialog exists does nothing, so only one
                // dialog is ever open.
                if (mDialog == null) {
                    showNetworkCheckingDialog();
                }
            } else {
                if (mDialog != null) {
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                        // Recreating reruns onCreate from the start, which now finds the network
                        // available and starts the service calls.
                        recreate();
                    }
                    // Cleared even when the dialog is no longer showing, so the next offline
                    // broadcast can build a fresh one.
                    mDialog = null;
                }
            }
        }
    };

    private void showNetworkCheckingDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(getString(R.string.lost_internet));
        dialogBuilder.setMessage(getString(R.string.no_internet));
        // Not cancelable, so the user cannot leave the dialog until connectivity comes back.
        dialogBuilder.setCancelable(false);
        mDialog = dialogBuilder.create();
        mDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismissed here so the dialog does not outlive the activity, including when recreate
        // destroys this instance.
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }

        // Pairs with the registration in onCreate; each recreate unregisters here and registers
        // again in the new instance.
        unregisterReceiver(mConnectivityChangeReceiver);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped by LocaleHelper before it is attached, and the fixed
        // language from AppController is then applied, so string resources load in that language.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
        LocaleHelper.setLocale(this, AppController.LANGUAGE);
    }
}
