package unnamed;

public class GatedRenderer extends AspectFitRenderer {

    private Listeners.ConfigCallback gate = null;

    @Override
    protected void drawFrame() {
        // draw only when there is no gate or the gate is open
        if(gate == null || gate.shouldRender()) {
            super.drawFrame();
        }
    }

    /**
     * A null gate turns gating off, so every frame is drawn.
     */
    public void setGate(Listeners.ConfigCallback waitForCallback) {
        gate = waitForCallback;
    }
}
