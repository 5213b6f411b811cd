package unnamed

/** A tap on a user's name in a feed comment opens that user's profile. */
object NameClickListener : SpanClickListener<ITouchData> {
    override fun onSpanClick(span: ISpanTouchable<ITouchData>) {
        val data = span.getData() as? UserTouchData ?: return
        Router.getInstance().build("/mine/profile")
            .withString("user.info.wowo.id", data.wowoid)
            .withString("profile.from", "feed")
            .navigation()
    }
}
