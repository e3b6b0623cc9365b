package com.selritra.moldedtalent.net.response;

/**
 * 说明：课程目录的分页列表，与ListResponse相同
 */
public class CourseDetailListResponse<T> extends ListResponse<T> {
}
