/*
 * Adds a value to a ResolutionNode: setValue restarts the node, stopping it first when state is 1,
 * and does nothing when state is nonzero and the value is unchanged.
 */
package unnamed;

public class AnimationState extends ResolutionNode {

    float value = 0;


    @Override
    public void reset() {
        super.reset();
        value = 0;
    }

    public void setValue(int value) {
        if (state != 0 && this.value == value) {
            return;
        }
        this.value = value;
        if (state == 1) {
            stop();
        }
        start();
    }

    public void finish() {
        state = 2;
    }
}
