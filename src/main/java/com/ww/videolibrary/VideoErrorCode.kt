/*
 * Holds a set of integer error codes as companion-object values, so callers read them as
 * VideoErrorCode.CODE_1000 and so on without creating an instance.
 */
package com.ww.videolibrary

class VideoErrorCode {
    companion object {
        val CODE_1000: Int = 1000
        val CODE_9999: Int = 9999
        val CODE_1001: Int = 1001
        val CODE_1002: Int = 1002
        val CODE_1003: Int = 1003
        val CODE_1004: Int = 1004
        val CODE_1005: Int = 1005
        val CODE_1007: Int = 1007
        val CODE_1008: Int = 1008
        val CODE_1009: Int = 1009
        val CODE_1010: Int = 1010
    }
}
