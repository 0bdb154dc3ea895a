/*
 * source and originToken go out under those names through BaseRequest.getRequestBody(); a setter
 * left uncalled leaves its key out.
 */
package cn.valronor.baseapp.request;

/**
 * Hands the one-key login's token to the backend.
 */
public class QuickLoginRequest extends BaseRequest {
    private String source;
    private String originToken;

    public void setSource(String source) {
        this.source = source;
    }

    public void setOriginToken(String originToken) {
        this.originToken = originToken;
    }
}
