/*
 * Unlike the String fields, which are left out of the JSON while null, the int fields are always
 * sent: an order that never calls setStudyCoinNums sends studyCoinNums 0.
 */
package cn.valronor.baseapp.request;

/**
 * An order at the backend: type 10 buys study coins, type 3 a membership.
 */
public class TsxzOrderRequest extends BaseRequest {
    private int type;
    private int studyCoinNums;
    private String memberLevel;
    private String packageId;

    public void setType(int type) {
        this.type = type;
    }

    public void setStudyCoinNums(int studyCoinNums) {
        this.studyCoinNums = studyCoinNums;
    }

    public void setMemberLevel(String memberLevel) {
        this.memberLevel = memberLevel;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }
}
