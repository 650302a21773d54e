package com.hjq.demo.ui.activity;

/**
 * Build placeholder, not app code: the login and password screens start HomeActivity, whose real
 * file pulls in the whole app shell, which is not in the build yet. It goes with this folder when
 * the shell enters the build.
 */
public final class HomeActivity extends android.app.Activity {
}
