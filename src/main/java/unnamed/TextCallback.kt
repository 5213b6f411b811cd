package unnamed

/** A tap on an operate feed's #tag# in a feed row opens the feed the tag names. */
class TextCallback : SpanClickListener<ITouchData> {
    override fun onSpanClick(span: ISpanTouchable<ITouchData>) {
        val data = span.getData() as? DefaultTouchData
        Router.getInstance()
            .build("/Feed/FeedDetail")
            .withString("fid", data?.getValue() ?: "")
            .withInt("scroll.type", 0)
            .navigation()
    }
}
