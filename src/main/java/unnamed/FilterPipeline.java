/*
 * Builds one ordered list of GL filters, wraps it in a FaceDetectSingleLineGroup, and drives swaps
 * of the displayed filter through a SplitChangeFilter. With a sticker, the list holds face and
 * skin beauty stages, then the split filter, then the sticker. Without one, the list is empty and
 * split calls do nothing. transitionTo fetches the filter at an index and a neighbour from
 * FilterCache, hands the pair to the split filter and sets the mix from progress. Displaced
 * filters go to dispatchFilter for disposal.
 */
package unnamed;

import android.content.Context;
import android.graphics.PointF;

import com.talvetra.ijkConferenceStreamer;
import com.dorviria.mcamera.filtermanager.SplitChangeFilter;
import com.dorviria.mcamera.mask.AISkinWhiteningFilter;
import com.dorviria.mcamera.mask.BaseSkinComposeFilter;
import com.dorviria.mcamera.mask.BigEyeFilter;
import com.dorviria.mcamera.mask.BodyWarpFilter;
import com.dorviria.mcamera.mask.CXSkinBeautyManger;
import com.dorviria.mcamera.mask.FaceBlushFilter;
import com.dorviria.mcamera.mask.FaceDetectSingleLineGroup;
import com.dorviria.mcamera.mask.FaceWarpFilter;
import com.dorviria.mcamera.mask.NormalFilter;
import com.dorviria.mcamera.mask.StickerAdjustFilter;
import com.dorviria.mcamera.mask.VersionType;

import java.util.ArrayList;
import java.util.List;

/**
 * 滤镜管道管理类
 * 职责：管理滤镜链、贴纸滤镜、分屏滤镜、美颜滤镜的组合与调度
 */
public class FilterPipeline {

    public static int leftMode = 1;
    public static int rightMode = 1;

    private static final int INDEX_NONE = 0;
    private static final int INDEX_FIRST = 1;

    // 上下文
    private Context context;

    // 滤镜链列表
    private List<BaseGlFilter> filterChain;
    /**
     * Index last passed to transitionTo; the neighbours for the split pair are taken relative to
     * it.
     */
    private int currentIndex;
    private BaseGlFilter currentFilter;
    /**
     * currentFilter and nextFilter form the pair given to the split filter. They are the same
     * object only when transitionTo must build a new pair.
     */
    private BaseGlFilter nextFilter;

    // 美颜相关滤镜
    private FaceWarpFilter faceWarp;           // 脸型调整
    private BigEyeFilter bigEye;               // 大眼
    private AISkinWhiteningFilter skinWhitening; // 磨皮美白
    private CXSkinBeautyManger skinBeautyManager; // 美肤管理
    private BaseSkinComposeFilter skinBeautyFilter; // 美肤滤镜
    private FaceBlushFilter faceBlush;         // 腮红
    private BodyWarpFilter bodyWarp;           // 身材调整

    // 美颜开关
    private boolean extraBeautyEnabled = false;   // 是否启用大眼和腮红
    private boolean skinWhiteningEnabled = false; // 是否启用美白

    // 分屏滤镜
    public SplitChangeFilter splitFilter;      // 滤镜切换混合滤镜
    private StickerAdjustFilter stickerFilter; // 贴纸滤镜
    private BaseGlFilter pendingFilter;

    // 人脸检测分组
    private FaceDetectSingleLineGroup faceDetectGroup;

    // 过渡状态控制
    private boolean transitioning = false;     // 是否在过渡中
    private boolean transitionStarted = true;  // 过渡是否刚开始
    boolean enabled = true;                    // 混合比例是否取反
    private boolean reverseDirection = true;   // 是否反向切换
    private int pendingAction = -1;            // -1=未初始化, 0=使用分屏滤镜, 1=使用单独滤镜

    // 暂存的滤镜
    private BaseGlFilter stashedFilter = null;
    private boolean switchEnabled = false;     // 切换开关
    private boolean angleEnabled;              // 角度控制开关

    // 视图渲染器
    public FilterSink renderer;
    public ijkConferenceStreamer streamer;
    public FilterListener listener;
    public FilterSink sink;
    public FilterOutput output;

    /**
     * 滤镜状态监听接口
     */
    public interface FilterListener {
        void onFilterReady(BaseGlFilter filter);
    }

