package com.selritra.moldedtalent.interfaces;

/**
 * 引导页回调接口
 */
public interface GuideInterface {

    /**
     * 跳转到主页
     */
    void jump2Next();
}
