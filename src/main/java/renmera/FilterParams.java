package renmera;

/**
 * Settings a caller can push into a filter before it draws.
 */
public interface  FilterParams  extends Sized {
    void setTextureId(int textureId);

    void setAlpha( float alpha);

    void setPositionTransform( Matrix2D transform);

    void setTextureTransform( Matrix2D transform);

    void setUniform( Object value, String key);
}
