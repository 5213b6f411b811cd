package unnamed

/**
 * What a touchable span in a text carries: the id of what it names (a user, a feed) and the name shown.
 */
class DefaultTouchData(private val value: String?, val name: String?) : ITouchData {

    /** The id the span stands for. */
    fun getValue(): String? = value
}
