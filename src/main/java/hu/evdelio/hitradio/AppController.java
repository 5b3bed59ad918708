package hu.evdelio.hitradio;

public class AppController {

    /*
     * Static resource that contains the following constants:
     *  - URLs
     *  - Language settings
     *  - Setting the service endpoint of the App
     */

    //streaming URL
    public static final String STREAMING_URL = "https://www.radio-station.example/player/speech";
    public static final String WEBSITE_URL = "http://radio-station.example/hirek";

    public static final String LANGUAGE = "en";

    /* Service base URLs and endpoints */
    public static final String GET_SCHEDULE_SERVICE_BASE_URL = "https://www.radio-station.example/api/";
    public static final String GET_SCHEDULE_SERVICE_ENDPOINT = "musor_ios.php";
    /**
     * An empty base URL or endpoint marks a service as undefined. The splash screen then skips
     * that call, and when all three are empty it falls back to STREAMING_URL.
     */
    public static final String GET_UPCOMING_PROGRAMS_SERVICE_BASE_URL = "";
    public static final String GET_UPCOMING_PROGRAMS_SERVICE_ENDPOINT = "";
    public static final String GET_STREAMING_URL_SERVICE_BASE_URL = "";
    public static final String GET_STREAMING_URL_SERVICE_ENDPOINT = "";

}
