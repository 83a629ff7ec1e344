// Stands in for OkGo's PostRequest (com.lzy.okgo.request): a form POST sent through OkHttp; the
// callback turns the answer into its type off the main thread and gets the result on it.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class PostRequest<T> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final OkHttpClient mClient;
    private final String mUrl;
    private final FormBody.Builder mParams = new FormBody.Builder();
    private Object mTag;

    public PostRequest(OkHttpClient client, String url) {
        mClient = client;
        mUrl = url;
    }

    public PostRequest<T> tag(Object tag) {
        mTag = tag;
        return this;
    }

    public PostRequest<T> params(String key, String value) {
        mParams.add(key, value == null ? "" : value);
        return this;
    }

    public void execute(Callback<T> callback) {
        Request request = new Request.Builder().url(mUrl).tag(mTag).post(mParams.build()).build();
        mClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> callback.onError(Response.error(e)));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // Non-2xx codes become errors before convertResponse; OkGo's callbacks also
                    // get onStart and onFinish, which this stub never calls.
                    T body = callback.convertResponse(response);
                    MAIN.post(() -> callback.onSuccess(Response.success(body)));
                } catch (Throwable e) {
                    MAIN.post(() -> callback.onError(Response.error(e)));
                } finally {
                    response.close();
                }
            }
        });
    }
}
