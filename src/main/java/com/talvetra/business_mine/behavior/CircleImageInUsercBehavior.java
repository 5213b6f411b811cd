/*
 * Shrinks a circular image as the layout's DisInterceptNestedScrollView moves, scaling it by how
 * far the image still sits below the toolbar. layoutDependsOn picks that scroll view as the
 * dependency, and each dependency change runs updateHeaderProgress. That method first records
 * start positions and the toolbar height once through captureInitialValues. It then turns the
 * image's current Y into a 0..1 scale and applies it. The cached fields and scrollProgress persist
 * across calls for the life of the behavior.
 */
package com.talvetra.business_mine.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.talvetra.business_mine.widget.DisInterceptNestedScrollView;
import com.talvetra.momo.android.view.CircleImageView;


public class CircleImageInUsercBehavior extends CoordinatorLayout.Behavior<CircleImageView> {


    /**
     * Filled lazily by captureInitialValues; zero means "not captured yet", so a value that really
     * is zero is read again on each call.
     */
    private float circleStartY;
    private float circleStartX;
    private int circleHeight;
    private int toolbarHeight;
    private float dependencyStartY;

    /**
     * The parent must contain a Toolbar carrying this tag; its height is the Y at which the image
     * reaches scale 0.
     */
    private final String toolbarTag = "toolbar";

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull CircleImageView child, @NonNull View dependency) {
        return isScrollDependency(parent, child, dependency);
    }

    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull CircleImageView child, @NonNull View dependency) {
        return updateHeaderProgress(parent, child, dependency);
    }

    public CircleImageInUsercBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public boolean isScrollDependency(@NonNull CoordinatorLayout parent, @NonNull CircleImageView child, @NonNull View dependency) {
        return dependency instanceof DisInterceptNestedScrollView;
    }

    /**
     * 更新里面view  更新进度
     */
    float scrollProgress = 0.f;

    public boolean updateHeaderProgress(@NonNull CoordinatorLayout parent, @NonNull CircleImageView child, @NonNull View dependency) {
        captureInitialValues(parent, child, dependency);
        // An image at or above the parent's top edge is left untouched.
        if (child.getY() <= 0) {
            return false;
        }
        // Example: toolbar 100, start Y 300, current Y 200 gives (200-100)/(300-100) = 0.5, so the
        // image is drawn at half size.
        float progress = (child.getY() - toolbarHeight) / (circleStartY - toolbarHeight);
        // At or above the toolbar line the image is hidden at scale 0 and stops taking clicks, so
        // a collapsed avatar cannot be tapped.
        if (progress <= 0) {
            progress = 0;
            child.setClickable(false);
            child.setLongClickable(false);
        } else {
            child.setClickable(true);
            child.setLongClickable(true);
        }
        // Progress above 1 (image lower than its start) is not applied, so the image never grows
        // past its natural size. The method returns false after rescaling and true otherwise.
        if (scrollProgress != progress && !(progress > 1.f)) {
            scrollProgress = progress;
            child.setScaleX(progress);
            child.setScaleY(progress);
            return false;
        } else {
            return true;
        }
    }




    /**
     * 初始化数据
     */
    private void captureInitialValues(CoordinatorLayout parent, CircleImageView child, View dependency) {
        if (circleStartY == 0) {
            circleStartY = child.getY();
        }
        if (dependencyStartY == 0) {
            dependencyStartY = dependency.getY();
        }
        if (circleStartX == 0) {
            circleStartX = child.getX();
        }
        if (circleHeight == 0) {
            circleHeight = child.getHeight();
        }
        if (toolbarHeight == 0) {
            toolbarHeight = ((Toolbar) parent.findViewWithTag(toolbarTag)).getHeight();
        }
    }
}
