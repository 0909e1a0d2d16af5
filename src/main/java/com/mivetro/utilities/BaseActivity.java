package com.mivetro.utilities;

import android.app.Activity;

/** The SDK's screens. */
public class BaseActivity extends Activity {
    /** Closes the screen. */
    public void destroy() {
        finish();
    }
}
