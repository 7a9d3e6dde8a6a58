package renmera;

/**
 * Settings a caller can push into a filter before it draws.
 */
public interface  FilterParams  extends Sized {
    /**
     * Names of the numeric settings of the art effects (EffectInfo.setParam); each is also the
     * name of the float uniform the effect's shader reads.
     */
    String PARAM_A = "paramA";
    String PARAM_B = "paramB";
    String PARAM_C = "paramC";
    String PARAM_D = "paramD";
    String PARAM_E = "paramE";
    String PARAM_F = "paramF";
    String PARAM_G = "paramG";

    void setTextureId(int textureId);

    void setAlpha( float alpha);

    void setPositionTransform( Matrix2D transform);

    void setTextureTransform( Matrix2D transform);

    void setUniform( Object value, String key);
}
