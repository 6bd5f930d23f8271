/*
 * getInstance builds the one Retrofit under the class lock on first call, so concurrent first
 * callers share it. create then turns a service interface into an implementation that goes through
 * that client.
 */
package unnamed;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit for the backend at UrlConfig.BASE_URL, answering in Gson-parsed rx Observables.
 */
public class RetrofitManager {
    private static RetrofitManager instance;
    private final Retrofit retrofit;

    private RetrofitManager() {
        retrofit = new Retrofit.Builder()
                .baseUrl(UrlConfig.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static synchronized RetrofitManager getInstance() {
        if (instance == null) {
            instance = new RetrofitManager();
        }
        return instance;
    }

    /**
     * Each call returns a new proxy, but all of them share this client's base address and
     * factories.
     */
    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }
}
