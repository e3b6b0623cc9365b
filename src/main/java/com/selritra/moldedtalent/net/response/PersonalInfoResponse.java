/*
 * Holds the user's profile as parsed from the server and can copy it into local storage with
 * saveIntoSp. Every field is a String, birthday and gender included, so each is stored exactly as
 * received.
 */
package com.selritra.moldedtalent.net.response;

import com.selritra.moldedtalent.utils.SpUtils;

/**
 * 说明：个人信息
 */
public class PersonalInfoResponse {
    private String avatar;

    private String wechatAvatar;

    private String nickname;

    private String email;

    private String gender;

    private String birthday;

    public String getAvatar() {
        return avatar;
    }

    public String getWechatAvatar() {
        return wechatAvatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getEmail() {
        return email;
    }

    public String getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    /**
     * Stores each field under its own name (the keys are listed in SpKeyList).
     */
    public void saveIntoSp() {
        // Each field is written without a null check, so a field missing from the response reaches
        // putString as null.
        SpUtils.putString("avatar", avatar);
        SpUtils.putString("wechatAvatar", wechatAvatar);
        SpUtils.putString("nickname", nickname);
        SpUtils.putString("email", email);
        SpUtils.putString("gender", gender);
        SpUtils.putString("birthday", birthday);
    }
}
