/*
 * Builds locally made feed and comment beans so a comment the user just submitted can be added to
 * a feed right away, and works out which parts of a feed differ between two versions. Both
 * buildFakeFeedBean overloads change the bean they are given in place: they raise its comment
 * count and append a fake comment from getFakeCommentBean. getFakeCommentBean fills that comment
 * from the draft and the current user, and calls getFakeGuidBean to describe an attached photo.
 */
package unnamed

import android.os.Bundle
import android.text.TextUtils
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.album.model.Photo
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.utils.CommentInputPopup
import com.lanrerix.basedataobjectbox.feed.DbCommentBean
import com.lanrerix.basedataobjectbox.feed.DbFeedBean
import com.lanrerix.basedataobjectbox.feed.DbGuidBean

object FeedBeanUtil {

  var isShow99PlusDot = true

  /**
   * Returns null if either bean is null. Otherwise it returns a Bundle with a true flag for each
   * of author, target users and images that differ, and the Bundle is empty when none of them
   * differ.
   */
  fun getPayload(oldBean: DbFeedBean?, newBean: DbFeedBean?): Bundle? {
    return if (oldBean != null && newBean != null) {
      val payload = Bundle()
      if (!DbFeedBean.isAuthorTheSame(oldBean, newBean)) {
        payload.putBoolean(FeedConstants.AUTHOR_AVATAR, true)
      }
      if (!DbFeedBean.isTargetUsersTheSame(oldBean.targetWowoxIdsInfo, newBean.targetWowoxIdsInfo)) {
        payload.putBoolean(FeedConstants.TARGET_AVATAR, true)
      }
      if (!DbFeedBean.isGuidsTheSame(
          oldBean.guids,
          newBean.guids
        )
      ) {
        payload.putBoolean(FeedConstants.FEED_IMAGES, true)
      }
      payload
    } else {
      null
    }
  }

  fun buildFakeFeedBean(
    inputInfo: CommentInputPopup.CommentDraft,
    bean: DbFeedBean
  ): DbFeedBean {
    // The count is raised before the null check, so it grows even when no comment is appended.
    bean.commentCount++
    val comments = bean.comments
    if (comments != null) {
      val targetBean = getFakeCommentBean(inputInfo)
      if (targetBean != null) {
        comments.add(targetBean)
      }
    }
    return bean
  }

  fun buildFakeFeedBean(inputInfo: CommentInputPopup.CommentDraft, dataModel: CementModel<*>?):
      DbFeedBean? {
    // Any model that is not a BaseFeedModel, null included, yields null. A model whose data is
    // null also returns null and changes nothing.
    if (dataModel !is BaseFeedModel<*>) {
      return null
    }

    var bean = dataModel.getData()
    if (bean != null) {
      bean.commentCount++
      val comments = bean.comments
      if (comments != null) {
        val targetBean = getFakeCommentBean(inputInfo)
        if (targetBean != null) {
          comments.add(targetBean)
        }
      }
    }
    return bean
  }

  private fun getFakeCommentBean(inputInfo: CommentInputPopup.CommentDraft): DbCommentBean? {
    val commentBean = DbCommentBean()
    commentBean.fid = inputInfo.replyToName
    // The comment is timestamped with the device clock at the moment it is built.
    commentBean.createTime = System.currentTimeMillis()
    commentBean.text = inputInfo.text
    val dbUserInfo = WowoAppHelper.getDbUserInfo()
    // The author fields stay unset when no current user info is available.
    if (dbUserInfo != null) {
      commentBean.authorWowoxId = dbUserInfo.wowoId
      commentBean.authorWowoxIdInfo.target = dbUserInfo
    }
    // Without a reply target, or when that target has no author info, both reply fields end up
    // null.
    val replyTo = inputInfo.replyTarget?.authorWowoxIdInfo?.target
    commentBean.replyWowoxId = replyTo?.wowoId
    commentBean.replyWowoxIdInfo.target = replyTo
    // isFake marks this comment as built locally rather than loaded.
    commentBean.isFake = true
    commentBean.type = inputInfo.getContentType()

    val photo = inputInfo.photo
    if (photo != null) {
      commentBean.guids.add(getFakeGuidBean(photo))
    }
    return commentBean
  }

  private fun getFakeGuidBean(photo: Photo): DbGuidBean {
    val guidBean = DbGuidBean()
    // Uses the uploaded id when it is present, and falls back to the photo's local path while
    // uploadedId is null or empty.
    guidBean.imageId = if (TextUtils.isEmpty(photo.uploadedId)) {
      photo.path
    } else {
      photo.uploadedId
    }
    // The GIF flag is stored as an Int, either 1 or 0.
    guidBean.isGif = if (Photo.isGif(photo.mimeType)) 1 else 0
    guidBean.width = photo.width
    guidBean.height = photo.height
    guidBean.size = photo.size
    return guidBean
  }

}
