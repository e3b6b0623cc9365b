/*
 * Carries a phone number and an SMS module type, and exposes them either as kalle form Params or
 * as a JSON request body for sending a verification code.
 */
package com.selritra.moldedtalent.net.params;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.Params;
import com.yanzhenjie.kalle.RequestBody;

public class VfCodeParams {
    private String phone = "";
    private String smsModuleType;

    /**
     * Takes the phone first and the module type second. The empty-string initial value of phone is
     * always replaced here.
     */
    public VfCodeParams(String phone, String smsModuleType) {
        this.smsModuleType = smsModuleType;
        this.phone = phone;
    }

    /**
     * Form version: adds phone then smsModuleType as request parameters.
     */
    public Params getNetParams() {
        Params.Builder params = Params.newBuilder();
        params.add("phone", phone);
        params.add("smsModuleType", smsModuleType);
        return params.build();
    }

    /**
     * JSON version: uses the same two keys, so phone 1 and type t give
     * {"phone":"1","smsModuleType":"t"}.
     */
    public RequestBody getNetRequestBody() {
        JsonObject jsonParams = new JsonObject();
        jsonParams.addProperty("phone", phone);
        jsonParams.addProperty("smsModuleType", smsModuleType);
        Gson gson = new Gson();
        String json = gson.toJson(jsonParams);
        return new JsonBody(json);
    }
}
