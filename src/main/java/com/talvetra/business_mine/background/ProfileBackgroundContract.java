package com.talvetra.business_mine.background;

import android.content.Intent;

import com.talvetra.framework.base.BaseActivity;

import java.util.List;

/**
 * Changing my profile's cover: the screen lists the covers to pick from; the presenter loads
 * them, takes a picked or uploaded one and saves it.
 */
public interface ProfileBackgroundContract {

    interface View {
        void updateUI(List<String> list);

        BaseActivity getContext();

        /** The cover was saved: back to the caller with it. */
        void close(String guid);

        void showLoading();

        void hideLoading();
    }

    interface Presenter {
        void initEvent();

        void openPhotoPicker();

        void setBackgroundPath(String path);

        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
