/*
 * Supplies motion-blur parameters to a single-input shader. initUniforms looks up four uniform
 * locations after the parent's lookups. On each render, applyUniforms sends blur size, degree,
 * width and height as floats after the parent's uniforms.
 */
package renmera;

public class MotionBlurFilter extends OneInputFilter {
    private String simpleName = getClass().getSimpleName();
    public String getSimpleName(){
        return  simpleName;
    }
    private String className4 =getClass().getName();
    /**
     * The overriding getShaderKey returns this value, so ShaderNode.loadProgram picks the program
     * registered under this key and not a parent's.
     */
    private String shaderKey = "MotionBlur";
    public String getShaderKey(){
        return shaderKey;
    }
    /**
     * This filter keeps its own flip flag, which defaults to false, unlike the true default in
     * ShaderNode.
     */
    private boolean upDownFlip2 ;
    @Override
    public boolean isUpDownFlip(){
        return upDownFlip2;
    }
    public void setUpDownFlip( boolean upDownFlip){
        this.upDownFlip2 = upDownFlip;
    }
    private float blurSize ;

    public final void setBlurSize(float blurSize) {
        this.blurSize = blurSize;
    }

    private float degree;

    public final void setDegree(float degree) {
        this.degree = degree;
    }

    private int blurSizeLocation = -1;
    private int degreeLocation = -1;
    private int heightLocation = -1;
    private int widthLocation = -1;

    @Override
    public void initUniforms() {
        super.initUniforms();
        blurSizeLocation = getUniformLocation("uBlurSize");
        degreeLocation = getUniformLocation("uDegree");
        widthLocation = getUniformLocation("uWidth");
        heightLocation = getUniformLocation("uHeight");

    }

    @Override
    public void applyUniforms() {
        super.applyUniforms();
        setUniform1f$default(this, blurSizeLocation, blurSize, null, 4, null);
        setUniform1f$default(this, degreeLocation, degree, null, 4, null);
        // Width and height are ints, so this overload casts them to float, and mask 4 sets the
        // check code to "1f". Both stay 0 until onSizeChanged runs.
        setUniform1f$default(this, widthLocation, getWidth(), null, 4, null);
        setUniform1f$default(this, heightLocation, getHeight(), null, 4, null);
    }
}
