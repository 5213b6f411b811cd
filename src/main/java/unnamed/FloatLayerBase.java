/*
 * Base popup that gives its content view a transparent background and adds helpers: view lookup in
 * the content view, three touch and focus modes, in-screen layout set through a private
 * PopupWindow field, and closing without the window animation. Each mode or style change is
 * followed by update() so that a showing window picks it up.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

import java.lang.reflect.Field;

public class FloatLayerBase extends CompatPopupWindow {
	public static final String TAG = "MoLiveFloatLayer";
	
	/**
	 * 完全不响应点击事件
	 */
	public static final int FLOAT_LAYER_MODE_NOT_TOUCHABLE = 0;
	
	/**
	 * 子布局点击响应，点击外部区域会点击下层 View
	 */
	public static final int FLOAT_LAYER_MODE_TOUCHABLE_ONLY = 1;
	
	/**
	 * 获得焦点 + 可以调起输入法
	 */
	public static final int FLOAT_LAYER_MODE_FOCUSABLE = 2;
	
	public FloatLayerBase(Context context) {
		super(context);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
	
	public void enableLayoutInScreen() {
		// Skipped below API 21. On newer versions the private field is set directly, and any
		// reflection failure is printed and ignored.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return;
		}
		try {
			Field mLayoutInScreen = PopupWindow.class.getDeclaredField("mLayoutInScreen");
			mLayoutInScreen.setAccessible(true);
			mLayoutInScreen.set(this, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public View findView(int id) {
		return getContentView().findViewById(id);
	}
	
	public void setFocusMode(int focusMode) {
		switch (focusMode) {
			case FLOAT_LAYER_MODE_NOT_TOUCHABLE:
				setFocusable(false);
				setOutsideTouchable(false);
				setTouchable(false);
				break;
			
			case FLOAT_LAYER_MODE_TOUCHABLE_ONLY:
				setFocusable(false);
				setOutsideTouchable(false);
				setTouchable(true);
				break;
			
			// Touchable is not set here and keeps its current value. An unknown mode changes no
			// flag but still calls update().
			case FLOAT_LAYER_MODE_FOCUSABLE:
				setFocusable(true);
				setOutsideTouchable(true);
				break;
		}
		
		update();
	}
	
	public void dismissInstantly() {
		final int animationStyle = getAnimationStyle();
		// Style 0 means no window animation. It is applied with update() before the posted
		// dismiss, and the saved style is restored afterwards. Because dismiss() is virtual, a
		// subclass override runs in the posted task.
		setAnimationStyle(0);
		update();
		
		getContentView().post(new Runnable() {
			@Override
			public void run() {
				dismiss();
				setAnimationStyle(animationStyle);
				update();
			}
		});
	}
}
