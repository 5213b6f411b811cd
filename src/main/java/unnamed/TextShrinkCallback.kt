package unnamed

/** A tap on an @mention in a feed comment opens the mentioned user's profile. */
class TextShrinkCallback : SpanClickListener<DefaultTouchData> {
    override fun onSpanClick(span: ISpanTouchable<DefaultTouchData>) {
        val wowoId = span.getData()?.getValue() ?: return
        Router.getInstance().build("/mine/profile")
            .withString("user.info.wowo.id", wowoId)
            .withString("profile.from", "feed")
            .navigation()
    }
}