    /**
     * Both beauty switches are forced on, so with a sticker the order is face warp, big eye,
     * whitening, skin beauty, blush, body warp, split, sticker.
     */
    public FilterPipeline(Context context, StickerAdjustFilter sticker) {
        this.context = context;
        // 初始化美颜参数
        extraBeautyEnabled = true;
        stickerFilter = sticker;
        skinWhiteningEnabled = true;

        currentIndex = 0;
        filterChain = new ArrayList<>();

        // 构建美颜滤镜链
        if (stickerFilter != null) {
            // 瘦脸模式
            faceWarp = new FaceWarpFilter();
            filterChain.add(faceWarp);

            // 大眼模式
            if (extraBeautyEnabled) {
                bigEye = new BigEyeFilter();
                filterChain.add(bigEye);
            }

            // 磨皮美白
            if (skinWhiteningEnabled) {
                skinWhitening = new AISkinWhiteningFilter();
                filterChain.add(skinWhitening.getSkinWhiteningFilter(context, VersionType.CXSkinVersion.VersionType2));
            }

            // 美肤
            skinBeautyManager = new CXSkinBeautyManger(context, VersionType.CXSkinVersion.VersionType3);
            skinBeautyFilter = skinBeautyManager.getSkinBeautyFilter();
            skinBeautyManager.setSkinLevel(0.25f);
            filterChain.add(skinBeautyFilter);

            // 腮红
            if (extraBeautyEnabled) {
                faceBlush = new FaceBlushFilter();
                faceBlush.setImagePath(FilterPaths.getFilterImgDir() + "makeup.png");
                // Blush starts at the Curves singleton's value.
                faceBlush.setIntensity((float) Curves.getInstance().getValue());
                filterChain.add(faceBlush);
            }

            // 身材调整
            bodyWarp = new BodyWarpFilter();
            filterChain.add(bodyWarp);
        }
        // 添加贴纸滤镜分屏
        if (stickerFilter != null) {
            splitFilter = new SplitChangeFilter(new NormalFilter(), new NormalFilter());
            // Mix starts at 0. The split filter becomes the stashed filter with pendingAction 0,
            // the state restoreSplitFilter returns to.
            splitFilter.changeMix(0.0f);
            filterChain.add(splitFilter);
            filterChain.add(stickerFilter);
            stashedFilter = splitFilter;
            pendingAction = 0;
        }

        // 构建人脸检测组
        faceDetectGroup = new FaceDetectSingleLineGroup(filterChain);
    }

