/*
 * Holds constant strings for web pages: a base address and a path for the question bank page.
 */
package com.selritra.moldedtalent.net;

public class H5ApiMethods {
    /**
     * ts网页路径
     */
    public static final String BASE_H5_URL = "https://mob.app-host.example/#";

    /**
     * 题库h5路径
     */
    public static final String QUESTION_BANK_H5_URL = "/questionHome";

}
