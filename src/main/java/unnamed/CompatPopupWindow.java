/*
 * Lets callers set a PopupWindow's window layout type by calling PopupWindow's hidden
 * setWindowLayoutType through reflection, either on this instance or on any PopupWindow passed in.
 * Both methods share one static Method that is looked up on first use and then reused. Reflection
 * failures are printed and swallowed, which leaves the window's type unchanged.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import java.lang.reflect.Method;

/**
 * 通过反射调用 PopupWindow 隐藏的 setWindowLayoutType
 */
public class CompatPopupWindow extends PopupWindow {

	public CompatPopupWindow(Context context) {
		super(context);
	}
	
	public CompatPopupWindow(View contentView) {
		super(contentView);
	}
	
	public CompatPopupWindow(int width, int height) {
		super(width, height);
	}
	
	public CompatPopupWindow(View contentView, int width, int height) {
		super(contentView, width, height);
	}
	
	public CompatPopupWindow(View contentView, int width, int height, boolean focusable) {
		super(contentView, width, height, focusable);
	}
	
	/**
	 * Shared by both methods and all instances; it stays null until a lookup succeeds, so a failed
	 * lookup is retried on the next call.
	 */
	static Method setWindowLayoutTypeMethod;
	
	public void applyWindowLayoutType(int layoutType) {
		try {
			if (setWindowLayoutTypeMethod == null) {
				setWindowLayoutTypeMethod = PopupWindow.class.getDeclaredMethod(
						"setWindowLayoutType", new Class[]{int.class});
			}
			setWindowLayoutTypeMethod.setAccessible(true);
			setWindowLayoutTypeMethod.invoke(this, layoutType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void setWindowLayoutTypeOf(PopupWindow window, int layoutType) {
		try {
			if (setWindowLayoutTypeMethod == null) {
				setWindowLayoutTypeMethod = PopupWindow.class.getDeclaredMethod(
						"setWindowLayoutType", new Class[]{int.class});
			}
			setWindowLayoutTypeMethod.setAccessible(true);
			setWindowLayoutTypeMethod.invoke(window, layoutType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
