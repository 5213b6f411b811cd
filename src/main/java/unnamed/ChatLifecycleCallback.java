/*
 * Callbacks for a chat view starting, stopping, and finishing a data load that hands over the
 * ChatPresenter.
 */
package unnamed;

import com.lanrerix.wowochat.chat.ChatPresenter;

public interface ChatLifecycleCallback {
        /**
         * 视图初始化完成
         */
        void onStart();

        /**
         * UI更新
         */
        void onDataLoaded(ChatPresenter presenter);

        /**
         * 视图停止
         */
        void onStop();
    }
