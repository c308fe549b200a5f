/*
 * Stand-in for the room/media SDK: a recorded media item played into the room (live on demand).
 * The in-process room plays none, so no item is ever made.
 */
package com.gensee.routine;

public class LiveodItem {
}
