/*
 * Handles mention tags written as "[name|#%&|id]". format builds a tag. replace turns each tag
 * into a bold, clickable " @name ". replaceEdit keeps the raw text and marks each tag with a
 * ReplaceTextSpan. parse collects the tags as FriendBean objects. replace and parse share one
 * Matcher, and each resets it onto its own input, while replaceEdit compiles its own.
 */
package com.talvetra.framework.view.textview

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StyleSpan
import com.talvetra.framework.utils.assist.ReplaceTextSpan
import com.talvetra.framework.utils.assist.ReplaceTextSpan.ReplaceData
import com.talvetra.framework.utils.assist.ReplaceTextSpan.ReplaceStyle
import unnamed.DefaultTouchData
import unnamed.DefaultTouchable
import unnamed.SpanClickListener
import unnamed.TouchableSpan
import com.talvetra.wwutil.CollectionUtils
import com.talvetra.wwutil.DisplayUtil
import com.lanrerix.basedataobjectbox.friend.FriendBean
import java.util.regex.Matcher
import java.util.regex.Pattern

object AtTextReplacer {
    const val AT : String = "#%&"
    const val PREFIX_AT_TEXT : String = "@"
    /**
     * Matches "[name|#%&|id]" where id is exactly 12 letters or digits. The name holds no "[", so
     * a match starts at the last "[" before the tag.
     */
    const val REGEX_AT_TEXT : String = "\\[[^\\[]+?\\|#%&\\|[a-zA-Z0-9]{12}\\]"

    /**
     * Bound to an empty string here and reset onto the real input by every call that uses it.
     */
    val mMatcher : Matcher

    init {
        val p = Pattern.compile(REGEX_AT_TEXT)
        mMatcher = p.matcher("")
    }

    // Builds the raw form "[name|#%&|id]"
    @JvmStatic
    fun format(name : String, id : String) : String {
        // Example: format("Al", "abcdefghijkl") gives "[Al|#%&|abcdefghijkl]". REGEX_AT_TEXT
        // matches the result only if the id is 12 letters or digits and the name holds no "[".
        return "[" + name + "|" + AT + "|" + id + "]"
    }

