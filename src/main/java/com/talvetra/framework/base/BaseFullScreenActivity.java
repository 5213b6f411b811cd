/*
 * An activity that hides the status bar. It sets fullscreen system-UI flags and the window's
 * FLAG_FULLSCREEN, and applies them in onCreate before BaseActivity's setup runs.
 */
package com.talvetra.framework.base;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

public class BaseFullScreenActivity extends BaseActivity{

    public void enterFullScreen(){
        int hideFlag;
        // KitKat and later get sticky immersive mode, where swiped-in bars hide again. Older
        // versions fall back to low-profile mode.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            hideFlag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN;
        } else {
            hideFlag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        getWindow().getDecorView().setSystemUiVisibility(hideFlag);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the flags are in place before the base class and the
        // content set up the window.
        enterFullScreen();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean isLightTheme() {
        return false;
    }
}
