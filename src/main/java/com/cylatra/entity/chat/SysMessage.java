package com.cylatra.entity.chat;

/**
 * 系统消息, the text of a room notice.
 */
public class SysMessage extends AbsChatMessage {

}
