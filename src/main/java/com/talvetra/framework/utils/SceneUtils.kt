/*
 * Stores scenes in the app's ObjectBox box for DbSceneBean, using mode to split them: mode 0 rows
 * are the feed list, replaced as a group, and mode 1 holds the single placeholder scene. The
 * operate scene is kept apart as JSON through ObjectBoxUtils. Readers query the whole box on each
 * call, so results reflect the last update.
 */
package com.talvetra.framework.utils

import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.bean.appconfig.OperateSceneBean
import com.talvetra.wwutil.CollectionUtils
import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils
import com.lanrerix.basedataobjectbox.feed.DbSceneBean
import io.objectbox.Box
import kotlin.jvm.JvmOverloads

object SceneUtils {

    fun getFeedScenes(): MutableList<DbSceneBean> {
        val allList = getScenes()
        val list = ArrayList<DbSceneBean>()
        allList.forEach {
            if (it.mode == 0) {
                list.add(it)
            }
        }
        return list
    }

    fun getOperateScene(): OperateSceneBean? {
        return OperateSceneBean.fromJson(ObjectBoxUtils.getOperateScene())
    }

    fun getPlaceholderScene(): DbSceneBean? {
        return getScenes().firstOrNull {
            return@firstOrNull it.mode == 1
        }
    }

    fun getDefaultScene(): DbSceneBean {
        // Built fresh on each call and never saved to the box.
        return DbSceneBean().apply {
            type = 0
            mode = 3
            text = "喊话"
            bgColor = "#FFFFC1BA"
            cLogoColor = "#FFFE9D92"
            hTextColor = "#FFFE9D92"
            hLogoColor = "#FFFFC1BA"
            sendHolder = "喊话"
            searchHolder = "喊话"
        }
    }

    fun getScenes(): MutableList<DbSceneBean> {
        return WowoAppHelper.getWowoApp().appBoxStore.boxFor(
            DbSceneBean::class.java
        ).query().build().find()
    }

    @JvmOverloads
    fun updateFeedScene(scenes: List<DbSceneBean>?, dataBox: Box<DbSceneBean>? = null) {
        val box = dataBox ?: WowoAppHelper.getWowoApp().appBoxStore.boxFor(DbSceneBean::class.java)
        // A null or empty list returns early, so existing feed scenes stay in place.
        if (CollectionUtils.isEmpty(scenes)) {
            return
        }
        scenes?.forEach {
            it.mode = 0
        }
        // Old mode 0 rows are removed before the put, so rows absent from the new list disappear.
        box.remove(box.all.filter { it.mode == 0 })
        box.put(scenes)
    }

    fun updateOperateScene(scene: String?) {
        ObjectBoxUtils.setOperateScene(scene)
    }

    fun updateOperateScene(scene: OperateSceneBean?) {
        ObjectBoxUtils.setOperateScene(OperateSceneBean.toJson(scene))
    }

    @JvmOverloads
    fun updateDefaultScene(scene: DbSceneBean?, dataBox: Box<DbSceneBean>? = null) {
        val box = dataBox ?: WowoAppHelper.getWowoApp().appBoxStore.boxFor(DbSceneBean::class.java)
        updateScene(scene, 1, box)
    }

    /**
     * Every row with the given mode is removed first, leaving at most this scene with that mode; a
     * null scene just clears that mode, so updateDefaultScene(null) deletes the stored
     * placeholder.
     */
    fun updateScene(scene: DbSceneBean?, mode: Int, dataBox: Box<DbSceneBean>) {
        dataBox.all.forEach {
            if (it.mode == mode) {
                dataBox.remove(it)
            }
        }
        scene?.mode = mode
        scene?.also {
            dataBox.put(it)
        }
    }

}
