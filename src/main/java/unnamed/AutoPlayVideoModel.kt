package unnamed

/**
 * A feed row that plays its video by itself: FeedListView sets isPlaying on the first such row in
 * view (on Wi-Fi) and clears it on the others.
 */
interface AutoPlayVideoModel {
    var isPlaying: Boolean
}
