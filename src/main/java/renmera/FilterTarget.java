package renmera;

/**
 * Receives the texture a pipeline stage has just rendered.
 */
public interface FilterTarget {

    void onTextureReady(int textureId, int width, int height);
}
