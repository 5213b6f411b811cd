/*
 * Keeps two holders, PContentLiveData and PPublishLiveData, for the publish screen; each is
 * created on first get and then reused.
 */
package com.talvetra.wowox.publish.model

import android.arch.lifecycle.ViewModel

class PublishViewModel : ViewModel() {
    private var mContentLiveData: PContentLiveData? = null
    private var mPublishLiveData: PPublishLiveData? = null

    fun getContentLiveData(): PContentLiveData {
        if (mContentLiveData == null) {
            mContentLiveData = PContentLiveData()
        }
        return mContentLiveData!!
    }

    fun getPublishLiveData(): PPublishLiveData {
        if (mPublishLiveData == null) {
            mPublishLiveData = PPublishLiveData()
        }
        return mPublishLiveData!!
    }

    /**
     * After both references are dropped, a later getter call builds a fresh instance.
     */
    override fun onCleared() {
        mContentLiveData = null
        mPublishLiveData = null
    }
}
