/*
 * Adapts a MoodBean into a row for the Cement list adapter. It inflates item_mood_list, binds the
 * text and an auto-playing Fresco image, and answers the adapter's diff checks. The model id is
 * bean.id converted to Long.
 */
package unnamed

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.interfaces.DraweeController
import com.facebook.drawee.view.SimpleDraweeView
import com.talvetra.framework.bean.MoodBean
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.wwutil.UIUtils
import com.talvetra.wowox.R

class PMoodModel(
  val bean: MoodBean) :
  CementModel<PMoodModel.MoodHolder>(bean.id.toLong()) {
  class MoodHolder(view: View) : CementViewHolder(view) {
    var view: View = view
    val title: TextView
    val image: SimpleDraweeView
    val rootView: View
  
    /**
     * Views are looked up once per holder so bindData does not search the tree on every bind.
     */
    init {
      title = UIUtils.findView(view, R.id.title) as TextView
      image = UIUtils.findView(view, R.id.image) as SimpleDraweeView
      rootView = UIUtils.findView(view, R.id.rootView)
    }
  }

  override fun getLayoutRes(): Int {
    return R.layout.item_mood_list
  }

  fun getData(): MoodBean {
    return bean
  }

  /**
   * Two rows are the same item when their bean ids match; other model types defer to the base
   * rule.
   */
  override fun isItemTheSame(item: CementModel<*>): Boolean {
    return if (item is PMoodModel) {
      bean.id == (item.bean.id)
    } else super.isItemTheSame(item)
  }

  /**
   * Content is unchanged only when both showText and sourceUrl match, with TextUtils.equals
   * treating two nulls as equal. A change to either field rebinds the row.
   */
  override fun isContentTheSame(item: CementModel<*>): Boolean {
    return if (item is PMoodModel) {
      (TextUtils.equals(bean.showText, item.bean.showText)
        && TextUtils.equals(bean.sourceUrl, item.bean.sourceUrl))
    } else super.isContentTheSame(item)
  }

  override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<MoodHolder> {
    return MoodHolderCreator
  }

  override fun bindData(holder: MoodHolder) {
    holder.title.setText(bean.showText)
    // Auto-play starts animated images as soon as they load.
    val controller: DraweeController = Fresco.newDraweeControllerBuilder().setUri(bean.sourceUrl)
      .setAutoPlayAnimations(true).build()
    holder.image.setController(controller)
  }

  /**
   * One stateless creator is shared by every instance and wraps the inflated row view in a holder.
   */
  private object MoodHolderCreator : CementAdapter.IViewHolderCreator<MoodHolder> {
    override fun create(parent: View): MoodHolder {
      return MoodHolder(parent)
    }
  }
}
