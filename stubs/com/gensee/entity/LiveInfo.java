/*
 * Stand-in for the room/media SDK: information on a live broadcast of the room. The in-process
 * room broadcasts nothing, so it reports none.
 */
package com.gensee.entity;

public class LiveInfo {
}
