package cn.valronor.baseapp.request;

import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Hands the one-key login's token to the backend.
 */
public class QuickLoginRequest {
    private String source;
    private String originToken;

    public void setSource(String source) {
        this.source = source;
    }

    public void setOriginToken(String originToken) {
        this.originToken = originToken;
    }

    public RequestBody getRequestBody() {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(this));
    }
}
