/*
 * Caches the loaded FilterItem list in a lazily created singleton and turns an item index into a
 * ready filter chain. It also assembles blend chains from a base and an overlay bitmap.
 * buildBlendFilter and buildFilterGroup share the cached blend and overlay filters, the last chain
 * and the last pair of bitmaps. Each build call recycles the previous call's bitmaps unless they
 * are passed in again. A chain replaced by buildFilterGroup is parked in pendingChain until
 * consumePending hands it out. The static reference count only decides whether clearIfUnused
 * empties the list.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.dorviria.mcamera.filtermanager.filterext.BitmapBlendFilter;
import com.dorviria.mcamera.mask.StickerAdjustFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 滤镜缓存管理类
 * 职责：管理滤镜资源、位图缓存、滤镜链创建
 */
public class FilterCache {

    // 单例实例
    private static FilterCache instance;
    /**
     * Static count shared by every caller. increaseRef and decreaseRef move it, and clearIfUnused
     * clears the list only when it is zero.
     */
    private static int refCount = 0;

    // Intent传参键
    public static final String INTENT_FILTER_INDEX_KEY = "KEY_INTENT_FILTER_INDEX";

    // 滤镜资源组
    private List<FilterItem> filterItems;      // 滤镜项列表

    // 位图缓存
    private Bitmap baseBitmap;                 // 基础图片位图
    private Bitmap overlayBitmap;              // 叠加图片位图
    /**
     * Validity flags from the previous build call. Comparing them with the current ones decides
     * whether the chain layout must be rebuilt.
     */
    private boolean lastBaseValid = false;     // 上次基础图片有效性
    private boolean lastOverlayValid = false;  // 上次叠加图片有效性

    // 滤镜链缓存
    private BaseGlFilter blendChain;           // 混合滤镜链
    /**
     * Chain displaced by buildFilterGroup, kept until consumePending returns it once.
     */
    private BaseGlFilter pendingChain;         // 待处理滤镜链

    // 图片混合相关滤镜
    private BitmapBlendFilter blendFilter;     // 位图混合滤镜
    private BitmapOverlayFilter overlayFilter; // GPU图片滤镜
    private BaseGlFilter emptyFilter;          // 空白滤镜
    private MutableFilterGroup group;          // 滤镜组

    /**
     * 获取实例
     */
    public static FilterCache getInstance() {
        if (instance == null) {
            instance = new FilterCache();
        }
        return instance;
    }

    private FilterCache() {
        // 私有构造函数
    }

    /**
     * 增加引用计数
     */
    public static void increaseRef() {
        refCount++;
    }

    /**
     * 减少引用计数
     */
    public static void decreaseRef() {
        // The count stops at zero, so an extra decreaseRef cannot push it negative.
        if (refCount > 0) {
            refCount--;
        }
    }

    /**
     * 获取滤镜项列表(带缓存)
     */
    public List<FilterItem> getFilters(Context context) {
        // An empty list counts as not loaded, so every call reloads until the loader returns at
        // least one item.
        if (filterItems == null || filterItems.size() == 0) {
            filterItems = FilterItemLoader.getInstance().getFilters(context);
        }
        return filterItems;
    }

    /**
     * 加载滤镜项列表(带缓存)
     */
    public List<FilterItem> loadFilters(Context context) {
        if (filterItems == null || filterItems.size() == 0) {
            filterItems = FilterItemLoader.getInstance().loadFilters(context);
        }
        return filterItems;
    }

    /**
     * 获取所有滤镜配置
     */
    public List<FilterItem> getAllFilters() {
        return FilterItemLoader.getInstance().getAllFilters();
    }

    /**
     * 根据索引创建滤镜
     */
    public BaseGlFilter createFilter(int index, Context context) {
        if (filterItems == null || filterItems.size() == 0) {
            filterItems = getFilters(context);
        }

        // Out-of-range indexes give an EmptyFilter. With 5 items, both index 5 and index -1 fall
        // to the else branch.
        if (index < filterItems.size() && index >= 0) {
            FilterItem item = filterItems.get(index);
            boolean isLutPathValid = item != null && item.filePath != null;
            // An item whose file path is set but missing on disk yields an EmptyFilter. A null
            // path skips this check, and the item is built from its filter data.
            if (isLutPathValid && !new File(item.filePath).exists()) {
                return new EmptyFilter();
            }

            item.getFilterData();
            return new FilterChainGroup(FilterBuilder.buildFilters(item.getFilterData(), context));
        } else {
            return new EmptyFilter();
        }
    }

