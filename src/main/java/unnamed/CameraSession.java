/*
 * Camera node that also consumes filter parameters, and adds a GL processor, a duration and a
 * finish step.
 */
package unnamed;

public interface CameraSession extends CameraNode, ParamsConsumer {

    void setProcessor(BaseGlFilter filter);

    void setDuration(float duration);

    void finish();
}
