package com.lanrerix.wowochat.image;

import com.talvetra.framework.album.model.Photo;

/**
 * Consulted on each mark tap. Returning false blocks both selecting and deselecting.
 */
public interface SelectionFilter {

    /**
     * 当前照片是否可以被选中
     *
     * @param position   当前要被选中的照片的位置
     * @param photo      当前要被选中的照片
     * @param canChooseCount 已选择的照片数量
     * @return 可以选择就是 true, 不能就是 false
     */
    boolean canSelect(final int position, final Photo photo, final int canChooseCount);

}
