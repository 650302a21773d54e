package com.baidu.idl.face.platform.ui;

import android.app.Activity;

/**
 * Stand-in for the Baidu face SDK (not served: a licensed SDK that drives the camera): the base of
 * its screens, a plain activity.
 */
public class BaseActivity extends Activity {
}
