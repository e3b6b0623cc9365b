/*
 * Carries WeChat profile fields plus an optional mobile and verification code, and turns them into
 * a JSON request body. A caller can supply the optional pair either through the nine-argument
 * constructor or through the seven-argument one followed by the setters. Only unionid is sent
 * unconditionally; every other key is sent only when its value is non-empty.
 */
package com.selritra.moldedtalent.net.params;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.RequestBody;

/**
 * Params:
 * nickname:{nickname}
 * sex:{sex}
 * province:{province}
 * city:{city}
 * country:{country}
 * headimgurl:{headimgurl}
 * unionid:{unionid}
 */
public class WeChatLoginParams {
    private String nickname;
    private String sex;
    private String province;
    private String city;
    private String country;
    private String headimgurl;
    private String unionid;

    /**
     * Set only by the nine-argument constructor or the setters. The seven-argument constructor
     * leaves both null, which keeps them out of the body.
     */
    private String mobile;
    private String verificationCode;

    /**
     * Sets the seven profile fields only, for a request without a mobile number.
     */
    public WeChatLoginParams(String nickname, String sex, String province, String city, String country, String headimgurl, String unionid) {
        this.nickname = nickname;
        this.sex = sex;
        this.province = province;
        this.city = city;
        this.country = country;
        this.headimgurl = headimgurl;
        this.unionid = unionid;
    }

    /**
     * Same as the seven-argument constructor, but it also sets mobile and verificationCode. The
     * argument order must match the field order.
     */
    public WeChatLoginParams(String nickname, String sex, String province, String city, String country, String headimgurl, String unionid, String mobile, String verificationCode) {
        this.nickname = nickname;
        this.sex = sex;
        this.province = province;
        this.city = city;
        this.country = country;
        this.headimgurl = headimgurl;
        this.unionid = unionid;
        this.mobile = mobile;
        this.verificationCode = verificationCode;
    }

    /**
     * Lets a caller add a mobile number after using the shorter constructor.
     */
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    /**
     * Each optional field is added only when TextUtils.isEmpty reports it non-empty, so null and
     * empty values are both skipped. For example, a nickname n with every other field empty except
     * unionid u gives {"nickname":"n","unionid":"u"}.
     */
    public RequestBody getNetRequestBody() {
        JsonObject jsonParams = new JsonObject();
        if (!TextUtils.isEmpty(nickname)) {
            jsonParams.addProperty("nickname", nickname);
        }
        if (!TextUtils.isEmpty(sex)) {
            jsonParams.addProperty("sex", sex);
        }
        if (!TextUtils.isEmpty(province)) {
            jsonParams.addProperty("province", province);
        }
        if (!TextUtils.isEmpty(city)) {
            jsonParams.addProperty("city", city);
        }
        if (!TextUtils.isEmpty(country)) {
            jsonParams.addProperty("country", country);
        }
        if (!TextUtils.isEmpty(headimgurl)) {
            jsonParams.addProperty("headimgurl", headimgurl);
        }
        // unionid is the one key added without a check, so it is present even when its value is
        // null or empty.
        jsonParams.addProperty("unionid", unionid);
        // The mobile and code keys come after unionid and appear only when set. With mobile 1 and
        // code 2 added, the body ends with "mobile":"1","verificationCode":"2".
        if (!TextUtils.isEmpty(mobile)) {
            jsonParams.addProperty("mobile", mobile);
        }
        if (!TextUtils.isEmpty(verificationCode)) {
            jsonParams.addProperty("verificationCode", verificationCode);
        }
        Gson gson = new Gson();
        String json = gson.toJson(jsonParams);
        return new JsonBody(json);
    }
}
