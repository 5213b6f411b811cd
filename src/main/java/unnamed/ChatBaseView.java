package unnamed;

import com.talvetra.framework.base.BaseModel;

/**
 * 基础聊天视图接口
 */
public interface ChatBaseView extends BaseModel {

    /**
     * 显示加载进度
     */
    void showLoading();

    /**
     * 隐藏加载进度
     */
    void hideLoading();
    
    /**
     * 刷新
     */
    void onRefresh();
    
    /**
     * 加载更多
     */
    void onLoadMore();
    
    /**
     * 重试
     */
    void onRetry();
}
