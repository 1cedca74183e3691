/*
 * Builds OkHttp requests from static settings and reports every outcome on the main thread through
 * a Responses callback. post, get and postJson differ only in how the params become a form body, a
 * query string or a JSON body; uploadImg sends a multipart file. All of them go through url,
 * request and send. request reads the header fields at call time, so they must be set before a
 * call. send enqueues the call, turns failures into ApiException and pulls msg and data from the
 * JSON answer.
 */
package com.hnkj.mylibrary.http.request;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hnkj.mylibrary.network.api.ApiException;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

// The app's HTTP client: every request carries the token, phone and is_aiyue headers; answers come back on the main thread.
public class HttpManager {
    public static String baseUrl;
    public static String token;
    public static String phone;
    public static boolean is_aiyue;

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public interface Responses {
        void onResponse(String response, String msg);

        void onErrorResponse(ApiException e, String msg);
    }

    /**
     * Pairs the arguments in order as key and value; an odd trailing key is dropped. For example,
     * getMap("a","1","b") gives {a=1}, and a repeated key keeps its last value.
     */
    public static Map<String, String> getMap(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    public static void post(String path, Map<String, ?> params, Responses responses) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                // Null values are left out rather than sent as "null"; other values are sent as
                // String.valueOf text.
                if (e.getValue() != null) {
                    form.add(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        }
        send(request(url(path)).post(form.build()), responses, false);
    }

    public static void get(String path, Map<String, ?> params, Responses responses) {
        HttpUrl.Builder url = url(path).newBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                if (e.getValue() != null) {
                    url.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        }
        send(request(url.build()).get(), responses, false);
    }

    public static void postJson(String path, Map<String, ?> params, Responses responses) {
        // A null map is sent as {}, so the body is always a JSON object.
        String body = new Gson().toJson(params == null ? new HashMap<String, Object>() : params);
        send(request(url(path)).post(RequestBody.create(JSON, body)), responses, false);
    }

    // Posts the file as multipart field "file"; onResponse gets the stored file's URL (the answer's "data").
    public static void uploadImg(String filePath, Responses responses) {
        File file = new File(filePath);
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        send(request(url("/app/upload")).post(body), responses, true);
    }

    private static HttpUrl url(String path) {
        // A path starting with "http" is taken as a full URL; any other path is appended to
        // baseUrl. HttpUrl.get throws IllegalArgumentException on the caller's thread when the
        // result is not a valid URL, for example when baseUrl is still null.
        return HttpUrl.get(path.startsWith("http") ? path : baseUrl + path);
    }

    private static Request.Builder request(HttpUrl url) {
        // is_aiyue is sent on every request, but token and phone only when they are non-null, so a
        // logged-out call carries neither.
        Request.Builder b = new Request.Builder().url(url).header("is_aiyue", String.valueOf(is_aiyue));
        if (token != null) {
            b.header("token", token);
        }
        if (phone != null) {
            b.header("phone", phone);
        }
        return b;
    }

    private static void send(Request.Builder builder, final Responses responses, final boolean dataOnly) {
        CLIENT.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                error(responses, new ApiException(-1, "网络连接失败"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read in full on OkHttp's background thread before the status check,
                // so it is consumed in every case.
                String body = response.body() == null ? "" : response.body().string();
                if (!response.isSuccessful()) {
                    // The HTTP status becomes the exception code, which keeps it apart from the -1
                    // used for network failures.
                    error(responses, new ApiException(response.code(), "服务器异常(" + response.code() + ")"));
                    return;
                }
                String msg = null;
                String data = null;
                // A body that is not a JSON object leaves msg and data null. For calls other than
                // uploads this still counts as success, and they receive the raw body.
                try {
                    JsonObject o = new JsonParser().parse(body).getAsJsonObject();
                    msg = string(o.get("msg"));
                    // string() gives null for objects and arrays, so only a primitive "data", such
                    // as an uploaded file's URL, comes through.
                    data = string(o.get("data"));
                } catch (Exception ignored) {
                }
                // Only uploads need data. For example, an upload answered with {"msg":"x"} and no
                // data reports an error whose message is x.
                if (dataOnly && data == null) {
                    error(responses, new ApiException(response.code(), msg == null ? "上传失败" : msg));
                    return;
                }
                final String result = dataOnly ? data : body;
                final String message = msg;
                main(new Runnable() {
                    @Override
                    public void run() {
                        responses.onResponse(result, message);
                    }
                });
            }
        });
    }

    private static String string(JsonElement e) {
        // JSON null is not a primitive, so "data": null also yields null.
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static void error(final Responses responses, final ApiException e) {
        main(new Runnable() {
            @Override
            public void run() {
                responses.onErrorResponse(e, e.getMessage());
            }
        });
    }

    private static void main(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
