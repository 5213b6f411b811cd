package unnamed

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.talvetra.business_feed.R
import com.talvetra.framework.bean.feed.CompanyCardBean
import com.talvetra.wwutil.ViewFinder

/**
 * Feed card asking for a company name. The complete button follows what is typed in the edit
 * field.
 */
class CompanyCardModel(val bean: CompanyCardBean, parent: ViewGroup) :
    AbsFeedHomeModel<CompanyCardBean, CompanyCardModel.CompanyCardHolder>(bean, parent) {
    override fun initHolder(view: View): CompanyCardHolder {
        return CompanyCardHolder(view)
    }

    override fun getLayout(): Int {
        return R.layout.item_card_company
    }

    /**
     * Identity check on the bean. A copy with equal fields does not match.
     */
    override fun isEquals(model: FeedModel<BaseFeedHolder>): Boolean {
        return model is CompanyCardModel && model.bean === bean
    }

    override fun bindView(payloads: Bundle?) {
        super.bindView(payloads)

        // Visibility is set in both branches so a previous bind cannot leave the title hidden or
        // shown. Null and "" both hide it.
        if (TextUtils.isEmpty(bean.title)) {
            getHolder().companyCardTitle.visibility = View.GONE
        } else {
            getHolder().companyCardTitle.visibility = View.VISIBLE
            getHolder().companyCardTitle.text = bean.title
        }

        if (TextUtils.isEmpty(bean.subTitle)) {
            getHolder().companyCardSubTitle.visibility = View.GONE
        } else {
            getHolder().companyCardSubTitle.visibility = View.VISIBLE
            getHolder().companyCardSubTitle.text = bean.subTitle
        }

        // The complete button's enabled state is changed only from this watcher, on text edits,
        // not directly during bind.
        getHolder().companyCardEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // A null Editable gives null, which TextUtils.isEmpty treats as empty. Input "  a "
            // trims to "a" and enables the button.
            override fun afterTextChanged(s: Editable?) {
                // The complete button is enabled only while the input holds non-blank text
                getHolder().cardComplete.isEnabled =
                    !TextUtils.isEmpty(s?.toString()?.trim())

            }

        })
    }

    /**
     * Same report key type as AddFriendCardModel.
     */
    override fun getReportKeyType(): String {
        return "homeFeed"
    }

    class CompanyCardHolder(view: View) : AbsHomeFeedHolder(view) {
        val cardIgnore = ViewFinder.findView<View>(view, R.id.companyCardIgnore)
        val cardComplete = ViewFinder.findView<View>(view, R.id.companyComplete)
        val companyCardEdit = ViewFinder.findView<EditText>(view, R.id.companyCardEdit)
        val companyCardTitle = ViewFinder.findView<TextView>(view, R.id.companyCardTitle)
        val companyCardSubTitle = ViewFinder.findView<TextView>(view, R.id.companyCardSubTitle)
    }
}
