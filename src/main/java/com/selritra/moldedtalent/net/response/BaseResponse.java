package com.selritra.moldedtalent.net.response;

import android.text.TextUtils;

/**
 * 说明：接口返回数据的统一格式 {"success": true, "msg": "...", "result": ...}
 */
public class BaseResponse<T> {
    private boolean success;

    private String msg;

    private T result;

    public boolean isSuccess() {
        return success;
    }

    /**
     * True when result is present; a String result must also be non-empty.
     */
    public boolean isDataNotEmpty() {
        if (result instanceof String) {
            return !TextUtils.isEmpty((String) result);
        }
        return result != null;
    }

    public boolean isMsgNotEmpty() {
        return !TextUtils.isEmpty(msg);
    }

    public String getMsg() {
        return msg;
    }

    public T getResult() {
        return result;
    }
}
