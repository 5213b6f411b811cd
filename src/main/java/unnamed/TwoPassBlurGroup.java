/*
 * Blurs in two passes: a horizontal pass stepping one texel in x (1/width) feeds a vertical pass
 * stepping 1/height in y, which outputs to the group. Float textures are enabled for the
 * intermediate results. For example, a width of 720 gives an x step of about 0.00139; a width or
 * height of 0 gives an infinite step.
 */
package unnamed;

public class TwoPassBlurGroup extends FilterGroupBase{
    DirectionalBlurFilter horizontalBlur;
    DirectionalBlurFilter verticalBlur;
    int width;
    int height;
    
    public TwoPassBlurGroup(int width,int height) {
        this.height=height;
        this.width=width;
        setFloatTexture(true);

        horizontalBlur = new DirectionalBlurFilter();
        verticalBlur = new DirectionalBlurFilter();
        horizontalBlur.setTexelStep(1f/width, 0f);
        verticalBlur.setTexelStep(0f,1f/height);
        horizontalBlur.addTarget(verticalBlur);
        verticalBlur.addTarget(this);
        
        
        registerInitialFilter(horizontalBlur);
        registerTerminalFilter(verticalBlur);
    }

    /**
     * Routes only the horizontal pass to the output.
     */
    private void useHorizontalOnly()
    {
        horizontalBlur.addTarget(this);
        registerInitialFilter(horizontalBlur);
        registerTerminalFilter(horizontalBlur);
    }
}
