package com.selritra.moldedtalent.interfaces;

/**
 * Result callback for a request: success delivers the data, failure a message.
 */
public interface AsyncCallBack<T> {
    /**
     * 请求成功
     *
     * @param data 请求结果
     */
    void onSuccess(T data);

    /**
     * 请求失败
     *
     * @param message 请求结果
     */
    void onFail(String message);
}
