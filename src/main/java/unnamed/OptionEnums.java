package unnamed;

/**
 * Option kinds that Decoder.setOption and PipelineStage.setOption take.
 */
public final class OptionEnums {

    private OptionEnums() {
    }

    public enum OptionType {
    }
}
