package com.talvetra.business_mine.edit;

import android.content.Intent;

import com.talvetra.framework.base.BaseActivity;
import com.talvetra.framework.bean.WowoUserBean;
import com.talvetra.framework.bean.profile.company.CompanyBean;
import com.talvetra.framework.bean.profile.school.SchoolBean;

import java.util.List;

/**
 * Editing my profile: the screen shows and sends the fields; the presenter loads the profile and
 * picks, uploads and hands back a new head photo.
 */
public interface EditProfileContract {

    interface View {
        BaseActivity getContext();

        String getPersonId();

        void displayBaseInfo(WowoUserBean bean);

        void updateSchoolViews(List<SchoolBean> list);

        void updateCompanyView(List<CompanyBean> list);

        void updateBaseInfo();

        void checkCameraPermission();

        /** Shows the picked photo at once. */
        void updateUserAvatar(String path);

        /** The uploaded photo's id, which the update sends. */
        void updateUserAvatarData(String path);

        void updateIsSelf(boolean isSelf);
    }

    interface Presenter {
        void init();

        void showHeadPhotoPicker();

        void onCameraPermissionGranted();

        void handleActivityResult(int requestCode, int resultCode, Intent data);
    }
}
