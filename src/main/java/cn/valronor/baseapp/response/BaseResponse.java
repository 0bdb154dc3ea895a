/*
 * Gson fills the private fields by name, with no setters. code is kept as text here, so it must be
 * compared with equals rather than ==.
 */
package cn.valronor.baseapp.response;

/**
 * The backend's answer to an order call; data is the order number.
 */
public class BaseResponse {
    private String code;
    private String message;
    private String data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "BaseResponse{code=" + code + ", message=" + message + ", data=" + data + "}";
    }
}
