/*
 * Subclasses get their JSON body from here: Gson writes the runtime object's fields under their
 * own names and leaves out those still null.
 */
package cn.valronor.baseapp.request;

import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * A request to the backend, sent as its fields in JSON.
 */
public class BaseRequest {
    public RequestBody getRequestBody() {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(this));
    }
}
