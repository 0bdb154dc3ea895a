/*
 * Declares the backend's four POST calls for Retrofit; each path is resolved against Api's base
 * URL, and each Observable sends its request only when subscribed. unsubscribe carries the order
 * number in the query string, not in a body.
 */
package cn.valronor.baseapp.api;

import cn.valronor.baseapp.response.BaseResponse;
import cn.valronor.baseapp.response.QuickLoginResponse;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The backend's calls.
 */
public interface ApiService {
    @POST("order")
    Observable<BaseResponse> order(@Body RequestBody body);

    @POST("order/callback")
    Observable<BaseResponse> callback(@Body RequestBody body);

    @POST("order/unsubscribe")
    Observable<BaseResponse> unsubscribe(@Query("orderNo") String orderNo);

    @POST("quickLogin")
    Observable<QuickLoginResponse> quickLogin(@Body RequestBody body);
}
