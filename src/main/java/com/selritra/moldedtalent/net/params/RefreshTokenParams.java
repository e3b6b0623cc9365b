/*
 * Builds the JSON body for a token refresh from a fixed client secret, a redirect URI and the
 * refresh token that is read from storage when the object is built.
 */
package com.selritra.moldedtalent.net.params;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.RequestBody;
import com.selritra.moldedtalent.utils.SpUtils;

/**
 * 刷新token参数
 * clientSecret
 * redirectUri(为空)
 * refreshToken
 */
public class RefreshTokenParams {
    private String clientSecret = "CLIENT_SECRET_PLACEHOLDER";//客户端秘钥
    private String redirectUri = "";
    private String refreshToken = "";//用户刷新token

    /**
     * The token is read only once, here, so a token saved after this object exists is not picked
     * up. The default passed to SpUtils is an empty string.
     */
    public RefreshTokenParams() {
        refreshToken = SpUtils.getString("refresh_token", "");
    }

    /**
     * Sends all three fields under the keys clientSecret, redirectUri and refreshToken, in that
     * order.
     */
    public RequestBody getNetRequestBody() {
        JsonObject jsonParams = new JsonObject();
        jsonParams.addProperty("clientSecret", clientSecret);
        jsonParams.addProperty("redirectUri", redirectUri);
        jsonParams.addProperty("refreshToken", refreshToken);
        Gson gson = new Gson();
        String json = gson.toJson(jsonParams);
        return new JsonBody(json);
    }
}
