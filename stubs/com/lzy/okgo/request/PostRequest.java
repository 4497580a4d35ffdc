// Stand-in for OkGo's com.lzy.okgo.request.PostRequest (the OkGo HTTP library is not on Maven
// Central): a POST of form fields and files, handed on to OkHttp (the app's shared client, so the
// upload is really sent). Only the members the app calls.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import api.ApiService;
import app.request.HttpParams;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest<T> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    private final HttpParams params = new HttpParams();

    public PostRequest(String url) {
        this.url = url;
    }

    /**
     * The flag is ignored in this stub: body() always builds a multipart form, whereas OkGo's
     * isMultipart(false) lets a request without files go out URL-encoded.
     */
    public PostRequest<T> isMultipart(boolean multipart) {
        return this;
    }

    public PostRequest<T> params(String key, String value) {
        params.put(key, value, true);
        return this;
    }

    public HttpParams getParams() {
        return params;
    }

    private RequestBody body() {
        MultipartBody.Builder parts = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, List<String>> e : params.urlParams.entrySet()) {
            for (String v : e.getValue()) parts.addFormDataPart(e.getKey(), v);
        }
        for (Map.Entry<String, List<HttpParams.FileWrapper>> e : params.fileParams.entrySet()) {
            for (HttpParams.FileWrapper f : e.getValue()) {
                parts.addFormDataPart(e.getKey(), f.fileName, RequestBody.create(f.contentType, f.file));
            }
        }
        return parts.build();
    }

    /** Sends the request; the callback runs on the main thread. */
    public void execute(final StringCallback callback) {
        Request request = new Request.Builder().url(url).post(body()).build();
        ApiService.httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                final int code = response.code();
                final String text;
                try {
                    text = response.body() == null ? null : response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                MAIN.post(() -> {
                    if (code >= 200 && code < 300) {
                        callback.onSuccess(new Response<>(text, null));
                    } else {
                        callback.onError(new Response<>(text, null));
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> callback.onError(new Response<>(null, e)));
            }
        });
    }
}
