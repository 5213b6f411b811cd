/*
 * Turns tags of the form [name|#%&|id] inside text into display forms.
 * replaceOperateTextWithListener rewrites each tag as " #name# " and adds bold, underline and a
 * click span that carries the id and name. decorateOperateText keeps the raw tag text and only
 * lays a ReplaceTextSpan over it. parseFriendBeans copies each tag's id and name into FriendBean
 * objects. replaceOperateTextWithListener and parseFriendBeans share one matcher, reset to each
 * call's input.
 */
package com.talvetra.framework.view.textview

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import com.talvetra.framework.utils.assist.ReplaceTextSpan
import unnamed.DefaultTouchable
import unnamed.ITouchData
import unnamed.DefaultTouchData
import unnamed.SpanClickListener
import unnamed.TouchableSpan
import com.talvetra.wwutil.CollectionUtils
import com.talvetra.wwutil.DisplayUtil
import com.lanrerix.basedataobjectbox.friend.FriendBean
import java.util.regex.Matcher
import java.util.regex.Pattern

object OperateTextFormatter {

    const val SPACE = " "//用于加在话题替换文本前后，方便编辑添加新话题
    const val OPERATE_MARK = "#%&"
    const val HASH = "#"
    /**
     * Matches "[name|#%&|digits]". The name holds no "[", so a match starts at the last "[" before
     * "|#%&|", and the id must be digits only.
     */
    const val OPERATE_REGEX = "\\[[^\\[]+?\\|${OPERATE_MARK}\\|[0-9]+\\]"
    /**
     * Shared by replaceOperateTextWithListener and parseFriendBeans, and each call resets it to
     * its own input, so one call's find loop has to finish before another call resets it.
     */
    val OPERATE_MATCHER: Matcher = Pattern.compile(OPERATE_REGEX).matcher("")

    /**
     * Holds one tag's range in the input (ori fields) and in the rewritten text (out fields);
     * outStart equals oriStart because each tag is replaced where it stands.
     */
    class OperateMatch {
        var oriText: CharSequence = ""
        var oriStart = 0
        var oriEnd = 0
        var outText: CharSequence = ""
        var outStart = 0
        var outEnd = 0
        var name = ""
        var id = ""
    }


    /**
     * 生成 [name|#%&|id] 格式的文本
     */
    @JvmStatic
    fun formatOperateText(name: String, id: String): String {
        // For example, name "Tom" and id "42" give "[Tom|#%&|42]"; OPERATE_REGEX matches the
        // result only when id is all digits.
        return "[$name|$OPERATE_MARK|$id]"
    }

    @JvmStatic
    fun wrapHashTag(name: String): String {
        return "$HASH$name$HASH"
    }