    /**
     * 获取指定索引的滤镜项
     */
    public FilterItem getItem(int index) {
        return (filterItems != null && index < filterItems.size()) ? filterItems.get(index) : null;
    }

    /**
     * 无引用时清理缓存
     */
    public void clearIfUnused() {
        if (refCount == 0 && filterItems != null) {
            filterItems.clear();
        }
    }

    /**
     * 清空滤镜项列表
     */
    public void clearItems() {
        if (filterItems != null) {
            filterItems.clear();
        }
    }

    /**
     * 获取滤镜数量
     */
    public int getCount() {
        return filterItems != null ? filterItems.size() : 0;
    }

    /**
     * 获取并消费待处理滤镜链
     */
    public BaseGlFilter consumePending() {
        // Returns the parked chain once. A second call returns null until buildFilterGroup parks
        // another one.
        BaseGlFilter pending = pendingChain;
        pendingChain = null;
        return pending;
    }

    /**
     * 构建位图混合滤镜链
     *
     * @param base 基础图片
     * @param overlay 叠加图片
     * @param alwaysRebuild 是否强制重建
     * @return 构建的滤镜链
     */
    public BaseGlFilter buildBlendFilter(Bitmap base, Bitmap overlay, boolean alwaysRebuild) {
        boolean hasBase = isValidBitmap(base);
        boolean hasOverlay = isValidBitmap(overlay);

        // 图片有效性是否发生变化
        int sizeChanged = (lastBaseValid == hasBase && lastOverlayValid == hasOverlay) ? 0 : 1;

        // 创建混合滤镜
        if ((blendFilter == null || alwaysRebuild) && hasBase) {
            blendFilter = new BitmapBlendFilter();
        }

        // 创建叠加滤镜
        if ((overlayFilter == null || alwaysRebuild) && hasOverlay) {
            overlayFilter = new BitmapOverlayFilter();
        }

        // 创建空白滤镜
        if (emptyFilter == null || alwaysRebuild) {
            emptyFilter = new EmptyFilter();
        }

        // 设置位图
        if (hasBase) {
            blendFilter.setBlendBitmap(base);
        }
        if (hasOverlay) {
            overlayFilter.setBitmap(overlay);
        }

        // 构建滤镜链
        if (blendChain == null || sizeChanged != 0 || alwaysRebuild) {
            List<BaseGlFilter> filters = new ArrayList<>();
            if (hasOverlay) {
                filters.add(overlayFilter);
            }
            filters.add(emptyFilter);
            if (hasBase) {
                filters.add(blendFilter);
            }
            blendChain = new FilterChainGroup(filters);
        }

        // 回收旧位图(仍在使用的位图除外)
        if (baseBitmap == base || baseBitmap == overlay) baseBitmap = null;
        if (overlayBitmap == base || overlayBitmap == overlay) overlayBitmap = null;
        recycleBitmaps();

        // 缓存新位图
        baseBitmap = base;
        overlayBitmap = overlay;
        lastBaseValid = hasBase;
        lastOverlayValid = hasOverlay;

        return blendChain;
    }

