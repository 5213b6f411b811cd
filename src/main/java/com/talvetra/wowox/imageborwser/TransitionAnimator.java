/*
 * Animates an image between its full-size state in a SlideImageLayout and a thumbnail rectangle
 * given in screen coordinates. Each direction first computes a TransitionParams of from/to values
 * for scale, translation, background color and clip rectangle. It then builds 300 ms animators
 * from those values and plays them together in one AnimatorSet with a shared
 * DecelerateInterpolator. animateFromRect moves the image from its current state onto the
 * thumbnail and fades the container, reporting through onOpenStart and onOpenEnd.
 * animateBackToRect first places the image on the thumbnail and then grows it to fill the
 * container, reporting through onCloseStart and onCloseEnd. When transitions are off or any
 * argument is null, only the matching end callback is sent, immediately.
 */
package com.talvetra.wowox.imageborwser;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Property;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;

import unnamed.ErrorReporter;

class TransitionAnimator
{
    private boolean transitionEnabled;
    private TransitionListener listener;

    /**
     * Exposes a view's background color as an animatable int property. It reads the color only
     * from a ColorDrawable background, returning 0 otherwise, and writes through
     * setBackgroundColor.
     */
    private static final Property<View, Integer> BACKGROUND_COLOR_PROPERTY = new Property<View, Integer>(Integer.class, "background_color") {

        @Override
        public void set(View object, Integer value) {
            writeBackgroundColor(object,value);
        }

        @Override
        public Integer get(View object) {
            return readBackgroundColor(object);
        }

        public Integer readBackgroundColor(View view) {
            Drawable background = view.getBackground();
            if (background instanceof ColorDrawable) {
                return ((ColorDrawable) background).getColor();
            }
            return 0;
        }

        public void writeBackgroundColor(View view, Integer color) {
            view.setBackgroundColor(color);
        }
    };

    /**
     * From/to values for one transition. The two clip rects are in the container's own
     * coordinates, as setClipBound expects.
     */
    private static class TransitionParams
    {
        private float scaleFrom;
        private float scaleTo;
        private float translateXFrom;
        private float translateXTo;

        private float translateYFrom;
        private float translateYTo;

        private int colorFrom;
        private int colorTo;

        private Rect clipFrom;
        private Rect clipTo;
    }

    TransitionAnimator()
    {

    }

    void setTransitionEnabled(boolean enabled)
    {
        transitionEnabled = enabled;
    }



    boolean isTransitionEnabled()
    {
        return transitionEnabled;
    }


    void setListener(TransitionListener l)
    {
        listener = l;
    }

    void animateFromRect(SlideImageLayout mContainer, View mImageContainer, Rect startRect, int startBitmapWidth, int startBitmapHeight)
    {
        // On this early exit, onOpenEnd is sent without any onOpenStart.
        if (
                !transitionEnabled || mContainer == null || mImageContainer == null || startRect == null)
        {
            if (listener != null)
            {
                listener.onOpenEnd();
            }
            return;
        }

        // The values come from the views' current sizes, scale and screen position, so they are
        // only meaningful once layout has run.
        TransitionParams params = computeStartParams(mContainer,mImageContainer,startRect,startBitmapWidth,startBitmapHeight);

        DecelerateInterpolator interpolator = new DecelerateInterpolator();

        ValueAnimator transAnimator = createTransformAnimator(mImageContainer,params,interpolator);
        ValueAnimator colorAnimator = createColorAnimator(mContainer, params, interpolator);
        ValueAnimator clipAnimator = createClipAnimator(mContainer, params, interpolator);
        // Only this direction fades the container's alpha, from 1 to 0.1.
        ValueAnimator alphaAnimator = createAlphaAnimator(mContainer, params, interpolator);


        AnimatorSet animatorSet = new AnimatorSet();
        // All four animators start together and run for the same 300 ms.
        animatorSet.play(transAnimator).with(colorAnimator)
                .with(clipAnimator).with(alphaAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter()
        {

            @Override
            public void onAnimationStart(Animator animation)
            {
                if (listener!=null)
                {
                    listener.onOpenStart(animation);
                }
            }


            @Override
            public void onAnimationEnd(Animator animation)
            {
                if (listener!=null)
                {
                    listener.onOpenEnd();
                }
            }


        });
        animatorSet.start();

    }


