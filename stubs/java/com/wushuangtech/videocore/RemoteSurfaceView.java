package com.wushuangtech.videocore;

import android.content.Context;
import android.view.SurfaceView;

/** Stand-in for the wushuangtech SDK's remote video view: a plain SurfaceView. */
public class RemoteSurfaceView extends SurfaceView {
    public RemoteSurfaceView(Context context) {
        super(context);
    }
}
