package com.baidu.idl.face.platform;

/**
 * Stand-in for the Baidu face SDK (not served: a licensed SDK that drives the camera): the actions
 * of action liveness, with the prompt shown for each.
 */
public enum LivenessTypeEnum {
    Eye("眨眨眼"),
    Mouth("张张嘴"),
    HeadRight("向右缓慢转头");

    private final String mPrompt;

    LivenessTypeEnum(String prompt) {
        mPrompt = prompt;
    }

    public String getPrompt() {
        return mPrompt;
    }
}
