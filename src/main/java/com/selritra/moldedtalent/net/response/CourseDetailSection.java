/*
 * Represents one video section in the catalog list, at item type 1 under the chapter's type 0,
 * with its video file and single-course data nested as beans. Apart from lastOne, every field
 * comes from the parsed JSON and has only a getter.
 */
package com.selritra.moldedtalent.net.response;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 说明：课程目录中的节（列表类型1），即一个视频
 */
public class CourseDetailSection implements MultiItemEntity {
    private String name;

    private String singleCourseId;

    private String studySchedule;//学习进度，"0"或空为未学习

    private CourseVideoFileBean courseVideoFile;

    private AppSingleCourseDtoBean appSingleCourseDto;

    /**
     * Set by the catalog for the last section of its chapter; not part of the JSON.
     */
    private transient boolean lastOne;

    public String getName() {
        return name;
    }

    public String getSingleCourseId() {
        return singleCourseId;
    }

    public String getStudySchedule() {
        return studySchedule;
    }

    public CourseVideoFileBean getCourseVideoFile() {
        return courseVideoFile;
    }

    public AppSingleCourseDtoBean getAppSingleCourseDto() {
        return appSingleCourseDto;
    }

    public boolean isLastOne() {
        return lastOne;
    }

    public void setLastOne(boolean lastOne) {
        this.lastOne = lastOne;
    }

    @Override
    public int getItemType() {
        // Differs from CourseDetailChapter's 0, which lets a multi-type adapter choose a separate
        // layout for sections.
        return 1;
    }

    /**
     * 视频文件
     */
    public static class CourseVideoFileBean {
        private String url;

        /**
         * The duration is kept as the server's string; any formatting is up to the reader.
         */
        private String duration;

        public String getUrl() {
            return url;
        }

        public String getDuration() {
            return duration;
        }
    }

    /**
     * 单个课程，cover为播放器封面
     */
    public static class AppSingleCourseDtoBean {
        private String cover;

        public String getCover() {
            return cover;
        }
    }
}
