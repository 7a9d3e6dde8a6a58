package renmera;

/**
 * A render node that darkens the picture's corners by its amount (0 none, 1 strong).
 */
public class VignetteNode extends OneInputFilter {
    private float amount;
    private int amountLocation = -1;

    public void setAmount(float amount) {
        this.amount = amount;
    }

    @Override
    public String getShaderKey() {
        return "Vignette";
    }

    @Override
    public void initUniforms() {
        super.initUniforms();
        amountLocation = getUniformLocation("uAmount");
    }

    @Override
    public void applyUniforms() {
        super.applyUniforms();
        setUniform1f(amountLocation, amount, "1f");
    }
}
