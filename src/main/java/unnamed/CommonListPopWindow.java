/*
 * Shows a full-screen popup with an optional title and a vertical list of text rows, and reports
 * which row was tapped. addItemAt inflates rows into contentContainer, and a row's click passes
 * its stored position to the OnItemSelectListener, then calls dismiss(). The show methods clear
 * the dismissing flag and, when animated, fade in the backdrop on rootView while sliding
 * contentLayout up. dismiss() sets the flag and either runs the reverse animation, which ends in
 * the base class dismiss, or closes at once. Touches outside the list panel also dismiss.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.momo.android.R;
import com.talvetra.wwutil.CollectionUtils;
import com.talvetra.wwutil.DisplayUtil;

import java.util.Arrays;
import java.util.List;

public class CommonListPopWindow extends FloatLayerBase implements AdapterView.OnItemClickListener {
	private View rootView;
	private View contentLayout;
	private TextView titleView;
	private View statusBarMask;
	private LinearLayout contentContainer;
	
	/**
	 * When true, show and dismiss drive the backdrop fade and the panel slide with ValueAnimators;
	 * the constructor sets it to true through setAnimated.
	 */
	private boolean animated = false;
	/**
	 * Set by the first dismiss() call and cleared only by a show method, so repeated dismiss calls
	 * and row taps during the exit animation are ignored.
	 */
	private boolean dismissing = false;
	private OnItemSelectListener itemSelectListener;
	
	public CommonListPopWindow(Context context) {
		super(context);
		View contentView = LayoutInflater.from(context).inflate(R.layout.include_popwindow_simplelist, null);
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// In FloatLayerBase, focusable mode also sets outside touchable.
		setFocusMode(FLOAT_LAYER_MODE_FOCUSABLE);
		
		rootView = findView(R.id.pop_root);
		contentLayout = findView(R.id.pop_layout);
		titleView = (TextView) findView(R.id.title);
		statusBarMask = findView(R.id.status_bar_mask);
		contentContainer = (LinearLayout) findView(R.id.content);
		
		setAnimated(true);
		
		contentView.setOnTouchListener(new View.OnTouchListener() {
			// Reused across touch events so that no Rect is allocated per event.
			Rect hitRect = new Rect();
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch whose point falls outside the panel's hit rectangle dismisses the popup
				// and is consumed; touches inside return false so the rows still receive them.
				contentLayout.getHitRect(hitRect);
				if (hitRect != null && !hitRect.contains((int) event.getX(), (int) event.getY())) {
					dismiss();
					return true;
				}
				return false;
			}
		});
	}
	
	public CommonListPopWindow(Context context, List<CharSequence> items) {
		this(context);
		// Each item gets the default color (-1) and its list index as the reported position, so
		// the listener receives 0, 1, 2 in list order.
		for (int i = 0; i < CollectionUtils.size(items); i++) {
			addItemAt(items.get(i), -1, i);
		}
	}
	
	public CommonListPopWindow(Context context, CharSequence[] items) {
		this(context, Arrays.asList(items));
	}
	
	public void setAnimated(boolean animated) {
		this.animated = animated;
		// -1 selects the platform's default window animation, which plays alongside the
		// ValueAnimator effects; when not animated, the PopupAnimation style is used and dismiss()
		// closes at once.
		if (animated) {
			setAnimationStyle(-1);
		} else {
			setAnimationStyle(R.style.PopupAnimation);
		}
	}
	
	public void setTitle(String title, int textColor) {
		// Null or empty text hides the title and leaves its text and color unchanged. A textColor
		// of -1 keeps the current color, and opaque white, which packs to -1 as an int, is treated
		// the same way.
		if (TextUtils.isEmpty(title)) {
			titleView.setVisibility(View.GONE);
			return;
		}
		titleView.setText(title);
		titleView.setVisibility(View.VISIBLE);
		if (textColor != -1) {
			titleView.setTextColor(textColor);
		}
	}
	
	public void setRootClickDismiss(boolean rootClickDismiss) {
		// Looks up pop_root again instead of using the field, and a missing view makes this a
		// no-op. Passing false removes any click listener on the root, including one set earlier
		// here.
		View rootView = findView(R.id.pop_root);
		if (rootView == null) {
			return;
		}
		if (rootClickDismiss) {
			rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					dismiss();
				}
			});
		} else {
			rootView.setOnClickListener(null);
		}
	}
	
	public void setOnItemSelectListener(OnItemSelectListener l) {
		itemSelectListener = l;
	}
	
	public void addItem(CharSequence item, final int position) {
		addItemAt(item, -1, position);
	}
	
	/**
	 * Rows are always appended at the end; position is only the value handed to the listener and
	 * need not match the row's index. A color of -1 keeps the layout's text color.
	 */
	public void addItemAt(CharSequence item, int color, final int position) {
		LayoutInflater layoutInflater = LayoutInflater.from(ProcessContext.getContext());
		View itemContainer = layoutInflater.inflate(R.layout.listitem_pop, null, false);
		itemContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// A tap is ignored once dismissing is set, so a second tap during the exit
				// animation does not report again. The listener runs before dismiss().
				if (dismissing) {
					return;
				}
				if (itemSelectListener != null) {
					itemSelectListener.onItemSelected(position);
				}
				dismiss();
			}
		});
		
		TextView textView = (TextView) DisplayUtil.findView(itemContainer, R.id.textview);
		textView.setText(item);
		if (color != -1) {
			textView.setTextColor(color);
		}
		
		contentContainer.addView(itemContainer);
	}
	
	public void clearItems() {
		// Removes only the rows; the title, the listener and the flags stay as they are.
		contentContainer.removeAllViews();
	}
	
	public void showAtBottom(View parent) {
		// Cleared only when this call actually shows the popup, so a running exit animation keeps
		// its guard.
		if (isShowing() || parent == null) {
			return;
		}
		this.dismissing = false;
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		// Reports the show to VdsAgent after the real showAtLocation call.
		if (VdsAgent.isRightClass("com/talvetra/momo/android/view/popupWindow/CommonListPopWindow", "showAtLocation",
				"(Landroid/view/View;III)V", "android/widget/PopupWindow")) {
			VdsAgent.showAtLocation((PopupWindow) this, parent, Gravity.BOTTOM, 0, 0);
		}
		if (animated) {
			playShowAnimation();
		}
	}
	
	public void showAtBottomWithMask(View parent, boolean withStatusBarMask) {
		if (isShowing() || parent == null) {
			return;
		}
		this.dismissing = false;
		// The mask's layout params must be LinearLayout.LayoutParams or the cast throws. Its
		// height is set before showing, so the first layout already includes or leaves out the
		// status bar space.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) statusBarMask.getLayoutParams();
		layoutParams.height = withStatusBarMask ? DisplayUtil.getStatusBarHeight() : 0;
		statusBarMask.setLayoutParams(layoutParams);
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		if (VdsAgent.isRightClass("com/talvetra/momo/android/view/popupWindow/CommonListPopWindow", "showAtLocation",
				"(Landroid/view/View;III)V", "android/widget/PopupWindow")) {
			VdsAgent.showAtLocation((PopupWindow) this, parent, Gravity.BOTTOM, 0, 0);
		}
		if (animated) {
			playShowAnimation();
		}
	}
	
	private void playShowAnimation() {
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
		// The color is split into its channels so that only alpha is scaled by the animated
		// fraction while the RGB stays fixed.
		final int alpha = Color.alpha(0x64000000);
		final int argbRed = Color.red(0x64000000);
		final int argbGreen = Color.green(0x64000000);
		final int argbBlue = Color.blue(0x64000000);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Height is read on each frame, so once layout has measured the panel the slide
				// uses its real height. Example: a height of 600 at percent 0.25 gives
				// translationY 450 and a quarter of the full alpha.
				float percent = (float) animation.getAnimatedValue();
				rootView.setBackgroundColor(Color.argb((int) (alpha * percent), argbRed, argbGreen, argbBlue));
				contentLayout.setTranslationY(contentLayout.getHeight() * (1 - percent));
			}
		});
		valueAnimator.start();
	}
	
	private void playDismissAnimation() {
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(1, 0);
		final int alpha = Color.alpha(0x64000000);
		final int argbRed = Color.red(0x64000000);
		final int argbGreen = Color.green(0x64000000);
		final int argbBlue = Color.blue(0x64000000);
		// Captured once at the start, so the slide distance stays fixed for the whole exit.
		final int height = contentLayout.getHeight();
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float percent = (float) animation.getAnimatedValue();
				rootView.setBackgroundColor(Color.argb((int) (alpha * percent), argbRed, argbGreen, argbBlue));
				contentLayout.setTranslationY(height * (1 - percent));
			}
		});
		// Both cancel and end close the window through the base class, bypassing this class's
		// dismiss() guard. Animator calls onAnimationEnd after onAnimationCancel, so the cancelled
		// flag keeps the window from being dismissed twice.
		valueAnimator.addListener(new AnimatorListenerAdapter() {
			private boolean cancelled;
			
			@Override
			public void onAnimationCancel(Animator animation) {
				cancelled = true;
				CommonListPopWindow.super.dismiss();
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				if (cancelled) {
					return;
				}
				CommonListPopWindow.super.dismiss();
			}
		});
		valueAnimator.start();
	}
	
	@Override
	public void dismiss() {
		// Even with animation off, the flag stays set until the next show, so later calls return
		// here.
		if (dismissing) {
			return;
		}
		dismissing = true;
		if (animated) {
			playDismissAnimation();
		} else {
			super.dismiss();
		}
	}
	
	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Used when the popup serves as an AdapterView's listener: it reports the adapter
		// position, then dismisses.
		VdsAgent.onItemClick(this, parent, view, position, id);
		if (itemSelectListener != null) {
			itemSelectListener.onItemSelected(position);
		}
		dismiss();
	}
	
	/**
	 * index is the position given when the row was added, not necessarily its place in the list.
	 */
	public interface OnItemSelectListener {
		void onItemSelected(int index);
	}
}
