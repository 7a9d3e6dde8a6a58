package renmera;

/**
 * A render node that blurs like an out-of-focus lens: a disc of 8 pixels' radius
 * with bright points weighing more, over the target's size.
 */
public class BokehBlurNode extends OneInputFilter {
    private final float radius = 8f;
    private int width;
    private int height;
    private int radiusLocation = -1;
    private int widthLocation = -1;
    private int heightLocation = -1;

    @Override
    public String getShaderKey() {
        return "BokehBlur";
    }

    @Override
    public void onSizeChanged(int width, int height) {
        super.onSizeChanged(width, height);
        this.width = width;
        this.height = height;
    }

    @Override
    public void initUniforms() {
        super.initUniforms();
        radiusLocation = getUniformLocation("uRadius");
        widthLocation = getUniformLocation("uWidth");
        heightLocation = getUniformLocation("uHeight");
    }

    @Override
    public void applyUniforms() {
        super.applyUniforms();
        setUniform1f(radiusLocation, radius, "1f");
        setUniform1f(widthLocation, width, "1f");
        setUniform1f(heightLocation, height, "1f");
    }
}