    /**
     * 构建滤镜组
     */
    public BaseGlFilter buildFilterGroup(Bitmap base, Bitmap overlay, boolean alwaysRebuild, StickerAdjustFilter sticker) {
        boolean hasBase = isValidBitmap(base);
        boolean hasOverlay = isValidBitmap(overlay);
        int sizeChanged = (lastBaseValid == hasBase && lastOverlayValid == hasOverlay) ? 0 : 1;

        // 创建/更新混合滤镜
        if ((blendFilter == null || alwaysRebuild) && hasBase) {
            blendFilter = new BitmapBlendFilter();
        }

        if ((overlayFilter == null || alwaysRebuild) && hasOverlay) {
            overlayFilter = new BitmapOverlayFilter();
        }

        // 设置位图
        if (hasBase) {
            blendFilter.setBlendBitmap(base);
        }

        if (hasOverlay) {
            overlayFilter.setBitmap(overlay);
        }

        // 构建滤镜链
        if (blendChain == null || sizeChanged != 0 || alwaysRebuild) {
            // Unlike buildBlendFilter, this chain has no empty stage: the order is overlay, then
            // blend.
            List<BaseGlFilter> filters = new ArrayList<>();
            if (hasOverlay && overlayFilter != null) {
                filters.add(overlayFilter);
            }
            if (hasBase && blendFilter != null) {
                filters.add(blendFilter);
            }
            // The previous chain is parked for consumePending. If no bitmap is valid, the list is
            // empty and blendChain keeps its old value.
            pendingChain = blendChain;
            if (filters.size() > 0) {
                blendChain = new MutableFilterGroup(filters);
            }
        }

        // 无图片时清空混合滤镜链
        if (base == null && overlay == null) {
            pendingChain = blendChain;
            blendChain = null;
        }

        // 创建顶层滤镜组
        List<BaseGlFilter> topFilters = new ArrayList<>();
        if (sticker != null) {
            topFilters.add(sticker);
        }
        if (blendChain != null) {
            topFilters.add(blendChain);
        }

        // The group object survives across calls and only its filter list is replaced, so anyone
        // holding the returned group sees the new layout.
        if (group == null) {
            group = new MutableFilterGroup(topFilters);
            group.setFilters(topFilters);
        } else {
            group.setFilters(topFilters);
        }

        if (baseBitmap == base || baseBitmap == overlay) baseBitmap = null;
        if (overlayBitmap == base || overlayBitmap == overlay) overlayBitmap = null;
        recycleBitmaps();

        baseBitmap = base;
        overlayBitmap = overlay;
        lastBaseValid = hasBase;
        lastOverlayValid = hasOverlay;

        return group;
    }

    /**
     * 创建混合滤镜链
     */
    public BaseGlFilter createBlendChain(Bitmap base, Bitmap overlay) {
        // Unlike the build methods, this creates new filters on every call and caches nothing. The
        // order is empty, overlay, blend.
        List<BaseGlFilter> filters = new ArrayList<>();
        filters.add(new EmptyFilter());

        // 添加叠加滤镜
        if (overlay != null && !overlay.isRecycled()) {
            BitmapOverlayFilter overlayFilter = new BitmapOverlayFilter();
            overlayFilter.setBitmap(overlay);
            filters.add(overlayFilter);
        }

        // 添加基础混合滤镜
        if (base != null && !base.isRecycled()) {
            BitmapBlendFilter blendFilter = new BitmapBlendFilter();
            blendFilter.setBlendBitmap(base);
            filters.add(blendFilter);
        }

        return new FilterChainGroup(filters);
    }

    /**
     * 带滤镜的混合滤镜链
     */
    public BaseGlFilter createBlendChainWithFilter(Bitmap base, Bitmap overlay, StickerAdjustFilter sticker) {
        // Same as createBlendChain with the sticker first, wrapped in a MutableFilterGroup
        // instead.
        List<BaseGlFilter> filters = new ArrayList<>();
        if (sticker != null) {
            filters.add(sticker);
        }
        filters.add(new EmptyFilter());
        if (overlay != null && !overlay.isRecycled()) {
            BitmapOverlayFilter overlayFilter = new BitmapOverlayFilter();
            overlayFilter.setBitmap(overlay);
            filters.add(overlayFilter);
        }
        if (base != null && !base.isRecycled()) {
            BitmapBlendFilter blendFilter = new BitmapBlendFilter();
            blendFilter.setBlendBitmap(base);
            filters.add(blendFilter);
        }
        return new MutableFilterGroup(filters);
    }

    /**
     * 释放所有资源
     */
    public void release() {
        // Recycles the last bitmaps handed to a build method and drops every cached filter, so the
        // next build starts from new objects.
        recycleBitmaps();

        blendFilter = null;
        overlayFilter = null;
        emptyFilter = null;
        blendChain = null;
        pendingChain = null;
        group = null;
    }

    /**
     * 回收位图
     */
    private void recycleBitmaps() {
        boolean hasBaseGlBitmap = this.isValidBitmap(this.baseBitmap);
        if (hasBaseGlBitmap) {
            baseBitmap.recycle();
        }

        boolean hasOverlayBitmap = this.isValidBitmap(overlayBitmap);
        if (hasOverlayBitmap) {
            overlayBitmap.recycle();
        }

        this.baseBitmap = null;
        this.overlayBitmap = null;
    }

    /**
     * 检查位图是否有效
     */
    private boolean isValidBitmap(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }
}