    @JvmStatic
    @JvmOverloads
    fun replaceOperateTextWithListener(text: CharSequence?, listener: SpanClickListener<ITouchData>? = null): CharSequence {
        if (TextUtils.isEmpty(text)) return ""

        val matches = mutableListOf<OperateMatch>()
        val matcher = OPERATE_MATCHER.reset(text)
        while (matcher.find()) {
            val group = matcher.group()

            group?.let {
                parseOperateMatch(it, matcher.start(), matcher.end())?.let { match ->
                    matches += match
                }
            }

        }
        // With no parsed tags, the input is returned unchanged and no spans are added.
        if (CollectionUtils.isEmpty(matches)) return text ?: ""

        val space = SPACE.length//前后都需要空格，需要加上这长度用于样式边界、点击事件处理

        val mb = SpannableStringBuilder(text)
        // Works from the last match back to the first, so each length-changing replacement only
        // shifts text after it and the stored offsets of earlier matches stay valid.
        for (i in matches.size - 1 downTo 0) {
            val match = matches[i]

            // Bold and underline skip the leading and trailing space, but the click span covers
            // them. Example: in "hi [Tom|#%&|42]" the tag spans 3..15, outText " #Tom# " gives
            // outStart 3 and outEnd 10, so the styles cover 4..9, which is "#Tom#".
            val start = match.outStart + space
            val end = match.outEnd - space

            mb.replace(match.oriStart, match.oriEnd, match.outText)
            mb.setSpan(UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            mb.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            val spanClick = DefaultTouchable<ITouchData>()
            spanClick.setData(
                DefaultTouchData(match.id, match.name)
            )
            // The listener may be null; the span still carries the id and name.
            spanClick.setSpanClickListener(listener)
            val clickSpan = TouchableSpan<ITouchData>()
            clickSpan.setTouchDelegate(spanClick)

            mb.setSpan(clickSpan, match.outStart, match.outEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        return mb
    }

    private fun parseOperateMatch(match: CharSequence, start: Int, end: Int): OperateMatch? {

        if (match.length <= 2) return null//【】的格式

        // Drops the outer brackets and splits on "|"; the name is the first part and the id is the
        // third.
        val split = match.subSequence(1, match.length - 1).toString().split("|")//去【】分割
        if (split.size < 3) return null//必须含有 名字、#%&、id

        val data = OperateMatch()
        data.name = split[0]
        data.id = split[2]//第2个为id，见→formatOperateText

        data.oriText = match

        data.oriStart = start
        data.oriEnd = end

        data.outText = "${SPACE}${wrapHashTag(data.name)}$SPACE"

        data.outStart = start //前面已经有空格了
        // outEnd is counted from the original start, which is valid because replacements run from
        // the end of the text backwards.
        data.outEnd = start + data.outText.length //替换后的长度

        return data
    }

    @JvmStatic
    fun parseFriendBeans(text: String): MutableList<FriendBean> {
        val list = mutableListOf<FriendBean>()
        val matcher = OPERATE_MATCHER.reset(text)
        while (matcher.find()) {
            val group = matcher.group()
            group?.let {
                parseOperateTag(it)?.let { data ->
                    val bean = FriendBean()
                    bean.wowoxId = data.id
                    // One bean is added per tag that parses, in text order; duplicate tags give
                    // duplicate beans.
                    bean.nickName = data.name?.toString()
                    list.add(bean)
                }
            }
        }

        return list
    }

    private fun parseOperateTag(tag: String): ReplaceTextSpan.ReplaceData? {
        // Strips the first and last characters; a tag of two characters or fewer gives null.
        val text = if (tag.length > 2) {
            tag.substring(1, tag.length - 1)
        } else {
            null
        }
        if (TextUtils.isEmpty(text)) return null

        val split = text?.split("|")

        if (split == null || split.size < 3) return null

        val name = split[0]
        val id = split[2]//第2个为id，见→formatOperateText

        val data = ReplaceTextSpan.ReplaceData()
        data.id = id
        data.name = name
        // The display text is "#name#" with no surrounding spaces, unlike the rewritten text in
        // replaceOperateTextWithListener.
        data.text = wrapHashTag(name)
        return data
    }

    fun createDefaultReplaceStyle(): ReplaceTextSpan.ReplaceStyle {
        return ReplaceTextSpan.ReplaceStyle().apply {
            isBold = true
            isUnderline = true
            // 3dp is converted to pixels and used for both the horizontal and vertical padding.
            horizontalPadding = DisplayUtil.dpToPx(3f)
            verticalPadding = DisplayUtil.dpToPx(3f)
        }
    }

    /**
     * 将文字里面对应的  [xxxx|#%&|123] 格式的字符替换成 ReplaceSpan ，为了使这些文字块儿不会被硬替换回去
     */
    @JvmStatic
    fun decorateOperateText(text: CharSequence?): CharSequence {
        if (TextUtils.isEmpty(text)) return ""

        val mb = SpannableStringBuilder(text)

        // Compiles a fresh matcher instead of using the shared one. Each span covers the whole
        // original tag, brackets included, and the characters themselves are left as they are.
        val matcher = Pattern.compile(OPERATE_REGEX).matcher(text)
        while (matcher.find()) {
            val group = matcher.group()
            group?.let {
                parseOperateTag(it)?.let { data ->
                    val replaceSpan = ReplaceTextSpan()
                    replaceSpan.setStyle(createDefaultReplaceStyle())
                    replaceSpan.setData(data)
                    mb.setSpan(replaceSpan, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }
        return mb
    }

}
