package unnamed

/**
 * Whether the recommend card shows its 99+ dot: on after the home list is refreshed from its
 * start, off once the recommend page is opened.
 */
object RecommendDotConfig {
    @JvmStatic
    var show99PlusDot = false
}
