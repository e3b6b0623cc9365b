/*
 * Collects five editable profile values and turns them into a JSON request body. The values come
 * either from the full constructor or from the empty constructor plus setters.
 */
package com.selritra.moldedtalent.net.params;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.RequestBody;

/**
 * 修改个人信息参数
 * avatar
 * birthday
 * email
 * gender
 * nickname
 */
public class UpdatePersonalParams {
    private String avatar;
    private String birthday;
    private String email;
    private String gender;
    private String nickname;

    /**
     * Leaves every field null, so a caller can set only the values it means to change.
     */
    public UpdatePersonalParams() {

    }

    /**
     * The arguments follow the field order avatar, birthday, email, gender, nickname, and callers
     * must pass them in that order.
     */
    public UpdatePersonalParams(String avatar, String birthday, String email, String gender, String nickname) {
        this.avatar = avatar;
        this.birthday = birthday;
        this.email = email;
        this.gender = gender;
        this.nickname = nickname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Adds all five keys to the JsonObject, including unset ones, which become JSON null entries
     * rather than being skipped here. The body is built from the field values at call time.
     */
    public RequestBody getNetRequestBody() {
        JsonObject jsonParams = new JsonObject();
        jsonParams.addProperty("avatar", avatar);
        jsonParams.addProperty("birthday", birthday);
        jsonParams.addProperty("email", email);
        jsonParams.addProperty("gender", gender);
        jsonParams.addProperty("nickname", nickname);
        Gson gson = new Gson();
        String json = gson.toJson(jsonParams);
        return new JsonBody(json);
    }
}
