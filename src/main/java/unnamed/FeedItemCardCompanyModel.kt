/*
 * Shows a company card in a feed list built on the Cement adapter. The adapter takes the layout
 * and holder creator from this model, and the holder looks up its three views once. bindData fills
 * the title and subtitle from the bean, using fixed fallback text when either is empty, and makes
 * the action view open a route.
 */
package unnamed

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.talvetra.business_feed.R
import com.talvetra.framework.bean.feed.CompanyCardBean
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder

/**
 * The postfix decrement passes the counter's current value as this model's id and then lowers it,
 * so an instance built afterwards gets an id one lower.
 */
class FeedItemCardCompanyModel(val bean: CompanyCardBean) : CementModel<FeedItemCardCompanyModel.CompanyCardHolder>(CementModel.idCounter--) {
	
	override fun getLayoutRes() = R.layout.item_card_new_company
	
	override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<CompanyCardHolder> = CementAdapter.IViewHolderCreator { CompanyCardHolder(it) }
	
	/**
	 * Any two instances of this class count as the same item, whatever their beans hold.
	 */
	override fun isItemTheSame(item: CementModel<*>) = when (item) {
		is FeedItemCardCompanyModel -> true
		else -> super.isItemTheSame(item)
	}
	
	/**
	 * Content also always compares equal between two company models, so a changed bean alone does
	 * not cause a rebind.
	 */
	override fun isContentTheSame(item: CementModel<*>) = when (item) {
		is FeedItemCardCompanyModel -> true
		else -> super.isContentTheSame(item)
	}
	
	override fun bindData(holder: CompanyCardHolder) {
		super.bindData(holder)
		
		if (TextUtils.isEmpty(bean.title)) {
			holder.companyCardTitle.text = "找到你的同事！"
		} else {
			holder.companyCardTitle.text = bean.title
		}
		
		if (TextUtils.isEmpty(bean.subTitle)) {
			holder.companyCardSubTitle.text = "完善公司信息"
		} else {
			holder.companyCardSubTitle.text = bean.subTitle
		}
		// Opens the company editing page
		holder.cardComplete.setOnClickListener {
			Router.getInstance().build("/mine/editCompany").withBoolean("is_from_feed", true).navigation()
		}
	}
	
	
	class CompanyCardHolder(view: View) : CementViewHolder(view) {
		/**
		 * The !! makes holder creation throw if the inflated layout lacks any of these ids.
		 */
		val cardComplete = view.findViewById<View>(R.id.input)!!
		val companyCardTitle = view.findViewById<TextView>(R.id.title)!!
		val companyCardSubTitle = view.findViewById<TextView>(R.id.subTitle)!!
	}
}
