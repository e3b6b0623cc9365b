/*
 * Pairs a pid with a tabId, and converts a list of CourseSearchFilterBean into a list of such
 * pairs, one for each bean and in the same order.
 */
package com.selritra.moldedtalent.net.params;

import com.selritra.moldedtalent.net.response.CourseSearchFilterBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存选择学习目标参数
 * pid
 * tabId
 */
public class SaveSelectStudyTargetParams {

    private int pid;
    private int tabId;

    public SaveSelectStudyTargetParams(int pid, int tabId) {
        this.pid = pid;
        this.tabId = tabId;
    }

    /**
     * Null or empty input returns a new empty list, not null. Otherwise three beans give three
     * params, each copying that bean's pid and tabId.
     */
    public static List<SaveSelectStudyTargetParams> filterList2ParamList(List<CourseSearchFilterBean> filterBeanList) {
        if (filterBeanList == null || filterBeanList.size() == 0) {
            return new ArrayList<>(0);
        }
        // The capacity matches the input, since exactly one param is added for each bean.
        List<SaveSelectStudyTargetParams> paramsList = new ArrayList<>(filterBeanList.size());
        for (int i = 0; i < filterBeanList.size(); i++) {
            CourseSearchFilterBean bean = filterBeanList.get(i);
            paramsList.add(new SaveSelectStudyTargetParams(bean.getPid(), bean.getTabId()));
        }
        return paramsList;
    }

}
