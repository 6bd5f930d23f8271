/*
 * Sends form-encoded POSTs asynchronously on one shared OkHttp client. postFormRequest builds the
 * body from the map and enqueues the call. Each OkHttp callback then hands its result to the
 * main-thread handler, so RequestCallback methods may touch views.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Form POSTs on OkHttp's threads; both callbacks run on the main thread, since they touch views.
 */
public class HttpHelper {
    /**
     * One client for all calls, so requests share its connection pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface RequestCallback {
        void requestSuccess(String responseData) throws Exception;

        void requestFailure(Request request, IOException e);
    }

    public static void postFormRequest(String url, Map<String, String> form, final RequestCallback cb) {
        FormBody.Builder body = new FormBody.Builder();
        // Each map entry becomes one form field. An empty map posts an empty form.
        for (Map.Entry<String, String> entry : form.entrySet()) {
            body.add(entry.getKey(), entry.getValue());
        }
        final Request request = new Request.Builder().url(url).post(body.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Network errors, including failure to connect, arrive here on the main
                        // thread.
                        cb.requestFailure(request, e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on OkHttp's thread because string() blocks. onResponse is
                // called for any HTTP status, so error statuses also reach requestSuccess.
                final String data = response.body().string();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Exceptions thrown by requestSuccess are logged rather than propagated,
                        // so a parsing error does not crash the main thread.
                        try {
                            cb.requestSuccess(data);
                        } catch (Exception e) {
                            LogUtils.printStackTrace(e);
                        }
                    }
                });
            }
        });
    }
}
