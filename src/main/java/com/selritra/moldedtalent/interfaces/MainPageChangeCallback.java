/*
 * Callback with one method per main page, so a caller can switch between the home, learning and
 * mine pages.
 */
package com.selritra.moldedtalent.interfaces;

public interface MainPageChangeCallback {
    /**
     * 切换主页面
     */
    void showHome();

    /**
     * 切换学习页面
     */
    void showLearning();

    /**
     * 切换我的页面
     */
    void showMine();
}
