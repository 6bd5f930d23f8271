package unnamed;

/**
 * The one server address setting: the backend stand-in on this machine unless
 * -Dflashlight.server says otherwise.
 */
public class UrlConfig {
    public static final String BASE_URL = System.getProperty("flashlight.server", "http://localhost:8765/");
    public static final String IMAGE_BASE_URL = BASE_URL + "images/";
}
