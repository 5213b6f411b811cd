/*
 * Holds publishing options that travel between Android components as a Parcelable: user ids, a
 * class name, a logging key, launch, scene and album-tab mode ints, and an optional topic and
 * mood. The parcel constructor reads fields in the same order that writeToParcel writes them, so
 * both must change together.
 */
package com.talvetra.framework.bean

import android.os.Parcel
import android.os.Parcelable

import com.talvetra.framework.bean.appconfig.TopicBean
import com.lanrerix.basedataobjectbox.feed.FeedMoodBean

class PublishInfo() : Parcelable {
    companion object CREATOR : Parcelable.Creator<PublishInfo> {
        const val LAUNCH_MODE_DEFAULT = 0
        const val LAUNCH_MODE_ALBUM = 1
        const val LAUNCH_MODE_RECORD = 2
        const val LAUNCH_MODE_SELECTED_FRIEND = 3

        const val SCENE_MODE_DEFAULT = 0
        const val SCENE_MODE_OPERATE = 1

        const val ALBUM_TAB_NORMAL = 0
        const val ALBUM_TAB_SENIOR = 1

        override fun createFromParcel(parcel: Parcel): PublishInfo {
            return PublishInfo(parcel)
        }

        override fun newArray(size: Int): Array<PublishInfo?> {
            return arrayOfNulls(size)
        }
    }

    var authorUserId = ""

    var targetUserId = ""

    var backClassName = ""
    var loggerKeyFrom = ""

    /**
     * Starts at -1, unlike the other int fields, which start at companion constants equal to 0.
     */
    var sceneType = -1

    var launchMode = LAUNCH_MODE_DEFAULT

    var sceneMode = SCENE_MODE_DEFAULT

    var albumTab = ALBUM_TAB_NORMAL

    var topic: TopicBean? = null

    var moodBean: FeedMoodBean? = null

    constructor(parcel: Parcel) : this() {
        // A null string read from the parcel becomes an empty string, so string fields are never
        // null after unparceling.
        authorUserId = parcel.readString() ?: ""
        targetUserId = parcel.readString() ?: ""
        backClassName = parcel.readString() ?: ""
        loggerKeyFrom = parcel.readString() ?: ""
        launchMode = parcel.readInt()
        sceneMode = parcel.readInt()
        sceneType = parcel.readInt()
        albumTab = parcel.readInt()
        // A topic or mood written as null is read back as null.
        topic = parcel.readParcelable(javaClass.classLoader)
        moodBean = parcel.readParcelable(javaClass.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(authorUserId)
        parcel.writeString(targetUserId)
        parcel.writeString(backClassName)
        parcel.writeString(loggerKeyFrom)
        parcel.writeInt(launchMode)
        parcel.writeInt(sceneMode)
        parcel.writeInt(sceneType)
        parcel.writeInt(albumTab)
        parcel.writeParcelable(topic, 0)
        parcel.writeParcelable(moodBean, 0)
    }

    override fun describeContents(): Int {
        return 0
    }
}
