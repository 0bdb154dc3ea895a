/*
 * Keeps one Retrofit client for the backend and hands out its ApiService, with Gson parsing and
 * RxJava 2 Observables. An OkHttp interceptor copies the headers stored by addHeader onto every
 * request as it leaves, so a header set once goes with all later calls. The interceptor and
 * addHeader lock the same instance because a request may run on another thread than addHeader's
 * caller.
 */
package cn.valronor.baseapp.api;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The backend client. Its base URL is the setting "api.base.url", by default this machine.
 */
public class Api {
    /**
     * Read once, when the class loads; Retrofit refuses a base URL whose path does not end in a
     * slash.
     */
    private static final String BASE_URL = System.getProperty("api.base.url", "http://127.0.0.1:8090/");
    private static Api instance;
    private final Map<String, String> headers = new HashMap<>();
    private final ApiService service;

    private Api() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(withHeaders(chain.request())))
                .build();
        service = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public static synchronized Api getInstance() {
        if (instance == null) {
            instance = new Api();
        }
        return instance;
    }

    public static ApiService getService() {
        return getInstance().service;
    }

    /**
     * Sent with every later request; a null value sends no such header.
     */
    public synchronized void addHeader(String name, String value) {
        headers.put(name, value);
    }

    /**
     * header() replaces a same-named header already on the request; an entry whose value is null
     * is skipped, so setting a name to null stops it being sent.
     */
    private synchronized Request withHeaders(Request request) {
        Request.Builder builder = request.newBuilder();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (header.getValue() != null) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        return builder.build();
    }
}
