/*
 * Computes where each drawable in a set starts and how far it moves each frame as it drifts across
 * the screen. The caller configures the helper through its setters, setting width and height
 * before any item. It calls initFlips once to size the per-item flip and finished arrays, then
 * initItem for each index to place the drawable just outside one edge and store its random step.
 * It then calls animateItem every frame with the elapsed time, which moves the drawable by its
 * step plus a time-scaled drift, may bounce it off the opposite edge up to threshold times, and
 * marks it finished once it has left the screen.
 */
package com.talvetra.framework.easteregg;

import android.graphics.Rect;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.Random;

public class DrawableAnimationHelper {
    /**
     * 偏移调整值
     */
    private static final int MARGIN = 100;
    /**
     * 一帧时间
     */
    private static final int FRAME_MS = 16;
    /**
     * Screen size in pixels; both must be set before initItem, since slotWidth and the DOWN start
     * row are taken from them.
     */
    private int width;
    private int height;

    @Retention(RetentionPolicy.SOURCE)
    @interface DirectionDef {

    }

    public static abstract class Direction {
        public static final int UP = 0;
        public static final int DOWN = 1;

        private Direction() {

        }
    }

    /**
     * Number of items; it sizes the flip and finished arrays on the first initFlips call and
     * divides width into slots, so it must be positive before initItem.
     */
    private int itemCount;
    // 在屏幕上横向平铺
    private int spreadX;
    /**
     * Serves as both base and jitter of the start distance from the edge: offsetY 50 gives a
     * distance from 0 to 100 px.
     */
    private int offsetY;

    /**
     * Item side in pixels, widened to baseSize ± sizeJitter; sizeJitter must not be negative,
     * since Random.nextInt rejects a bound below 1.
     */
    private int baseSize;
    private int sizeJitter;

    /**
     * Drift rate shared by all items, scaled by elapsed time in horizontalOffset and
     * verticalOffset; the per-item step comes from the base velocity plus jitter instead.
     */
    private float accelerationX = 0;
    private float baseVelocityX;
    private float velocityJitterX;

    private float accelerationY = 0;
    private float baseVelocityY;
    private float velocityJitterY;

    /**
     * Per-item sign of the horizontal drift, drawn by initFlips.
     */
    private boolean[] flipped;

    /**
     * When true, initItem places the item inside the screen near the top edge, ignoring direction
     * and leaving the vertical step unflipped.
     */
    private boolean reverse = false;
    /**
     * Maximum bounces per item; the default 0 turns bouncing off for non-negative hit counts.
     */
    private int threshold = 0;
    /**
     * Share of the vertical offset kept after a bounce, held within 0..1 by its setter.
     */
    private float bounceDamping = 1f;

