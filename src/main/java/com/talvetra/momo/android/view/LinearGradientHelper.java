package com.talvetra.momo.android.view;

import android.graphics.LinearGradient;
import android.graphics.Shader;

import androidx.annotation.FloatRange;

/**
 * Builds LinearGradient shaders from a stored width and height. Set them before using the centred
 * or angled methods, otherwise the default of 0 collapses the gradient line.
 */
public class LinearGradientHelper {

    private int width, height;
    /**
     * How to draw the gradient once it's beyond the bounds of the defined range.
     */
    private Shader.TileMode tileMode = Shader.TileMode.CLAMP;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setTileMode(Shader.TileMode tileMode) {
        this.tileMode = tileMode;
    }

    /**
     * Creates a shader that renders a linear gradient along a line.
     *
     * @param startX     颜色渐变开始的x位置
     * @param startY     颜色渐变开始的y位置
     * @param endX       颜色渐变结束的x位置
     * @param endY       颜色渐变结束的y位置
     * @param startColor 颜色渐变开始颜色
     * @param endColor   颜色渐变结束颜色
     * @return 新创建的 LinearGradient 实例
     */
    public Shader createGradient(float startX, float startY, float endX, float endY,
                                 int startColor, int endColor) {
        // tileMode is read when the shader is created. Changing it later does not affect shaders
        // already returned.
        return new LinearGradient(startX, startY, endX, endY, startColor, endColor, tileMode);
    }

    /**
     * Creates a shader that renders a linear gradient along a line.
     *
     * @param startX 渐变起始点x坐标
     * @param startY 渐变起始点y坐标
     * @param endX   渐变结束点x坐标
     * @param endY   渐变结束点y坐标
     * @param colors The colors to be distributed along the gradient line
     * @param stops  May be <code>null</code>. Valid values must be in the
     *               range 0..1. It lists the proportional distance
     *               along the gradient line (from its start to end points) for each
     *               color in the colors array. If this is null, the colors are distributed evenly
     *               along the gradient line.
     * @return 新创建的 LinearGradient 实例
     */
    public Shader createGradientWithStops(float startX, float startY, float endX, float endY,
                                          int[] colors, float[] stops) {
        // LinearGradient throws IllegalArgumentException for fewer than two colors, or when stops
        // is non-null and its length differs from colors.
        return new LinearGradient(startX, startY, endX, endY, colors, stops, tileMode);
    }

    /**
     * Creates a shader that renders a linear gradient along center of this view.
     *
     * @param startColor 颜色渐变开始颜色
     * @param endColor   颜色渐变结束颜色
     * @param vertical   当值为 true， 将创建一条垂直方向的渐变线，否则将创建一条水平的渐变线。
     * @return 新创建的 LinearGradient 实例
     */
    public Shader createCenteredGradient(int startColor, int endColor, boolean vertical) {
        if (vertical) {
            // The shift halves in integer arithmetic, so a width of 101 puts the line at x = 50.
            float horizontalCenter = width >> 1;
            return createGradient(horizontalCenter, 0, horizontalCenter, height, startColor, endColor);
        } else {
            // The shift halves in integer arithmetic, so a height of 101 puts the line at y = 50.
            float verticalCenter = height >> 1;
            return createGradient(0, verticalCenter, width, verticalCenter, startColor, endColor);
        }
    }

    /**
     * Creates a shader that renders a linear gradient along center of this view.
     *
     * @param colors   The colors to be distributed along the gradient line
     * @param stops    May be <code>null</code>. Valid values must be in the
     *                 range 0..1. It lists the proportional distance
     *                 along the gradient line (from its start to end points) for each
     *                 color in the colors array. If this is null, the colors are distributed evenly
     *                 along the gradient line.
     * @param vertical 当值为 true， 将创建一条垂直方向的渐变线，否则将创建一条水平的渐变线。
     * @return 新创建的 LinearGradient 实例
     */
    public Shader createCenteredGradientWithStops(int[] colors, float[] stops, boolean vertical) {
        if (vertical) {
            float horizontalCenter = width >> 1;
            return createGradientWithStops(horizontalCenter, 0, horizontalCenter, height, colors, stops);
        } else {
            float verticalCenter = height >> 1;
            return createGradientWithStops(0, verticalCenter, width, verticalCenter, colors, stops);
        }
    }

    /**
     * Create an angled linear gradient with start color and end color.
     * The angle specifies the direction of the change of color, from 90 to -90:
     * 90 means paint top - bottom
     * 0 means paint left - right
     * -90 means paint bottom - top
     *
     * @param startColor 颜色渐变开始颜色
     * @param endColor   颜色渐变结束颜色
     * @param angle      the direction of the change of color.
     * @return the gradient {@code android.graphics.Shader} lets you fill a shape with a color gradient instead of a single color.
     */
    public Shader createAngledGradient(int startColor, int endColor,
                                       @FloatRange(from = -90, to = 90) float angle) {
        // The line starts at the top-left corner (bottom-left for negative angles) and ends at
        // x = width, and the angle only moves endY. For example, width 100 at 45 gives endY 100
        // and at 30 gives about 57.7. Negative angles put the end above the start. Near ±90 the
        // tangent grows huge, which makes the line almost vertical.
        float endY = (float) (width * Math.tan(Math.toRadians(angle)));
        float startY = angle < 0 ? height : 0;
        return createGradient(0, startY, width, startY + endY, startColor, endColor);
    }

    /**
     * Create an angled linear gradient with colors and stops(distribute position).
     * The angle specifies the direction of the change of color, from 90 to -90:
     * 90 means paint top - bottom
     * 0 means paint left - right
     * -90 means paint bottom - top
     *
     * @param colors The colors to be distributed along the gradient line
     * @param stops  May be <code>null</code>. Valid values must be in the
     *               range 0..1. It lists the proportional distance
     *               along the gradient line (from its start to end points) for each
     *               color in the colors array. If this is null, the colors are distributed evenly
     *               along the gradient line.
     * @param angle  the direction of the change of color.
     * @return the gradient {@code android.graphics.Shader} lets you fill a shape with a color gradient instead of a single color.
     */
    public Shader createAngledGradientWithStops(int[] colors, float[] stops,
                                                @FloatRange(from = -90, to = 90) float angle) {
        // Same end point as createAngledGradient: width 100 at 45 gives endY 100, and near ±90
        // endY becomes very large.
        float endY = (float) (width * Math.tan(Math.toRadians(angle)));
        float startY = angle < 0 ? height : 0;
        return createGradientWithStops(0, startY, width, startY + endY, colors, stops);
    }
}
