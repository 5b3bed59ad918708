package hu.evdelio.hitradio.model;

/**
 * One entry of the streaming URL service's answer: [{"url":"..."}].
 */
public class RadioURLModel {

    private String url;

    public String getUrl() {
        return url;
    }
}