    private int direction = Direction.UP;
    private Random random;
    /**
     * Cached width / itemCount, computed by the first initItem and not refreshed if width or
     * itemCount change later.
     */
    private int slotWidth;
    /**
     * Elapsed time is divided by basePeriodMs normally and by transitionPeriodMs once a velocity
     * is set, so the drift grows faster after a bounce.
     */
    private float basePeriodMs = 1000;
    private float transitionPeriodMs = 300;
    /**
     * Per-item flag set once the item has left the screen; read by isAllFinished.
     */
    private boolean[] finished;

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    public DrawableAnimationHelper() {

    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public int getSpreadX() {
        return spreadX;
    }

    public void setSpreadX(int spreadX) {
        this.spreadX = spreadX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public int getSizeJitter() {
        return sizeJitter;
    }

    public void setSizeJitter(int sizeJitter) {
        this.sizeJitter = sizeJitter;
    }

    public int getBaseSize() {
        return baseSize;
    }

    public void setBaseSize(int baseSize) {
        this.baseSize = baseSize;
    }

    public float getBaseVelocityY() {
        return baseVelocityY;
    }

    public void setBaseVelocityY(float baseVelocityY) {
        this.baseVelocityY = baseVelocityY;
    }

    public float getVelocityJitterY() {
        return velocityJitterY;
    }

    public void setVelocityJitterY(float velocityJitterY) {
        this.velocityJitterY = velocityJitterY;
    }

    public float getBaseVelocityX() {
        return baseVelocityX;
    }

    public void setBaseVelocityX(float baseVelocityX) {
        this.baseVelocityX = baseVelocityX;
    }

    public float getVelocityJitterX() {
        return velocityJitterX;
    }

    public void setVelocityJitterX(float velocityJitterX) {
        this.velocityJitterX = velocityJitterX;
    }

    public float getAccelerationY() {
        return accelerationY;
    }

    public void setAccelerationY(float acceleration) {
        this.accelerationY = acceleration;
    }

    public float getAccelerationX() {
        return accelerationX;
    }

    public void setAccelerationX(float accelerationX) {
        this.accelerationX = accelerationX;
    }

    public void setDirection(@DirectionDef int direction) {
        this.direction = direction;
    }

    public int getDirection() {
        return direction;
    }

    public int getThreshold() {
        return threshold;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public float getBounceDamping() {
        return bounceDamping;
    }

    public void setBounceDamping(float force) {
        // Out-of-range values are ignored and the previous factor kept.
        if (force < 0 || force > 1) {
            return;
        }
        this.bounceDamping = force;
    }

    /**
     * Must run before animateItem, which indexes both arrays. The arrays are sized only when null,
     * so a later larger itemCount is not reflected; flips are redrawn on every call while finished
     * flags are kept.
     */
    public void initFlips() {
        if (finished == null) {
            finished = new boolean[itemCount];
        }
        if (flipped == null) {
            flipped = new boolean[itemCount];
        }
        Random flipRandom = new Random();
        for (int i = 0; i < itemCount; ++i) {
            flipped[i] = flipRandom.nextBoolean();
        }
    }

    /**
     * Needs width, height and a positive itemCount, since the first call divides width by
     * itemCount. Item index owns the slot starting at slotWidth * index, jittered by ±spreadX.
     */
    public void initItem(TranslatableDrawable ditem, int index) {
        if (random == null) {
            random = new Random();
        }
        if (slotWidth <= 0) {
            slotWidth = width / itemCount;
        }
        // 大小
        int size = baseSize + randomSymmetric(random, sizeJitter);

        // 起始点
        int left = slotWidth * index + randomSymmetric(random, spreadX);
        int bottom = offsetY + randomSymmetric(random, offsetY);

        // 速度(准确讲是每一步的位移)
        float accelX = baseVelocityX + randomSymmetricFloat(random, velocityJitterX);
        // Per-item step stored on the drawable and added every frame before frame conversion:
        // baseVelocityY 500 with jitter 100 gives a value in [400, 600).
        float accelY = baseVelocityY + randomSymmetricFloat(random, velocityJitterY);

        // 水平边界反弹
        if (left < 0) {
            // A start left of the screen always heads right; one beyond the right edge is turned
            // left only if it was heading right.
            accelX = Math.abs(accelX);
        } else if (left > width && accelX > 0) {
            accelX = -accelX;
        }
        // 初始位置
        if (reverse) {
            bottom += size;
            ditem.setBounds(left, bottom, left + size, bottom + size);
        } else {
            switch (direction) {
                case Direction.UP:
                    // The item ends bottom px above the top edge: size 60 and bottom 40 give top
                    // -100 and bottom -40.
                    ditem.setBounds(left, -size - bottom, left + size, -bottom);
                    break;
                case Direction.DOWN:
                    ditem.setBounds(left, height + bottom, left + size,
                            height + bottom + size);
                    // The item starts below the screen, so its step is negated to travel the other
                    // way.
                    accelY = -accelY;
                    break;
            }
        }
        ditem.setAccelerationX(accelX);
        ditem.setAccelerationY(accelY);
    }

    public boolean isAllFinished() {
        // False until initFlips has allocated the array; with itemCount 0 and an allocated array
        // it returns true.
        if (finished == null || finished.length < itemCount) {
            return false;
        }
        for (int i = 0; i < itemCount; ++i) {
            if (!finished[i]) {
                return false;
            }
        }
        return true;
    }

    public void resetFinished() {
        // Only the first itemCount flags are cleared; does nothing before initFlips.
        if (finished == null || finished.length < itemCount) {
            return;
        }
        for (int i = 0; i < itemCount; i++) {
            finished[i] = false;
        }
    }

    public void markFinished(int index) {
        // Indices past the array are ignored.
        if (finished == null || finished.length <= index) {
            return;
        }
        finished[index] = true;
    }

    /**
     * 动画的核心，按时间推进 drawable 的位移并处理反弹
     *
     * @param ditem      要执行动画的 drawable
     * @param index      在数组中的索引，由于各个drawable有区别以区分
     * @param animTimeMs 动画的 执行时间
     */
    public void animateItem(TranslatableDrawable ditem, int index, long animTimeMs) {
        // Reads flipped and finished, so initFlips must have run and index must be within both
        // arrays. Example for the vertical axis: accelerationY 600 at 500 ms gives drift 600 * 0.5
        // = 300; with a step of 500 that is 800, which toFrameDelta turns into 12.8 px added to
        // the current translation.
        boolean isFlip = flipped[index];
        int flip = isFlip ? -1 : 1;
        float accelY = ditem.getAccelerationY();
        float accelX = ditem.getAccelerationX();

        float velocityY = ditem.getVelocityY();
        float velocityX = ditem.getVelocityX();

        float offsetX;
        // With a velocity (vertical after a bounce, either after a drag), time runs from
        // getHitCount() over transitionPeriodMs instead of from the start over basePeriodMs.
        if (velocityX != 0) {
            ditem.lockHitCount((int) animTimeMs);
            float transitionTimeMs = animTimeMs - ditem.getHitCount();
            offsetX = velocityX + flip * horizontalOffset(transitionTimeMs / transitionPeriodMs);
        } else {
            // The flip reverses only the shared drift; the per-item step keeps its sign.
            offsetX = flip * horizontalOffset(animTimeMs / basePeriodMs) + accelX;
        }
        offsetX = toFrameDelta(offsetX);
        float desX = ditem.getTranslateX() + offsetX;

        float offsetY;
        if (velocityY != 0) {
            ditem.lockHitCount((int) animTimeMs);
            float transitionTimeMs = animTimeMs - ditem.getHitCount();
            offsetY = velocityY + verticalOffset(transitionTimeMs / transitionPeriodMs);
        } else {
            offsetY = verticalOffset(animTimeMs / basePeriodMs) + accelY;
        }
        // offsetY is kept in unconverted units because the bounce velocity below is built from it.
        float frameOffsetY = toFrameDelta(offsetY);
        float desY = ditem.getTranslateY() + frameOffsetY;
        ditem.translate(desX, desY);

        if (isBelowThreshold(ditem)) {
            if (isOnScreen(ditem)) {
                // The last unconverted vertical offset is reversed and damped, so 800 with damping
                // 0.5 gives -400; the current time is stored as the hit count that the velocity
                // branch measures from.
                ditem.setVelocityY(-offsetY * bounceDamping);
                ditem.setHitCountLocked((int) animTimeMs);
                ditem.recordHitWall();
            }
        } else {
            // 超出反弹次数后不再添加垂直速度
            ditem.clearHitWallPending();
        }

        // True once the item is off the screen; stored both as hidden and as the finished flag.
        boolean hidden = isVisibleNow(ditem);
        ditem.setHidden(hidden);
        finished[index] = hidden;
    }

    /**
     * 模拟加速度(水平方向), 将加速度视为每一帧时间内的位移
     *
     * @param time 在 basePeriodMs 时间内的放大倍数
     */
    private float horizontalOffset(float time) {
        // Linear in time: accelerationX 200 with time 1.5 gives 300 before frame conversion.
        return time * accelerationX;
    }

    /**
     * 模拟加速度(垂直方向), 将加速度视为每一帧时间内的位移
     *
     * @param time 在 basePeriodMs 时间内的放大倍数
     */
    private float verticalOffset(float time) {
        float offsetY = time * accelerationY;
        // DOWN negates the drift just as initItem negates the step, so both point the same way.
        if (direction == Direction.DOWN) {
            offsetY = -offsetY;
        }
        return offsetY;
    }

    /**
     * 判断反弹的次数是否低于阈值
     *
     * @param ditem 待处理 drawable
     */
    private boolean isBelowThreshold(TranslatableDrawable ditem) {
        int hitTimes = ditem.getHitWallTimes();
        // A pending hit blocks another bounce until the else branch in animateItem clears it.
        return !ditem.isHitWallPending() && hitTimes < threshold;
    }

    // 是否已到达移动方向上的屏幕边缘
    private boolean isOnScreen(TranslatableDrawable ditem) {
        // Tests the edge the item travels toward: for UP its bottom reaching height, for DOWN its
        // top reaching 0; null bounds give false.
        boolean visible = false;
        Rect rect = ditem.getDrawBounds();
        if (rect != null) {
            switch (direction) {
                case Direction.UP:
                    visible = rect.bottom >= height;
                    break;
                case Direction.DOWN:
                    visible = rect.top <= 0;
                    break;
            }
        }
        return visible;
    }

    /**
     * 判断 drawable 是否已移出屏幕：
     * 水平方向超出屏幕边界(含 MARGIN)即视为移出；
     * 垂直方向需先进入屏幕后，再超出边界才视为移出。
     *
     * @param ditem drawable
     * @return true 已移出屏幕，
     * false 仍在屏幕内或尚未进入
     */
    private boolean isVisibleNow(TranslatableDrawable ditem) {
        // The vertical exit is tested only after the stopped flag records entry (UP: bottom >= 0,
        // DOWN: top <= height), while the horizontal exit is tested from the first frame. With
        // height 1920, an entered UP item is out once its top passes 2020.
        Rect box = ditem.getDrawBounds();
        boolean stopped = ditem.isStopped();
        boolean outX = false;
        boolean outY = false;
        if (box != null) {
            switch (direction) {
                case Direction.UP:
                    outX = box.left > width + MARGIN || box.right < -MARGIN;
                    if (!stopped) {
                        outY = false;
                        // 进入屏幕后置 stopped = true;
                        ditem.setStopped(box.bottom >= 0);
                    } else {
                        outY = box.top > height + MARGIN || box.bottom < -MARGIN;
                    }
                    break;
                case Direction.DOWN:
                    outX = box.left > width + MARGIN || box.right < -MARGIN;
                    if (!stopped) {
                        outY = false;
                        ditem.setStopped(box.top <= height);
                    } else {
                        outY = box.bottom < -MARGIN || box.top > height + MARGIN;
                    }
                    break;
            }
        }
        return outX || outY;
    }

    private int randomSymmetric(Random random, int range) {
        // nextInt(2r + 1) yields 0..2r, so the result is -r..r inclusive: r = 3 gives -3..3.
        return random.nextInt(range * 2 + 1) - range;
    }

    private float randomSymmetricFloat(Random random, float range) {
        float value = random.nextFloat();
        // Maps [0, 1) onto [-range, range).
        return (value - 0.5f) * 2 * range;
    }

    @Override
    public String toString() {
        // Reports only the finished flags.
        return "WrapperDrawableAnimationHelper{" +
                "isAllWrapperOutScreen=" + Arrays.toString(finished) +
                '}';
    }

    /**
     * 时间换算，换算为一帧(16ms)内的位移
     *
     * @param ms 需要换算成px的ms数量
     * @return 对应px
     */
    private float toFrameDelta(float ms) {
        // Treats the value as pixels per second: 300 becomes 16 * 300 / 1000 = 4.8 px, assuming
        // one call per 16 ms frame, so calling more often moves items faster.
        return ((FRAME_MS * ms) / 1000);
    }
}
