package com.selritra.moldedtalent.utils;

import java.util.Arrays;
import java.util.List;

/**
 * 说明：登录后保存的SP键，退出或注销时清除
 */
public class SpKeyList {

    /**
     * The keys LoginResponse.saveIntoSp and PersonalInfoResponse.saveIntoSp write. The agreement,
     * guide and study target flags are not in the list, so they survive a sign-out.
     */
    public static List<String> getStrList() {
        return Arrays.asList("access_token", "refresh_token", "token_expires", "phone",
                "avatar", "wechatAvatar", "nickname", "email", "gender", "birthday");
    }
}
