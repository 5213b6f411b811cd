package unnamed;

import com.talvetra.moment.mediautils.cmds.EffectModel;

/**
 * Stand-in for the moment media SDK's effect builder (not served by any registry): collects the
 * speed and segments into an {@link EffectModel}.
 */
public class VideoEffectHelper {

    public static Builder newBuilder(String name) {
        return new Builder();
    }

    public static class Builder {
        private final EffectModel model = new EffectModel();

        public Builder setSpeed(float speed, boolean keepAudioPitch) {
            model.speed = speed;
            model.keepAudioPitch = keepAudioPitch;
            return this;
        }

        public Builder addSegment(VideoSegment segment) {
            model.segments.add(segment);
            return this;
        }

        public EffectModel build() {
            return model;
        }
    }
}
