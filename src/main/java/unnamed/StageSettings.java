package unnamed;

/**
 * Settings side of a pipeline stage; AudioPipeline carries it beside Decoder. A setting is a
 * string, an int, or an int keyed by a parameter.
 */
public interface StageSettings {
    void applyStringSetting(String settingString);

    void applyIntSetting(int value);

    void applyIntPairSetting(int param, int value);
}
