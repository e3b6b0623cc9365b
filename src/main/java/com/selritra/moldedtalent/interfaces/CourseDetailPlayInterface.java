/*
 * Callback that passes one CourseDetailSection to an implementer, which is asked to play that
 * section's video.
 */
package com.selritra.moldedtalent.interfaces;

import com.selritra.moldedtalent.net.response.CourseDetailSection;

public interface CourseDetailPlayInterface {
    /**
     * 播放视频
     *
     * @param courseDetailSection 视频目录bean
     */
    void playVideo(CourseDetailSection courseDetailSection);
}
