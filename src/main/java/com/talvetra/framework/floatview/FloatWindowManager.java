/*
 * Keeps a static map from tag to FloatWindow and builds new windows through FloatWindowBuilder:
 * build checks the view, dismisses any window already under the tag, copies the drag and edge
 * settings onto the view, then creates and registers a FloatWindowImpl, which the caller still has
 * to show. Removal takes a window out of the map before calling its view's onDismiss and then
 * dismiss.
 */
package com.talvetra.framework.floatview;

import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.talvetra.framework.WowoAppHelper;
import com.talvetra.wwutil.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FloatWindowManager {
    /**
     * Null until the first build, so the lookups below treat null as empty.
     */
    private static Map<String, FloatWindow> windows;
    private static FloatWindowBuilder display;
    private static final String DEFAULT_TAG = "default_float_window_tag";

    private FloatWindowManager() {
    }

    public static FloatWindow getDefaultWindow() {
        return getWindow(DEFAULT_TAG);
    }

    public static FloatWindow getWindow(@NonNull String tag) {
        return windows == null ? null : windows.get(tag);
    }

    @MainThread
    public static FloatWindowBuilder createDisplay(@NonNull Context context) {
        display = new FloatWindowBuilder(context);
        return display;
    }

    public static void removeDefaultWindow(){
        removeWindow(DEFAULT_TAG);
    }

    public static boolean hasWindows(){
        return windows != null && !windows.isEmpty();
    }

    @UiThread
    public static void removeAllWindows(){
        if(windows == null){
            return;
        }

        try {
            // Iterating over a copy of the keys lets entries be removed inside the loop without a
            // concurrent modification error.
            for(String key: new ArrayList<>(windows.keySet())){
                FloatWindow window = windows.get(key);
                windows.remove(key);
                if(window != null){
                    window.getView().onDismiss();
                    window.dismiss();
                }
            }
        }catch (Exception e){}
    }

    public static void removeWindow(String tag) {
        if(windows != null && windows.containsKey(tag)){
            FloatWindow window = windows.get(tag);
            // Removing the entry first means a nested removal during onDismiss or dismiss no
            // longer finds this window.
            windows.remove(tag);
            if(window != null){
                window.getView().onDismiss();
                window.dismiss();
            }
        }
    }

    /**
     * Holds the settings FloatWindowImpl reads when it is constructed; setters return the builder
     * for chaining.
     */
    public static class FloatWindowBuilder{
        Context context;
        BaseFloatView view;
        int width = WindowManager.LayoutParams.WRAP_CONTENT;
        int height = WindowManager.LayoutParams.WRAP_CONTENT;
        int gravity = Gravity.START | Gravity.TOP;
        /**
         * x starts at the screen width, the value BaseFloatView uses for the right edge when
         * snapping, and y at 0, with gravity START | TOP.
         */
        int x = DisplayUtil.getScreenWidth();
        int y = 0;
        boolean visible = true;
        boolean canDrag = true;
        boolean stickyEdge = true;
        private String tag = DEFAULT_TAG;

        /**
         * This constructor takes the context from WowoAppHelper instead of a parameter.
         */
        private FloatWindowBuilder(){
            context = WowoAppHelper.getContext();
        }

        FloatWindowBuilder(Context context){
            this.context = context;
        }

        public FloatWindowBuilder setView(@NonNull BaseFloatView view){
            this.view = view;
            return this;
        }

        public FloatWindowBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

        public FloatWindowBuilder setHeight(int height) {
            this.height = height;
            return this;
        }

        public FloatWindowBuilder setX(int x) {
            this.x = x;
            return this;
        }

        public FloatWindowBuilder setY(int y) {
            this.y = y;
            return this;
        }

        public FloatWindowBuilder setCanDrag(boolean canDrag){
            this.canDrag = canDrag;
            return this;
        }

        public FloatWindowBuilder setTag(@NonNull String tag){
            this.tag = tag;
            return this;
        }

        public FloatWindowBuilder setStickyEdge(boolean stickyEdge){
            this.stickyEdge = stickyEdge;
            return this;
        }

        public FloatWindow build(){
            if(windows == null){
                windows = new HashMap<>();
            }

            if(view == null){
                throw new RuntimeException("view 不能为空 请先设置view");
            }

            // A duplicate tag replaces the old window: it gets onDismiss and is dismissed before
            // the new one is stored.
            if(windows.containsKey(tag)){
                removeWindow(tag);
            }

            // These go onto the view before FloatWindowImpl is created, and that constructor reads
            // canDrag to pick the display backend.
            view.setCanDrag(canDrag);
            view.setStickyEdge(stickyEdge);

            FloatWindow window = new FloatWindowImpl(this);
            windows.put(tag, window);
            return window;
        }

    }
}
