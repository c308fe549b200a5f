/*
 * Stand-in for the room/media SDK: the kind of service a room client asks for. The in-process room
 * knows one kind of room only, so a client's answer (IRoomCallBack.getServiceType) is not read.
 */
package com.gensee.common;

public enum ServiceType {
}
