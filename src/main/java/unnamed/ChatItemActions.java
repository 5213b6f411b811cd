package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrerix.basedataobjectbox.im.IMTwoManChat;

/**
 * 聊天列表项操作接口
 */
public interface ChatItemActions {

    /**
     * 项目点击事件
     */
    void onItemClick(RecyclerView.ViewHolder helper, IMTwoManChat data);

    /**
     * 项目长按事件
     */
    void onItemLongClick(RecyclerView.ViewHolder helper, IMTwoManChat data);

    /**
     * 重新发送消息
     */
    void onItemResend(RecyclerView.ViewHolder helper, IMTwoManChat data);
}
