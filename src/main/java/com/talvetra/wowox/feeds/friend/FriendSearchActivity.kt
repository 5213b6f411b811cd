/*
 * Filters the user's friends while they type, on the "/app/search" route. Each edit to the search
 * field does one of two things. An empty field clears the results. Any other text is passed to
 * FriendWrapper.fetchAllMyFriend, and the list it returns goes to the presenter through
 * updateFriendData. The presenter is bound to the RecyclerView in initEvent, after initView has
 * wired the field, the cancel button and the clear button. The clear button only empties the text,
 * so the text watcher does the rest of the clearing.
 */
package com.talvetra.wowox.feeds.friend

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.framework.base.BaseActivity
import com.talvetra.framework.utils.KeyboardUtils
import com.lanrerix.basedataobjectbox.friend.FriendBean
import com.talvetra.wowox.R
import unnamed.FriendWrapper
import com.alibaba.android.arouter.facade.annotation.Route
import java.util.concurrent.atomic.AtomicBoolean

@Route(path = "/app/search")
class FriendSearchActivity : BaseActivity(), ISearchFriendInterface.IView {
    /**
     * The lazy delegate defers reading intent until the presenter is first used in initEvent,
     * after onCreate has started. A missing "from" extra gives 0.
     */
    private val presenterLazy: Lazy<ISearchFriendInterface.IPresenter> =
        lazy { SearchFriendPresenter(this, this, intent.getIntExtra("from", 0)) }
    private val iSearchFriendInterface: ISearchFriendInterface.IPresenter by presenterLazy
    /**
     * getAndSet(false) returns true on the first non-empty search and false on every later one. So
     * fetchAllMyFriend gets true only once for each activity instance.
     */
    private val firstReq = AtomicBoolean(true)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_friend)
        initView()
        initEvent()
    }

    private fun initView() {
        findViewById<RecyclerView>(R.id.recyclerView).apply { 
           layoutManager = LinearLayoutManager(this@FriendSearchActivity)
        }
        findViewById<EditText>(R.id.search).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                val text = editable.toString()
                // Blank text hides the clear button and pushes an empty list, so a cleared field
                // shows no results.
                if (TextUtils.isEmpty(text)){
                    findViewById<ImageView>(R.id.close).visibility = View.GONE
                    iSearchFriendInterface.updateFriendData(ArrayList())
                } else {
                    findViewById<ImageView>(R.id.close).visibility = View.VISIBLE
                    // A fetch starts on every non-empty edit. Typing "ab" and then "abc" starts
                    // two fetches, passing true and then false. Whatever list each callback
                    // delivers replaces the presenter's data.
                    FriendWrapper.fetchAllMyFriend(firstReq.getAndSet(false),
                        fetchCallBack = object : FriendWrapper.FetchFriendList{
                            override fun onDataFetch(friendListBean: List<FriendBean>, isError: Boolean) {
                                iSearchFriendInterface.updateFriendData(friendListBean)
                            }

                        }, value = text
                    )
                }
            }

        })
        findViewById<EditText>(R.id.search).setOnEditorActionListener(object : TextView.OnEditorActionListener{
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Both branches return true, so every editor action is consumed. Only the search
                // action also hides the keyboard.
                return when (actionId) {
                    EditorInfo.IME_ACTION_SEARCH -> {
                        KeyboardUtils.hideKeyboard(this@FriendSearchActivity)
                        true
                    }

                    else -> {
                        true
                    }
                }
            }

        })
        findViewById<TextView>(R.id.cancle).setOnClickListener{
            finish()
        }
        findViewById<ImageView>(R.id.close).setOnClickListener{
            // Setting empty text fires afterTextChanged. That call hides this button and clears
            // the results.
            findViewById<EditText>(R.id.search).setText("")
        }
    }

    override fun finish() {
        super.finish()
        // Called after super.finish(), this replaces the default close transition, using the same
        // animation for both enter and exit.
        overridePendingTransition(R.anim.activity_arote, R.anim.activity_arote)
    }

   
    fun initEvent() {
        iSearchFriendInterface.initAdapter(findViewById(R.id.recyclerView))
    }
}
