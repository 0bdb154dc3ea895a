/*
 * Gson reads the answer into code, message and the nested Data; code is an int here, unlike
 * BaseResponse. Data is static because Gson cannot build a non-static inner class without its
 * outer object.
 */
package cn.valronor.baseapp.response;

import com.google.gson.JsonObject;

/**
 * The backend's answer to quickLogin; data.body is the user.
 */
public class QuickLoginResponse {
    private int code;
    private String message;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    @Override
    public String toString() {
        // Guards a missing data, which Gson leaves null when the answer has none.
        return "QuickLoginResponse{code=" + code + ", message=" + message + ", body=" + (data == null ? null : data.body) + "}";
    }

    public static class Data {
        /**
         * Kept as a raw JsonObject, so whatever fields the user carries pass through without a
         * matching class.
         */
        private JsonObject body;

        public JsonObject getBody() {
            return body;
        }
    }
}