    /**
     * extraBeautyEnabled keeps its false default here, so no big eye or blush stage is added. No
     * body warp is built either, and whitening joins only when enableBlend is true.
     */
    public FilterPipeline(Context context, StickerAdjustFilter sticker, boolean enableBlend) {
        this.context = context;
        stickerFilter = sticker;
        skinWhiteningEnabled = enableBlend;

        currentIndex = 0;
        filterChain = new ArrayList<>();

        // 构建美颜滤镜链
        if (stickerFilter != null) {
            // 瘦脸模式
            faceWarp = new FaceWarpFilter();
            filterChain.add(faceWarp);

            // 大眼模式
            if (extraBeautyEnabled) {
                bigEye = new BigEyeFilter();
                filterChain.add(bigEye);
            }

            // 磨皮美白
            if (skinWhiteningEnabled) {
                skinWhitening = new AISkinWhiteningFilter();
                filterChain.add(skinWhitening.getSkinWhiteningFilter(context, VersionType.CXSkinVersion.VersionType3));

            }
            // 美肤
            skinBeautyManager = new CXSkinBeautyManger(context, VersionType.CXSkinVersion.VersionType3);
            skinBeautyFilter = skinBeautyManager.getSkinBeautyFilter();
            skinBeautyManager.setSkinLevel(0.25f);
            filterChain.add(skinBeautyFilter);
        }
        // 添加贴纸滤镜分屏
        if (stickerFilter != null) {
            splitFilter = new SplitChangeFilter(new NormalFilter(), new NormalFilter());
            splitFilter.changeMix(0.0f);
            filterChain.add(splitFilter);
            filterChain.add(stickerFilter);
            stashedFilter = splitFilter;
            pendingAction = 0;
        }

        // 构建人脸检测组
        faceDetectGroup = new FaceDetectSingleLineGroup(filterChain);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 滤镜过渡到指定索引
     *
     * @param index     目标滤镜索引
     * @param reverse   是否反向方向切换
     * @param progress  进度 0-1
     */
    public void transitionTo(int index, boolean reverse, float progress) {
        // 处理切换开关
        if (switchEnabled) {
            if (progress == 0.0F) {
                prepareFilter(index);
                pendingAction = 1;
            } else if (pendingAction == 1) {
                restoreSplitFilter();
                pendingAction = 0;
            }
        }

        // A negative index still runs the switch handling above but changes nothing else.
        if (index < 0) {
            return;
        }
        // 过渡逻辑
        if (transitioning) {
            if (progress == 0.0F || progress == 1.0F) {
                transitionStarted = true;
                nextFilter = FilterCache.getInstance().createFilter(index, context);
                currentFilter = new NormalFilter();
                progress = 1.0F;
            }

            if (transitionStarted && progress != 1.0F) {
                transitionStarted = false;
                reverseDirection = reverse;
                currentFilter = nextFilter;
            }
        } else if (currentIndex != index) {
            currentFilter = nextFilter;
        }

        currentIndex = index;

        // 构建切换滤镜对
        if (currentFilter == nextFilter) {
            if (transitioning) {
                // Reverse: current is index + 1 and next is index. With 5 filters and index 4,
                // current wraps to 0.
                if (reverseDirection) {
                    if (currentIndex >= FilterCache.getInstance().getCount() - 1) {
                        currentFilter = FilterCache.getInstance().createFilter(0, context);
                    } else {
                        currentFilter = FilterCache.getInstance().createFilter(currentIndex + 1, context);
                    }
                    nextFilter = FilterCache.getInstance().createFilter(currentIndex, context);
                } else {
                    // Forward: current is index and next is index - 1. With 5 filters and index 0,
                    // next wraps to 4.
                    currentFilter = FilterCache.getInstance().createFilter(currentIndex, context);
                    if (currentIndex == 0) {
                        nextFilter = FilterCache.getInstance().createFilter(FilterCache.getInstance().getCount() - 1, context);
                    } else {
                        nextFilter = FilterCache.getInstance().createFilter(currentIndex - 1, context);
                    }
                }
            } else {
                // Not transitioning: current is index and next is index + 1, wrapping to 0 past
                // the last filter.
                currentFilter = FilterCache.getInstance().createFilter(index, context);
                if (index >= FilterCache.getInstance().getCount() - 1) {
                    nextFilter = FilterCache.getInstance().createFilter(0, context);
                } else {
                    nextFilter = FilterCache.getInstance().createFilter(index + 1, context);
                }
            }
        }

        // 设置分屏混合
        if (splitFilter != null) {
            // changeFilter returns the filters it displaced, and each is passed on for disposal.
            ArrayList<BaseGlFilter> filters = splitFilter.changeFilter(currentFilter, nextFilter);
            // When enabled, the mix runs opposite to progress: progress 0.25 gives mix 0.75,
            // otherwise 0.25.
            if (enabled) {
                splitFilter.changeMix(1.0f - progress);
            } else {
                splitFilter.changeMix(progress);
            }
            for (BaseGlFilter f : filters) {
                dispatchFilter(f);
            }
        }
    }

    /**
     * 设置美肤强度
     */
    public void setSkinLevel(float level) {
        if (skinBeautyFilter != null && skinBeautyManager != null) {
            skinBeautyManager.setSkinLevel(level);
        }
    }

    /**
     * 设置大眼程度
     */
    public void setEyeScale(float scale) {
        if (bigEye != null) {
            bigEye.setEyeScale(scale);
        }
    }

    /**
     * 设置腮红强度
     */
    public void setBlushIntensity(float intensity) {
        if (faceBlush != null) {
            faceBlush.setIntensity(intensity);
        }
    }

    /**
     * 设置美白强度
     */
    public void setSkinLightLevel(float level) {
        if (skinWhitening != null) {
            // Input is scaled by 0.3, so level 1.0 reaches the whitening filter as 0.3.
            skinWhitening.setSkinLightLevel(level * 0.3f);
        }
    }

    /**
     * 选择指定索引的滤镜
     */
    public void selectFilter(int index) {
        // Progress 0 with reverse set. During a transition this starts a new step. Outside one, a
        // changed index rebuilds the pair and, when enabled, sets the mix to 1.
        transitionTo(index, true, 0.0f);
    }

    /**
     * 设置分屏混合比例
     */
    public void setSplitMix(float mix) {
        if (splitFilter != null) {
            // Inverted like transitionTo with enabled set: mix 0.2 becomes 0.8.
            splitFilter.changeMix(1.0f - mix);
        }
    }

    /**
     * 设置分屏角度和中心点
     */
    public void setSplitAngleAndCenter(PointF point, float angle) {
        // Ignored until setAngleEnabled(true) is called.
        if (angleEnabled && splitFilter != null) {
            splitFilter.changeAngleAndCenter(angle, point);
        }
    }

    /**
     * 启用/禁用角度控制
     */
    public void setAngleEnabled(boolean enabled) {
        angleEnabled = enabled;
    }

    /**
     * 获取人脸检测组
     */
    public FaceDetectSingleLineGroup getFaceDetectGroup() {
        return faceDetectGroup;
    }

    /**
     * 获取当前美肤等级
     */
    public float getSkinLevel() {
        if (skinBeautyManager != null) {
            return skinBeautyManager.getSkinLevel();
        }
        return 0.0f;
    }

    /**
     * 释放视图和渲染器引用
     */
    public void release() {
        // Afterwards every target is null, so later dispatchFilter calls hand filters nowhere. The
        // shared FilterCache is cleared too, recycling its last bitmaps.
        renderer = null;
        streamer = null;
        listener = null;
        sink = null;
        output = null;
        currentFilter = null;
        nextFilter = null;
        pendingFilter = null;
        FilterCache.getInstance().release();
    }

    /**
     * 开始过渡
     */
    public void startTransition() {
        // Only takes effect when a split filter exists; it marks the transition and turns vertical
        // split off.
        if (splitFilter != null) {
            transitioning = true;
            splitFilter.setVSplit(false);
        }
    }

    /**
     * 分发滤镜到相应管道
     */
    public void dispatchFilter(BaseGlFilter filter) {
        // Only the first non-null target in this order receives the filter. The listener is called
        // only when the four targets above are all null.
        if (filter != null) {
            if (streamer != null) {
                streamer.addFilterToDestory(filter);
                return;
            }

            if (sink != null) {
                sink.destroyFilter(filter);
                return;
            }

            if (output != null) {
                output.destroyFilter(filter);
                return;
            }

            if (renderer != null) {
                renderer.destroyFilter(filter);
                return;
            }

            if (listener != null) {
                listener.onFilterReady(filter);
            }
        }
    }

    /**
     * 恢复分屏滤镜
     */
    private void restoreSplitFilter() {
        if (stashedFilter != null && !(stashedFilter instanceof SplitChangeFilter)) {
            dispatchFilter(stashedFilter);
        }
        stashedFilter = splitFilter;
    }

    /**
     * 准备滤镜
     */
    private void prepareFilter(int index) {
        // The new filter is built before the old stash is dispatched, then takes its place.
        BaseGlFilter filter = FilterCache.getInstance().createFilter(index, context);
        if (stashedFilter != null && !(stashedFilter instanceof SplitChangeFilter)) {
            dispatchFilter(stashedFilter);
        }
        stashedFilter = filter;
    }

    /**
     * 设置切换开关状态
     */
    public void setSwitchEnabled(boolean enabled) {
        switchEnabled = enabled;
    }

    /**
     * 暂存滤镜链
     */
    public void stashFilters() {
        // Without a sticker there is no split filter and nothing to stash.
        if (splitFilter == null) {
            return;
        }
        // Filters the split filter gives up when stashing are passed on for disposal, as are those
        // from unStash below.
        ArrayList<BaseGlFilter> stash = splitFilter.stash();
        for (BaseGlFilter filter : stash) {
            dispatchFilter(filter);
        }
    }

    /**
     * 恢复暂存的滤镜链
     */
    public void unstashFilters() {
        if (splitFilter == null) {
            return;
        }
        ArrayList<BaseGlFilter> unStash = splitFilter.unStash();
        for (BaseGlFilter filter : unStash) {
            dispatchFilter(filter);
        }
    }
}