    /**
     * 根据结束的值计算动画开始时的值
     * @param mContainer 最外层容器
     * @param mImageContainer 图片容器
     * @param startRect 对应的thumb view在屏幕中的rect
     * @param startBitmapWidth 对应的bitmap width
     * @param startBitmapHeight 对应的bitmap height
     * @return param
     */
    private TransitionParams computeStartParams(SlideImageLayout mContainer, View mImageContainer, Rect startRect, int startBitmapWidth, int startBitmapHeight)
    {
        TransitionParams params = new TransitionParams();

        float scaleX = mImageContainer.getScaleX();
        float scaleY = mImageContainer.getScaleY();

        float imageContainerWidth = mImageContainer.getWidth();
        float imageContainerHeight = mImageContainer.getHeight();

        int thumbWidth = startRect.width();
        int thumbHeight = startRect.height();

        float start = 1;

        // The bitmap is treated as fitted inside the image container: normalScale fits it, then
        // start scales that displayed image so it covers the thumbnail by choosing the larger
        // ratio. Example: container 1080x1920 and bitmap 1000x1000 give normalScale 1.08 and a
        // 1080x1080 image. For a 200x100 thumb, 1080*100 = 108000 is not greater than 200*1080 =
        // 216000, so start = 200/1080, about 0.185.
        try
        {
            // 计算出实际中显示图片的大小
            float normalScale = Math.min(imageContainerWidth / startBitmapWidth, imageContainerHeight / startBitmapHeight);
            float realW = startBitmapWidth * normalScale;
            float realH = startBitmapHeight * normalScale;
            // 和预览图的比例关系
            start = realW * thumbHeight > (thumbWidth * realH) ? (thumbHeight / realH) : (thumbWidth / realW);
            // Float division by zero gives NaN or infinity rather than throwing, so this check,
            // not the catch, handles zero sizes.
            if (Float.isNaN(start) || Float.isInfinite(start))
            {
                start = 1;
            }

        }
        catch (Exception e)
        {
            ErrorReporter.getInstance().report(e);
        }


        // scale
        params.scaleFrom = Math.max(Math.min(scaleX, scaleY), 0.001f);
        params.scaleTo = Math.max(start, 0.001f);

        // translate
        int[] screenLocation = new int[2];
        mImageContainer.getLocationOnScreen(screenLocation);
        //水平中点重合
        params.translateXFrom = 0f;
        // Puts the image's visual center on the thumbnail's center. screenLocation reflects the
        // view's current transform, and imageContainerWidth * scaleX * 0.5 is half the scaled
        // width.
        params.translateXTo = (startRect.left + thumbWidth * 0.5f) - (screenLocation[0] + imageContainerWidth * scaleX * 0.5f);
        //垂直中点重合
        params.translateYFrom = 0f;
        params.translateYTo = (startRect.top + thumbHeight * 0.5f) - (screenLocation[1] + imageContainerHeight * scaleY * 0.5f);

        // color
        Drawable background = mContainer.getBackground();
        // A fixed color is used when the container background is not a ColorDrawable; colorTo is
        // also a fixed value.
        int color = -15262951;
        if (background instanceof ColorDrawable)
        {
            color = ((ColorDrawable) background).getColor();
        }
        params.colorFrom = color;
        params.colorTo = 1514265;


        // clip
        Rect clip = new Rect();

        // screenLocation is reused and now holds the container's origin. The starting clip is the
        // image's scaled bounds shrunk around its center: width 1000 at scale 0.8 gives a left
        // offset of 100 and a width of 800.
        mContainer.getLocationOnScreen(screenLocation);
        int leftTopX = (int)(mImageContainer.getLeft() + imageContainerWidth * (1-scaleX)*0.5f);
        int leftTopY = (int)(mImageContainer.getTop() + imageContainerHeight * (1-scaleY)*0.5f);

        clip.left = leftTopX;
        clip.top = leftTopY;
        clip.right = (int)(clip.left + imageContainerWidth * scaleX);
        clip.bottom = (int)(clip.top + imageContainerHeight * scaleY);
        params.clipFrom = clip;

        clip = new Rect();
        // Converts the thumbnail rect from screen coordinates into the container's coordinates.
        clip.left = startRect.left - screenLocation[0];
        clip.top = startRect.top - screenLocation[1];
        clip.right = startRect.right - screenLocation[0];
        clip.bottom = startRect.bottom - screenLocation[1];
        params.clipTo = clip;
        return params;
    }

