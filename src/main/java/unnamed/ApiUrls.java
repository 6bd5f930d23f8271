package unnamed;

/**
 * Endpoints called with plain OkHttp rather than through ApiService.
 */
public class ApiUrls {
    public static final String UPDATE_USER_INFO = UrlConfig.BASE_URL + "user/update";
    public static final String UPLOAD_HEAD_IMG = UrlConfig.BASE_URL + "user/headimg";
}
