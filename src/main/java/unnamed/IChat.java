package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrerix.basedataobjectbox.im.IMSession;
import com.lanrerix.basedataobjectbox.im.IMTwoManChat;

import java.util.List;

/**
 * What the two-person chat screen and its input panels ask of the chat presenter.
 */
public interface IChat {
    void onInit();

    void registerData();

    void unregisterData();

    void onMenuClick();

    void onMoreClick();

    void seeProfile(String wowoId);

    void sendMessage(String message);

    void processTakePhoto();

    void sendImageFromCamera();

    void onLoadMore();

    void onEmotionLongPress(NormalEmoji normalEmoji);

    void onEmotionPressDone(List<IMTwoManChat> dataList);

    void onEmotionPressCancel();

    void onFakeMessageExplosion(int position, List<IMTwoManChat> chatList);

    int getKeyboardHeight();

    boolean isKeyboardShow();

    void hideKeyboard();

    void hideKeyboardOrExpandView();

    void setSoftInputPanMode();

    void setSoftInputResizeMode();

    void onResize(int w, int h, int oldw, int oldh);

    IMSession getSession();

    void scrollToBottom();

    RecyclerView getRecyclerView();
}
