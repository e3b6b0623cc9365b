package com.selritra.moldedtalent.net.response;

/**
 * 说明：修改手机号的返回数据，没有读取的字段
 */
public class PhoneResponse {
}
