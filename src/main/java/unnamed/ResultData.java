package unnamed;

/**
 * The result CameraCallbacks.ResultCallback receives.
 */
public class ResultData {
}
