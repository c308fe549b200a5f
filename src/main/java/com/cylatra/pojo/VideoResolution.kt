/*
 * Pairs each quality level's numeric key, which settings store and compare, with its width*height
 * display label.
 */
package com.cylatra.pojo

enum class VideoResolution(val key: Int, val value: String) {

    RESOLUTION_70(70, "1920*1080"), RESOLUTION_60(60, "1280*720"), RESOLUTION_50(
        50, "720*576"
    ),
    RESOLUTION_40(40, "640*480"), RESOLUTION_30(30, "352*288"), RESOLUTION_20(
        20,
        "320*240"
    ),
    RESOLUTION_10(10, "176*144")

}
