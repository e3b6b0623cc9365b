package com.selritra.moldedtalent.interfaces;

import com.selritra.moldedtalent.net.response.CourseSearchFilterBean;

/**
 * 选择学习目标回调接口
 */
public interface SelectStudyTargetCallback {
    /**
     * 提示必须选择改变
     *
     * @param bean
     */
    void onMustSelectChanged(CourseSearchFilterBean bean);
}
