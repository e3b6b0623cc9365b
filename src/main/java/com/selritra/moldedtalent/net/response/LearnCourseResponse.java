/*
 * Holds the learning center's study totals and a page of learned courses. The study times stay as
 * the server's strings. The course page reuses the generic ListResponse with RecordsBean as its
 * element type, so the records come back as a List of RecordsBean.
 */
package com.selritra.moldedtalent.net.response;

/**
 * 说明：学习中心
 */
public class LearnCourseResponse {
    private String todayStudyTime;

    private String totalStudyTime;

    private ListResponse<RecordsBean> dtoList;

    public String getTodayStudyTime() {
        return todayStudyTime;
    }

    public String getTotalStudyTime() {
        return totalStudyTime;
    }

    /**
     * Null when the server sends no list.
     */
    public ListResponse<RecordsBean> getDtoList() {
        return dtoList;
    }

    /**
     * One course in the page, with the same fields as a hot course card except the watch count.
     */
    public static class RecordsBean {
        private String id;

        private String goodsUniqueCode;

        private String name;

        private String belongName;

        private String salesPrice;

        private String cover;

        public String getId() {
            return id;
        }

        public String getGoodsUniqueCode() {
            return goodsUniqueCode;
        }

        public String getName() {
            return name;
        }

        public String getBelongName() {
            return belongName;
        }

        public String getSalesPrice() {
            return salesPrice;
        }

        public String getCover() {
            return cover;
        }
    }
}
