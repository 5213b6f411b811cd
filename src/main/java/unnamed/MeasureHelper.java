/*
 * Works out a size that keeps a fixed width-to-height ratio within a pair of Android measure
 * specs. A measure call stores the result, which the getters then return; measureWithRatio uses
 * the ratio it is given instead of the stored one.
 */
package unnamed;

import android.view.View;

/**
 * 用于辅助计算控件的大小。
 */
public class MeasureHelper {

    /**
     * Null until a measure call has run; the getters throw while it is.
     */
    private Integer measuredWidth = null;

    private Integer measuredHeight = null;

    private double aspectRatio;

    /**
     * @param aspectRatio 需要辅助计算大小的控件的宽高比。
     */
    public MeasureHelper(double aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    /**
     * 计算自适应大小，当堪景宽高都为确定值时，使用堪景宽高；当堪景宽或高为不确定值时，以较小边作为基准值，计算另一边尺寸；否则，以最大值作为基准值，计算另一边尺寸。
     * @see #MeasureHelper
     */
    public void measure(int widthMeasureSpec, int heightMeasureSpec) {
        measureWithRatio(widthMeasureSpec, heightMeasureSpec, this.aspectRatio);
    }

    /**
     * 计算自适应大小，当堪景宽高都为确定值时，使用堪景宽高；当堪景宽或高为不确定值时，以较小边作为基准值，计算另一边尺寸；否则，以最大值作为基准值，计算另一边尺寸。
     * @param initAspectRatio 指定计算宽高比。
     */
    public void measureWithRatio(int widthMeasureSpec, int heightMeasureSpec, double initAspectRatio) {
        // An UNSPECIFIED spec imposes no limit, so its bound becomes Integer.MAX_VALUE; other
        // modes use the spec's size as the bound.
        int maxWidth = (View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.UNSPECIFIED) ? Integer.MAX_VALUE
                : View.MeasureSpec.getSize(widthMeasureSpec);
        int maxHeight = (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.UNSPECIFIED) ? Integer.MAX_VALUE
                : View.MeasureSpec.getSize(heightMeasureSpec);

        int hMode= View.MeasureSpec.getMode(heightMeasureSpec);
        int wMode = View.MeasureSpec.getMode(widthMeasureSpec);

        if(hMode == View.MeasureSpec.EXACTLY && wMode == View.MeasureSpec.EXACTLY){
            //宽高同时精确
            measuredWidth=maxWidth;
            measuredHeight=maxHeight;
        } else if(hMode == View.MeasureSpec.EXACTLY){
            //高度精确
            measuredWidth=(int) Math.min(maxWidth, maxHeight * initAspectRatio);
            // Height is derived back from the capped width: with ratio 2, an exact 300 height and
            // an at-most 500 width, width is min(500, 600) = 500 and height is 250, not 300.
            measuredHeight=(int)(measuredWidth/initAspectRatio);
        }
        else if(wMode == View.MeasureSpec.EXACTLY){
            //宽度精确
            measuredHeight=(int) Math.min(maxHeight, maxWidth/initAspectRatio);
            // Same in the other direction: ratio 2, exact width 400 and at-most height 150 give
            // height min(150, 200) = 150 and width 300.
            measuredWidth=(int)(measuredHeight*initAspectRatio);
        } else{
            //输出未知或最大范围 ，以最大值作为依据
            if(maxWidth>initAspectRatio*maxHeight){
                // 此时应用较大高度，按原尺寸进行缩放
                measuredHeight=maxHeight;
                measuredWidth=(int)(measuredHeight*initAspectRatio);
            } else{
                // When neither side is exact the result fits inside the bounds box: with ratio 2
                // in an at-most 400 by 400 box, 400 is not wider than 800, so width is 400 and
                // height is 200.
                measuredWidth=maxWidth;
                measuredHeight=(int)(measuredWidth/initAspectRatio);
            }
        }
    }

    public int getMeasuredWidth() {
        if (measuredWidth == null) {
            throw new IllegalStateException(
                    "You need to run measure() before trying to get measured dimensions");
        }
        return measuredWidth;
    }

    public int getMeasuredHeight() {
        if (measuredHeight == null) {
            throw new IllegalStateException(
                    "You need to run measure() before trying to get measured dimensions");
        }
        return measuredHeight;
    }
}
