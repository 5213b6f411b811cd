/*
 * Binds one blocked-user row: it shows the nickname, the signature and the avatar, and hides the
 * divider on the last row. Tapping the remove control hands the bean and its position to the
 * caller's OnItemClickListener, which decides what happens. Tapping the avatar opens the profile
 * route, marked as coming from the black list. Views are looked up once, when the holder is built,
 * and reused on every setData call.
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
import com.talvetra.wwutil.DisplayUtil

class BlackListItemHolder constructor(context: Context, view: View) : RecyclerView.ViewHolder(view) {

    var context: Context = context
    var view: View = view
    private var line: View = DisplayUtil.findView(this.view, R.id.line)
    private var avatar: ImageView = DisplayUtil.findView(this.view, R.id.avatar) as ImageView
    private var subText: TextView = DisplayUtil.findView(this.view, R.id.subText) as TextView
    private var nickName: TextView = DisplayUtil.findView(this.view, R.id.nickName) as TextView
    private var remBlack: TextView = DisplayUtil.findView(this.view, R.id.remBlack) as TextView

    fun setData(bean: WowoUserBean?, listener: OnItemClickListener?, position: Int,
                isEnd: Boolean) {
        // A null bean leaves every view and listener as it was, so a recycled row keeps showing
        // whatever it was last bound to.
        bean?.let {
            subText.text = bean.signature
            nickName.text = bean.nickName
            line.visibility = if (isEnd) View.GONE else View.VISIBLE
            // Both a null and an empty signature hide the subtitle, so the nickname stands alone.
            subText.visibility = if (TextUtils.isEmpty(bean.signature)) View.GONE else View.VISIBLE
            ImageLoader.displayWithSize(context, avatar, WowoAppHelper.getSmallImageUrl(bean.headPhoto),
                    R.drawable.icon_avatar, -1)

            // Listeners are replaced on each bind, so each one captures the bean and position
            // passed to this call.
            remBlack.setOnClickListener(object : BaseClickListener() {
                override fun onViewClick(view: View?) {
                    listener?.onItemClick(bean, position)
                }
            })

            avatar.setOnClickListener(object : BaseClickListener() {
                override fun onViewClick(view: View?) {
                    Router.getInstance().build("/mine/profile")
                            .withString("user.info.wowo.id", bean.wowoxId)
                            .withString("profile.from", "blackList").navigation()

                }
            })

        }
    }


}
