package com.selritra.moldedtalent.interfaces;

/**
 * 更改性别接口
 */
public interface ChangePersonalInfoCallBack {
    /**
     * 更新性别
     * @param gender
     */
    void changeGender(String gender);
}
