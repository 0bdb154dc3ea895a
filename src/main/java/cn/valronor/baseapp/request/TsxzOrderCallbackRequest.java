package cn.valronor.baseapp.request;

import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Tells the backend that billing has paid an order.
 */
public class TsxzOrderCallbackRequest {
    private String mmOrderId;
    private String orderNo;
    private String payCode;
    private String tradeId;
    private String leftDay;

    public void setMmOrderId(String mmOrderId) {
        this.mmOrderId = mmOrderId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }

    public void setLeftDay(String leftDay) {
        this.leftDay = leftDay;
    }

    public RequestBody getRequestBody() {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(this));
    }
}
