package com.ww.videolibrary

class VideoErrorCode {
    companion object {
        /**
         * Constant names do not match their values except CODE_9999; callers get the value, so
         * compare against the constant and never the name's digits.
         */
        val CODE_10000: Int = 1000
        val CODE_9999: Int = 9999
        val CODE_10001: Int = 1001
        val CODE_10002: Int = 1002
        val CODE_10003: Int = 1003
        val CODE_10004: Int = 1004
        val CODE_10005: Int = 1005
        val CODE_10007: Int = 1007
        val CODE_10008: Int = 1008
        val CODE_10009: Int = 1009
        val CODE_10010: Int = 1010
    }
}
