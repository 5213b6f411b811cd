package unnamed;

import android.app.Activity;

import com.lanrerix.basedataobjectbox.im.IMSession;

import java.util.List;

/**
 * The chat's input panel (emoji and image panels, the GIF search strip and the input bar) as the
 * panels hosted in it see it.
 */
public interface IExpendPanel {
    void showEmojiExpandPanel();

    void hideEmojiExpandPanel();

    boolean isExpanding();

    boolean isGifShowing();

    void onEditTextClick();

    void showImageExpandPanel();

    void hideImageExpandPanel();

    void hideGifSearchView();

    void showInpuBar();

    void hideInpuBar();

    void refreshPanelLayout();

    String getSessionId();

    Activity getActivity();

    IMSession getSession();

    void onEmotionLongPress(NormalEmoji emoji);

    void sendImage(List<String> imageFile);
}
