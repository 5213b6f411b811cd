/*
 * Searches the user's locally stored chat sessions on the "/app/SessionSearch" route, reusing the
 * friend-search layout. Each text change trims the input and converts it to pinyin. It then
 * queries the IMSession box and hands the matches to the presenter, which owns the adapter bound
 * in initEvent. An empty pinyin key hides the clear button and shows an empty list. The cancel
 * button finishes the activity with a custom transition.
 */
package com.talvetra.wowox.feeds.friend

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.base.BaseActivity
import com.lanrerix.basedataobjectbox.im.IMSession
import com.lanrerix.basedataobjectbox.im.IMSession_
import com.talvetra.wowox.R
import unnamed.PinyinUtils
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/app/SessionSearch")
class SessionSearchActivity : BaseActivity(), ISearchSessionInterface.IView {
    /**
     * The box is taken from the app's user store when the activity is constructed. Queries on it
     * run synchronously inside the text watcher, on the UI thread.
     */
    private val box = WowoAppHelper.getWowoApp().userBoxStore.boxFor(IMSession::class.java)
    private val presenterLazy = lazy {
        SearchSessionPresenter(this, this)
    }
    /**
     * Holds the session-search presenter, not a friend one.
     */
    private val iSearchFriendInterface: ISearchSessionInterface.IPresenter by presenterLazy

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_friend)
        initView()
        initEvent()
    }

    private fun initView() {
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@SessionSearchActivity)
        }
        findViewById<EditText>(R.id.search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editable: Editable?) {
                // Trimming makes input of only spaces behave like an empty field.
                val text = editable.toString().trim()
                // The typed text is matched against sessionTitle and its pinyin form against
                // pinyinNickName.
                val searchKey = PinyinUtils.toPinyin(text)
                // The test uses the converted key rather than the raw text. What happens for blank
                // input therefore depends on what toPinyin returns for an empty string.
                if (TextUtils.isEmpty(searchKey)) {
                    findViewById<ImageView>(R.id.close).visibility = View.GONE
                    iSearchFriendInterface.updateFriendData(ArrayList())
                } else {
                    findViewById<ImageView>(R.id.close).visibility = View.VISIBLE
                    // find() runs on every keystroke and returns the whole matching list. That
                    // list replaces the previous results in the presenter.
                    iSearchFriendInterface.updateFriendData(
                        box.query().contains(IMSession_.sessionTitle, text)
                            .or()
                            .contains(IMSession_.pinyinNickName, searchKey)
                            .build().find()
                    )
                }
            }

        })
        findViewById<TextView>(R.id.cancle).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.close).setOnClickListener {
            // Emptying the field fires the watcher, which hides this button and clears the list.
            findViewById<EditText>(R.id.search).setText("")
        }
    }

    override fun finish() {
        super.finish()
        // Uses the same enter and exit animation as the friend search screen.
        overridePendingTransition(R.anim.activity_arote, R.anim.activity_arote)
    }

    private fun initEvent() {
        iSearchFriendInterface.initAdapter(findViewById(R.id.recyclerView))
    }
}
