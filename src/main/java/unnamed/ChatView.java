/*
 * Contract between ChatPresenter and the screen that shows one conversation. The presenter hands
 * the view whole message lists, inserted batches, range updates, text messages, errors, and
 * loading, empty and load-more states. The view passes page lifecycle notices back and exposes its
 * RecyclerView, its IMSession and its message count. The presenter is attached through
 * setPresenter, and the other calls go through that link.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrerix.basedataobjectbox.im.IMSession;
import com.lanrerix.basedataobjectbox.im.IMTwoManChat;
import com.lanrerix.wowochat.chat.ChatPresenter;

import java.util.List;

/**
 * 聊天界面视图接口
 */
public interface ChatView {
    /**
     * 获取视图
     */
    RecyclerView getRecyclerView();

    /**
     * 更新单个消息状态
     */
    void updateItemRange(int itemIndex, int fakeSize, int itemCount, int index1);

    /**
     * 插入新消息
     */
    void insertMessages(int index, List<IMTwoManChat> load_more);

    /**
     * 设置Presenter
     */
    void setPresenter(ChatPresenter imChatPresenter);

    /**
     * 显示消息
     */
    void showMessage(String msg);

    /**
     * 设置聊天消息列表
     */
    void setMessages(List<IMTwoManChat> chatList);

    /**
     * 显示错误信息
     */
    void showError(String error);

    /**
     * 页面初始化完成的通知
     */
    void onStart();

    /**
     * 页面显示的通知
     */
    void onResume();

    /**
     * 页面不在前台显示的通知
     */
    void onPause();

    void onStop();

    void onDestroy();

    /**
     * 显示键盘
     */
    void showKeyboard();

    /**
     * 隐藏键盘
     */
    void hideKeyboard();

    /**
     * Takes no data, so it can only redraw whatever list the view already holds. setMessages is
     * the call that replaces that list.
     */
    void refreshList();

    /**
     * 滚动到底部
     */
    void scrollToBottom();

    /**
     * 是否正在加载
     */
    boolean isLoading();

    /**
     * 清空输入框
     */
    void clearInput();

    IMSession getSession();

    int getMessageCount();

    /**
     * 显示空视图
     */
    void showEmptyView();

    /**
     * 隐藏空视图
     */
    void hideEmptyView();

    void showLoadMoreView();

    void hideLoadMoreView();
}
