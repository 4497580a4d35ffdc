package http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import api.ApiService;
import app.request.Progress;
import app.request.Response2;
import net.melsatia.ResultCallback;
import okhttp3.Call;
import okhttp3.Response;

/**
 * One HTTP request to a URL, sent with the app's OkHttp client (ApiService.httpClient, so the
 * etc.server setting redirects it). The callback's hooks run on the main thread: onStart, then
 * onSuccess with the converted body or onError, then onFinish.
 */
public abstract class Request<T, R extends Request> {
    public final String url;

    public Request(String url) {
        this.url = url;
    }

    /** Builds the OkHttp request: method, URL and body. */
    public abstract okhttp3.Request generateRequest();

    public void execute(final ResultCallback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        final Progress progress = new Progress();
        progress.url = url;
        main.post(() -> callback.onStart(progress));
        final Call call;
        try {
            call = ApiService.httpClient.newCall(generateRequest());
        } catch (IllegalArgumentException e) {
            // A URL OkHttp cannot parse fails like a failed call.
            main.post(() -> {
                callback.onError(Response2.<T>error(false, null, null, e));
                callback.onFinish();
            });
            return;
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                main.post(() -> {
                    callback.onError(Response2.<T>error(false, c, null, e));
                    callback.onFinish();
                });
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(Call c, Response response) {
                Response2<T> result;
                if (!response.isSuccessful()) {
                    response.close();
                    result = Response2.error(false, c, response,
                            new IOException("HTTP " + response.code() + " " + response.message()));
                } else {
                    try {
                        result = Response2.success(false, (T) callback.convert(response), c, response);
                    } catch (Throwable t) {
                        response.close();
                        result = Response2.error(false, c, response, t);
                    }
                }
                final Response2<T> delivered = result;
                main.post(() -> {
                    if (delivered.exception == null) {
                        callback.onSuccess(delivered);
                    } else {
                        callback.onError(delivered);
                    }
                    callback.onFinish();
                });
            }
        });
    }
}