    /**
     * 从预览图所在位置过渡到铺满容器
     * @param mContainer 最外层容器
     * @param mImageContainer 图片
     * @param startRect 对应的预览图在屏幕中的位置
     */
    void animateBackToRect(final SlideImageLayout mContainer, final View mImageContainer, final Rect startRect)
    {
        // As on the other path, a skipped transition sends onCloseEnd only.
        if (
                !transitionEnabled || mContainer == null || mImageContainer == null || startRect == null)
        {
            if (listener != null)
            {
                listener.onCloseEnd();
            }
            return;
        }

        // The start values are applied immediately, so the first visible state already matches the
        // thumbnail before the animators begin.
        TransitionParams params = computeTargetParams(mContainer, mImageContainer, startRect);
        applyParams(mContainer,mImageContainer,params);

        DecelerateInterpolator interpolator = new DecelerateInterpolator();

        ValueAnimator transAnimator = createTransformAnimator(mImageContainer,params,interpolator);
        ValueAnimator colorAnimator = createColorAnimator(mContainer,params,interpolator);
        ValueAnimator clipAnimator = createClipAnimator(mContainer, params, interpolator);

        AnimatorSet animatorSet = new AnimatorSet();
        // Unlike animateFromRect, no alpha animator runs in this direction.
        animatorSet.play(transAnimator).with(colorAnimator).with(clipAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                if (listener!=null)
                {
                    listener.onCloseStart(animation);
                }
            }


            @Override
            public void onAnimationEnd(Animator animation)
            {
                if (listener!=null)
                {
                    listener.onCloseEnd();
                }
            }


        });
        animatorSet.start();
    }


    private TransitionParams computeTargetParams(SlideImageLayout mContainer, View mImageContainer, Rect startRect)
    {
        TransitionParams params = new TransitionParams();

        float imageContainerWidth = mImageContainer.getWidth();
        float imageContainerHeight = mImageContainer.getHeight();

        int thumbWidth = startRect.width();
        int thumbHeight = startRect.height();

        // 和预览图的比例关系
        float start = Math.max(
                imageContainerWidth > 0 ? thumbWidth / imageContainerWidth : 1f,
                imageContainerHeight > 0 ? thumbHeight / imageContainerHeight : 1f
        );

        params.scaleFrom = start;
        params.scaleTo = 1f;

        // translate
        int[] screenLocation = new int[2];
        mImageContainer.getLocationOnScreen(screenLocation);
        //水平左侧重合
        params.translateXFrom = startRect.left - screenLocation[0];
        params.translateXFrom -= (1-params.scaleFrom) * imageContainerWidth / 2;
        params.translateXTo = 0f;
        //垂直中点重合
        params.translateYFrom = startRect.top - screenLocation[1];
        params.translateYFrom -= (1-params.scaleFrom) * imageContainerHeight / 2  + (imageContainerHeight * params.scaleFrom - thumbHeight)/2;
        params.translateYTo = 0f;

        // color，同一颜色由全透明到不透明
        params.colorFrom = 1514265;
        params.colorTo = -15262951;

        // The clip grows from the thumbnail rect, in container coordinates, to the container's
        // full bounds.
        Rect clip = new Rect();
        mContainer.getLocationOnScreen(screenLocation);

        clip.left = startRect.left - screenLocation[0];
        clip.top = startRect.top - screenLocation[1];
        clip.right = startRect.right - screenLocation[0];
        clip.bottom = startRect.bottom - screenLocation[1];
        params.clipFrom = clip;

        clip = new Rect();
        clip.left = 0;
        clip.top = 0;
		clip.right = mContainer.getWidth();
		clip.bottom = mContainer.getHeight();
		params.clipTo = clip;

        return params;
    }

    private void applyParams(SlideImageLayout mContainer, View mImageContainer, TransitionParams params)
    {
        // Sets every start value at once. The clip rect is copied here, and setClipBound copies it
        // again.
        mImageContainer.setTranslationX(params.translateXFrom);
        mImageContainer.setTranslationY(params.translateYFrom);
        mImageContainer.setScaleX(params.scaleFrom);
        mImageContainer.setScaleY(params.scaleFrom);
        mContainer.setClipBound(new Rect(params.clipFrom));
		mContainer.setBackgroundColor(params.colorFrom);
    }

    @NonNull
    private ValueAnimator createTransformAnimator(final View mImageContainer, final TransitionParams params, TimeInterpolator interpolator)
    {
        // A single animator drives translation and both scales so they stay in step; X and Y scale
        // share the same from/to values.
        ObjectAnimator transAnimator = ObjectAnimator.ofPropertyValuesHolder(
                mImageContainer,
                PropertyValuesHolder.ofFloat(View.TRANSLATION_X, params.translateXFrom, params.translateXTo),
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, params.translateYFrom, params.translateYTo),
                PropertyValuesHolder.ofFloat(View.SCALE_X, params.scaleFrom, params.scaleTo),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, params.scaleFrom, params.scaleTo)
        );
        transAnimator.setInterpolator(interpolator);
        transAnimator.setDuration(300);
        return transAnimator;
    }

    @NonNull
    private ValueAnimator createColorAnimator(final View mImageContainer, final TransitionParams params, TimeInterpolator interpolator)
    {
        ObjectAnimator colorAnimator = ObjectAnimator.ofInt(
                mImageContainer, BACKGROUND_COLOR_PROPERTY,
                params.colorFrom, params.colorTo
        );
        // ArgbEvaluator interpolates each channel, alpha included, instead of the raw int, which
        // would step through unrelated colors.
        colorAnimator.setEvaluator(new ArgbEvaluator());
        colorAnimator.setInterpolator(interpolator);
        colorAnimator.setDuration(300);

        return colorAnimator;
    }


    @NonNull
    private ValueAnimator createAlphaAnimator(final View mImageContainer, final TransitionParams params, TimeInterpolator interpolator)
    {
        // Animates the view's alpha property, looked up by name, from fully opaque down to 0.1.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(
                mImageContainer, "alpha",
                1f,0.1f
        );
        alphaAnimator.setInterpolator(interpolator);
        alphaAnimator.setDuration(300);

        return alphaAnimator;
    }


    @NonNull
    private ValueAnimator createClipAnimator(final SlideImageLayout mContainer, final TransitionParams params, TimeInterpolator interpolator) {

        // Edge deltas are computed once. Each frame writes the interpolated edges into one reused
        // Rect, which setClipBound copies, so no new Rect is allocated per frame.
        final int clipLeftDiff = params.clipTo.left - params.clipFrom.left;
		final int clipTopDiff = params.clipTo.top - params.clipFrom.top;
		final int clipRightDiff = params.clipTo.right - params.clipFrom.right;
		final int clipBottomDiff = params.clipTo.bottom - params.clipFrom.bottom;

		final Rect clip = new Rect();
		ValueAnimator clipAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        clipAnimator.setInterpolator(interpolator);
        clipAnimator.setDuration(300);

        clipAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // getAnimatedFraction is the interpolated fraction, so the clip follows the same
                // decelerate curve as the other animators. For example, left 0 to 100 at fraction
                // 0.5 gives 50.
                float animatedFraction = animation.getAnimatedFraction();

                clip.left = (int)(params.clipFrom.left + clipLeftDiff * animatedFraction);
				clip.top = (int)(params.clipFrom.top + clipTopDiff * animatedFraction);
				clip.right = (int)(params.clipFrom.right + clipRightDiff * animatedFraction);
				clip.bottom = (int)(params.clipFrom.bottom + clipBottomDiff * animatedFraction);
				mContainer.setClipBound(clip);
            }
        });

        return clipAnimator;
    }

    /**
     * Callbacks for the two transitions. Each end callback also fires, without a start, when its
     * transition is skipped.
     */
    interface TransitionListener
    {

        void onOpenEnd();

        void onOpenStart(Animator animation);

        void onCloseStart(Animator animation);

        void onCloseEnd();

    }
}
