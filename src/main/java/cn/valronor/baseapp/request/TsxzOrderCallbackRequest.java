/*
 * BaseRequest turns the set fields into JSON keys named as the fields, so renaming one changes
 * what the backend receives, and a field never set is left out.
 */
package cn.valronor.baseapp.request;

/**
 * Tells the backend that billing has paid an order.
 */
public class TsxzOrderCallbackRequest extends BaseRequest {
    private String mmOrderId;
    private String orderNo;
    private String payCode;
    private String tradeId;
    /**
     * Held as text, so it goes out as a JSON string even when it holds a number.
     */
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
}
