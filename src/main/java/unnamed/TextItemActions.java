package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrerix.basedataobjectbox.im.IMTwoManChat;

/**
 * 文本消息项操作接口
 */
public interface TextItemActions {

    /**
     * 项目点击事件
     */
    void onItemClick(RecyclerView.ViewHolder helper, IMTwoManChat data);

    /**
     * 项目长按事件
     */
    void onItemLongClick(RecyclerView.ViewHolder helper, IMTwoManChat data);

    /**
     * 头像点击事件
     */
    void onAvatarClick(RecyclerView.ViewHolder helper, IMTwoManChat data);

    /**
     * 重新发送消息
     */
    void onItemResend(RecyclerView.ViewHolder helper, IMTwoManChat data);
}
