package com.selritra.moldedtalent.event;

/**
 * 登陆成功的event
 */
public class LoginSuccessEvent {
}
