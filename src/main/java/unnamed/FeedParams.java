/*
 * Holds a feed id and a half value and renders them as a small JSON object string.
 * FeedParamsBuilder fills one instance in place, and build returns that same instance, so setter
 * calls made after build still change it.
 */
package unnamed;

public class FeedParams {

    private String feedId;
    private String half;

    public String toJson() {
        // String.format inserts the values verbatim, and a null field is written as the text null
        // inside the quotes.
        return String.format("{\"feedid\":\"%s\",\"half\":\"%s\"}", feedId, half);
    }

    public static class FeedParamsBuilder {
        private FeedParams feedParams;

        public FeedParamsBuilder() {
            feedParams = new FeedParams();
        }

        public FeedParamsBuilder setFeedId(String feedId) {
            feedParams.feedId = feedId;
            return this;
        }

        public FeedParamsBuilder setHalf(String half) {
            feedParams.half = half;
            return this;
        }


        public FeedParams build() {
            return feedParams;
        }
    }
}
