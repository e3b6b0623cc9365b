/*
 * Wraps an Android PopupWindow made by a nested builder. Callers set focus, outside touch, content
 * view and size on the builder, and create applies them to a new PopupWindow with a transparent
 * background. The wrapper then shows it below an anchor and dismisses it, and getPopupWindow
 * exposes the underlying window for other settings.
 */
package com.selritra.moldedtalent.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * PopupWindow 的简单封装，由 PopupWindowBuilder 创建。
 */
public class OffcnPopWindow {

    private final PopupWindow popupWindow;

    /**
     * The private constructor means instances come only from PopupWindowBuilder.create.
     */
    private OffcnPopWindow(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * Returning this lets a caller chain create().showAsDropDown(...) and keep the wrapper.
     */
    public OffcnPopWindow showAsDropDown(View anchor, int xOff, int yOff) {
        popupWindow.showAsDropDown(anchor, xOff, yOff);
        return this;
    }

    public void dissmiss() {
        popupWindow.dismiss();
    }

    public static class PopupWindowBuilder {
        private final Context context;
        private boolean focusable;
        private boolean outsideTouchable;
        private View contentView;
        private int width;
        private int height;

        /**
         * Fields left unset keep Java defaults: not focusable, not outside-touchable, no content
         * view and size 0.
         */
        public PopupWindowBuilder(Context context) {
            this.context = context;
        }

        public PopupWindowBuilder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public PopupWindowBuilder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public PopupWindowBuilder setView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        /**
         * 宽高，单位 px；0 表示 WRAP_CONTENT
         */
        public PopupWindowBuilder size(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public OffcnPopWindow create() {
            PopupWindow popupWindow = new PopupWindow(context);
            popupWindow.setContentView(contentView);
            // 0 maps to WRAP_CONTENT, e.g. size(300, 0) gives a 300px wide popup whose height fits
            // its content.
            popupWindow.setWidth(width == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : width);
            popupWindow.setHeight(height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height);
            popupWindow.setFocusable(focusable);
            popupWindow.setOutsideTouchable(outsideTouchable);
            // The panel draws its own background; a transparent one replaces the theme's frame.
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            return new OffcnPopWindow(popupWindow);
        }
    }
}
