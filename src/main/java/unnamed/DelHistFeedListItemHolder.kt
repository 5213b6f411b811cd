/*
 * Binds one user row in a RecyclerView list. The init block looks up four child views once, and
 * setData fills them from a WowoUserBean on each bind. Tapping the remBlack text passes the bean
 * and its bind-time position to the caller's OnItemClickListener. Tapping the avatar opens the
 * "/mine/profile" route with the user's wowoxId and "profile.from" set to "blackList".
 */
package unnamed

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.base.BaseClickListener
import com.talvetra.framework.bean.WowoUserBean
import com.talvetra.framework.utils.ImageLoader
import com.talvetra.framework.utils.OnItemClickListener
import com.talvetra.wowox.setting.R
import com.talvetra.wwutil.UIUtils

class DelHistFeedListItemHolder(var context: Context, var view: View) : RecyclerView.ViewHolder(view) {
    private var avatar: ImageView
    private var subText: TextView
    private var nickName: TextView
    private var remBlack: TextView
    fun setData(bean: WowoUserBean?, listener: OnItemClickListener?, position: Int) {
        // A null bean changes nothing, so the row keeps the texts, image and listeners from its
        // previous bind.
        if (bean != null) {
            subText.text = bean.signature
            nickName.text = bean.nickName
            subText.visibility = if (TextUtils.isEmpty(bean.signature)) View.GONE else View.VISIBLE
            ImageLoader.displayWithSize(context, avatar, WowoAppHelper.getSmallImageUrl(bean.headPhoto), R.drawable.icon_avatar, -1)
            // Both listeners are replaced on every bind. They capture this bean and this position,
            // not whatever position the row holds later.
            remBlack.setOnClickListener(object : BaseClickListener() {
                override fun onViewClick(v: View?) {
                    if (listener != null) {
                        listener.onItemClick(bean, position)
                    }
                }
            })
            avatar.setOnClickListener(object : BaseClickListener() {
                override fun onViewClick(view: View?) {
                    Router.getInstance().build("/mine/profile").withString("user.info.wowo.id", bean.wowoxId).withString("profile.from", "blackList")
                        .navigation()
                }
            })
        }
    }

    init {
        // Runs once per holder, so setData never repeats the lookups. Each cast throws if the
        // found view is of another type.
        avatar = UIUtils.findView(view, R.id.avatar) as ImageView
        subText = UIUtils.findView(view, R.id.subText) as TextView
        nickName = UIUtils.findView(view, R.id.nickName) as TextView
        remBlack = UIUtils.findView(view, R.id.remBlack) as TextView
    }
}