    @JvmStatic
    @JvmOverloads
    fun replace(text : CharSequence?, listener : SpanClickListener<DefaultTouchData>? = null) : CharSequence {
        if (TextUtils.isEmpty(text)) {
            return ""
        }
        val resultTicker = ArrayList<TextTicker>()
        mMatcher.reset(text)
        while (mMatcher.find()) {
            val raw = mMatcher.group()
            if (raw != null) {
                val ticker = getTextTicker(raw, mMatcher.start(), mMatcher.end())
                if (ticker != null) {
                    resultTicker.add(ticker)
                }
            }
        }

        if (CollectionUtils.isEmpty(resultTicker)) {
            return text ?: ""
        }

        val span = SpannableStringBuilder(text)
        // Tags are replaced from last to first, so each earlier ticker's offsets stay valid.
        // Example: "[Al|#%&|abcdefghijkl]" is 21 chars and " @Al " is 5. Doing it first would
        // shift every later tag by 16.
        for (i in resultTicker.indices.reversed()) {
            val ticker = resultTicker[i]
            span.replace(ticker.oriStart, ticker.oriEnd, ticker.outText)
            // outStart and outEnd still hold because the text before this tag has not changed yet.
            span.setSpan(StyleSpan(Typeface.BOLD), ticker.outStart, ticker.outEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            val touchableDelegate = DefaultTouchable<DefaultTouchData>()
            touchableDelegate.setData(DefaultTouchData(ticker.id, ticker.name))
            touchableDelegate.setSpanClickListener(listener)
            val touchableSpan = TouchableSpan<DefaultTouchData>()
            touchableSpan.setTouchDelegate(touchableDelegate)
            span.setSpan(touchableSpan,
                ticker.outStart, ticker.outEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return span
    }

    private fun getTextTicker(raw : CharSequence, matchStart : Int, matchEnd : Int) : TextTicker? {
        if (raw.length <= 2) {
            return null
        }

        // The brackets are stripped and the rest is split on "|". Example: "Al|#%&|abcdefghijkl"
        // gives name "Al" at index 0 and id "abcdefghijkl" at index 2.
        val txt = raw.subSequence(1, raw.length - 1).toString()
        val splited = txt.split("|")
        if (splited.size < 3) {
            return null
        }
        val ticker = TextTicker()
        ticker.name = splited[0]
        ticker.id = splited[2]
        ticker.oriText = raw
        ticker.oriStart = matchStart
        ticker.oriEnd = matchEnd

        ticker.outText = getAtText(ticker.name)
        ticker.outStart = matchStart
        // " @name " is the name length plus 3, so the out range can be shorter than the original
        // range.
        ticker.outEnd = ticker.outStart + ticker.outText.length
        return ticker
    }

    @JvmStatic
    fun getAtText(name : String) : String {
        return " @$name "
    }

    /**
     * Holds one match. The ori fields give the tag and its range in the original text, and the out
     * fields give its replacement and where it lands.
     */
    class TextTicker {
        var oriText : CharSequence
        var outText : CharSequence
        var oriStart: Int = 0
        var oriEnd : Int = 0
        var outStart: Int = 0
        var outEnd : Int = 0
        var name : String
        var id : String

        init {
            this.oriText = ""
            this.outText = ""
            this.name = ""
            this.id = ""
        }
    }

    private fun getAtReplaceData(raw : String) : ReplaceData? {
        var txt : String? = null
        if (raw.length > 2) {
            txt = raw.substring(1, raw.length - 1)
        }
        if (TextUtils.isEmpty(txt)) {
            return null
        }

        val splited = txt?.split("|")
        if (splited == null || splited.size < 3) {
            return null
        }
        val name = splited[0]
        val id = splited[2]
        val data = ReplaceData()
        data.setId(id)
        data.setName(name)
        data.setText(PREFIX_AT_TEXT + name)
        return data
    }

    /**
     * 设置At样式
     */
    @JvmStatic
    fun replaceEdit(text : CharSequence?) : CharSequence {
        if (TextUtils.isEmpty(text)) {
            return ""
        }
        // The raw tag text stays in place; only a span covering the whole match is added.
        val builder = SpannableStringBuilder(text)
        val mp = Pattern.compile(REGEX_AT_TEXT)
        val mc = mp.matcher(text)
        while (mc.find()) {
            val raw = mc.group()
            if (raw != null) {
                val atReplaceData = getAtReplaceData(raw)
                if (atReplaceData != null) {
                    val replaceTextSpan = ReplaceTextSpan()
                    replaceTextSpan.setStyle(AtTextReplacer.getDefaultReplaceStyle())
                    replaceTextSpan.setData(atReplaceData)
                    builder.setSpan(replaceTextSpan, mc.start(), mc.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }
        return builder
    }

    /**
     * 解析所有@数据
     * Note: 解析数据的同时,未去除对应的文本
     */
    @JvmStatic
    fun parse(text : String) : MutableList<FriendBean> {
        // Each tag yields one FriendBean holding its id and name, in text order. Duplicates are
        // kept, and text without tags gives an empty list.
        val atList = ArrayList<FriendBean>()
        mMatcher.reset(text)
        while (mMatcher.find()) {
            val raw = mMatcher.group()
            if (raw != null) {
                val atReplaceData = getAtReplaceData(raw)
                if (atReplaceData != null) {
                    val atUser = FriendBean()
                    atUser.wowoxId = atReplaceData.getId()
                    val name = atReplaceData.getName()
                    atUser.nickName = name?.toString()
                    atList.add(atUser)
                }
            }
        }
        return atList
    }

    /**
     * Builds a new style on each call: enabled, with 3dp padding on each side.
     */
    fun getDefaultReplaceStyle() : ReplaceStyle {
        val style = ReplaceStyle()
        style.setEnabled(true)
        style.setPaddingEnd(DisplayUtil.dpToPixelSize(3f))
        style.setPaddingStart(DisplayUtil.dpToPixelSize(3f))
        return style
    }
}
