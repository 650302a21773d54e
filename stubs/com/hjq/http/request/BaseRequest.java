/*
 * Here the Api object's public fields always go out as a JSON body for POST and PUT, whereas
 * EasyHttp itself can also send them as a form, chosen by the request's body type.
 */
package com.hjq.http.request;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hjq.http.EasyConfig;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.listener.OnHttpListener;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stand-in for the EasyHttp library (not served): one request on OkHttp. The Api object's public
 * fields go under their own names as a JSON body (POST, PUT) or as query parameters (GET,
 * DELETE); the answer is parsed with Gson into the callback's type argument. Every stage reaches
 * the callback on the main thread, and nothing more once the screen is destroyed.
 */
public abstract class BaseRequest<R extends BaseRequest<?>> {

    private static final Gson GSON = new Gson();
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private final LifecycleOwner mOwner;
    private final String mMethod;
    private IRequestApi mApi;

    BaseRequest(LifecycleOwner owner, String method) {
        mOwner = owner;
        mMethod = method;
    }

    @SuppressWarnings("unchecked")
    public R api(IRequestApi api) {
        mApi = api;
        return (R) this;
    }

    public void request(OnHttpListener<?> listener) {
        Call call;
        try {
            call = EasyConfig.getClient().newCall(buildRequest());
        } catch (RuntimeException e) {
            post(() -> {
                listener.onFail(e);
                listener.onEnd(null);
            });
            return;
        }
        post(() -> listener.onStart(call));
        Type type = resultType(listener);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                finish(listener, call, null, e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    finish(listener, call, GSON.fromJson(body.string(), type), null);
                } catch (Exception e) {
                    finish(listener, call, null, e);
                }
            }
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void finish(OnHttpListener listener, Call call, Object result, Exception error) {
        post(() -> {
            if (error != null) {
                listener.onFail(error);
            } else {
                listener.onSucceed(result);
            }
            listener.onEnd(call);
        });
    }

    private void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Only the callbacks are dropped here once the screen is destroyed; the OkHttp call
            // itself is never cancelled and runs to its end, whereas EasyHttp cancels a request
            // bound to a screen when that screen is destroyed.
            if (mOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                return;
            }
            r.run();
        });
    }

    private Request buildRequest() {
        JsonObject fields = GSON.toJsonTree(mApi).getAsJsonObject();
        HttpUrl url = HttpUrl.get(EasyConfig.getServer() + mApi.getApi());
        Request.Builder builder = new Request.Builder();
        for (Map.Entry<String, String> header : EasyConfig.getHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        if ("GET".equals(mMethod) || "DELETE".equals(mMethod)) {
            HttpUrl.Builder query = url.newBuilder();
            for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
                if (e.getValue().isJsonArray()) {
                    for (JsonElement item : e.getValue().getAsJsonArray()) {
                        query.addQueryParameter(e.getKey(), item.getAsString());
                    }
                } else if (e.getValue().isJsonPrimitive()) {
                    query.addQueryParameter(e.getKey(), e.getValue().getAsString());
                }
            }
            return builder.url(query.build()).method(mMethod, null).build();
        }
        return builder.url(url).method(mMethod, RequestBody.create(GSON.toJson(fields), JSON)).build();
    }

    /** The type argument of the callback's class, e.g. HttpData<List<X>> for HttpCallback<HttpData<List<X>>>. */
    private static Type resultType(OnHttpListener<?> listener) {
        for (Class<?> c = listener.getClass(); c != null; c = c.getSuperclass()) {
            if (c.getGenericSuperclass() instanceof ParameterizedType) {
                return ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[0];
            }
        }
        return Object.class;
    }
}
