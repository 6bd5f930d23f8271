package unnamed;

import com.briverix.flashlight.bean.JsonList;
import com.briverix.flashlight.domain.Ad;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit interface of the backend.
 */
public interface ApiService {
    /** One page (from 1) of ads of the given type for the phone's brand. */
    @GET("ads")
    Observable<JsonList<Ad>> getAds(@Query("type") int type, @Query("page") int page,
                                    @Query("size") int size, @Query("brand") String brand);
}
