/*
 * Shows a guide card in a feed list. The adapter gets the layout and holder creator from this
 * model. Diffing compares cardType for identity, and title plus subtitle for content, so a card
 * whose texts change keeps its identity and is only rebound. bindData hides each text view when
 * its bean field is empty, and otherwise shows and fills it.
 */
package unnamed

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.talvetra.business_feed.R
import com.talvetra.framework.bean.feed.GuidCardBean
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder

class FeedItemCardGuidModel(val bean: GuidCardBean) : CementModel<FeedItemCardGuidModel.GuidCardHolder>(CementModel.idCounter--) {
	
	override fun getLayoutRes() = R.layout.item_card_guid
	
	override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<GuidCardHolder> = CementAdapter.IViewHolderCreator { GuidCardHolder(it) }
	
	override fun isItemTheSame(item: CementModel<*>) = when (item) {
		is FeedItemCardGuidModel -> TextUtils.equals(bean.cardType, item.bean.cardType)
		else -> super.isItemTheSame(item)
	}
	
	override fun isContentTheSame(item: CementModel<*>) = when (item) {
		is FeedItemCardGuidModel -> TextUtils.equals(bean.title, item.bean.title) && TextUtils.equals(bean.subTitle, item.bean.subTitle)
		else -> super.isContentTheSame(item)
	}
	
	override fun bindData(holder: GuidCardHolder, payloads: MutableList<Any>?) {
		super.bindData(holder, payloads)
		// Visibility is set in both branches because holders are reused. Without the VISIBLE
		// reset, a view hidden for an earlier empty title would stay hidden.
		if (TextUtils.isEmpty(bean.title)) {
			holder.cardTitle.visibility = View.GONE
		} else {
			holder.cardTitle.visibility = View.VISIBLE
			holder.cardTitle.text = bean.title
		}
		
		if (TextUtils.isEmpty(bean.subTitle)) {
			holder.cardSubTitle.visibility = View.GONE
		} else {
			holder.cardSubTitle.visibility = View.VISIBLE
			holder.cardSubTitle.text = bean.subTitle
		}
	}
	
	
	class GuidCardHolder(view: View) : CementViewHolder(view) {
		/**
		 * Both lookups use !!, so creating the holder throws if either id is missing from the
		 * layout.
		 */
		val cardTitle = view.findViewById<TextView>(R.id.cardTitle)!!
		val cardSubTitle = view.findViewById<TextView>(R.id.cardSubTitle)!!
	}
}
