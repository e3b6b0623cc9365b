package com.selritra.moldedtalent.event;

/**
 * 退出成功的event
 */
public class LogoutSuccessEvent {
}
