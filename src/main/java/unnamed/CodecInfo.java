package unnamed;

/**
 * What a recorder filter tells about its encoder (BaseRecorderFilter.createCodecInfo).
 */
public class CodecInfo {
}
