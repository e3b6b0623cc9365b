/*
 * Carries a new phone number and its verification code, and turns them into a JSON request body
 * for changing the mobile number.
 */
package com.selritra.moldedtalent.net.params;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.RequestBody;

/**
 * 修改手机号参数 参数:
 * newPhone:{newPhone}
 * newPhoneCode:{newPhoneCode}
 */
public class ModifyMobileParams {
    private String newPhoneCode;
    private String newPhone;

    /**
     * Takes the code first and the phone second, which is the reverse of the class comment's
     * order. Callers must pass them this way round, or each value lands under the other key.
     */
    public ModifyMobileParams(String newPhoneCode, String newPhone) {
        this.newPhoneCode = newPhoneCode;
        this.newPhone = newPhone;
    }

    public RequestBody getNetRequestBody() {
        JsonObject jsonParams = new JsonObject();
        jsonParams.addProperty("newPhoneCode", newPhoneCode);
        jsonParams.addProperty("newPhone", newPhone);
        Gson gson = new Gson();
        String json = gson.toJson(jsonParams);
        return new JsonBody(json);
    }
}
