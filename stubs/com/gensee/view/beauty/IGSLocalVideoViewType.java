/*
 * Stand-in for the room/media SDK: how the local camera view draws. This stand-in draws every
 * type as a plain view.
 */
package com.gensee.view.beauty;

public interface IGSLocalVideoViewType {
	int TYPE_GLSURFACEVIEW = 1;
}
