package com.selritra.moldedtalent.utils;

/**
 * 说明：数据校验与格式化
 */
public class DataUtil {

    /**
     * An 11-digit mainland mobile number starting with 1, e.g. "13800138000". Null gives false.
     */
    public static boolean isMobile(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }

    /**
     * Null gives false.
     */
    public static boolean isEmail(String email) {
        return email != null && email.matches("[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");
    }

    /**
     * Masks the middle four digits of an 11-digit number: "13800138000" gives "138****8000".
     * Anything else, null included, is returned unchanged.
     */
    public static String encryptePhone(String phone) {
        if (phone == null || !phone.matches("\\d{11}")) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
