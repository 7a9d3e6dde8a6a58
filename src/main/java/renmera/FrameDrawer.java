package renmera;

/**
 * Something that draws a texture into a frame buffer, clearing the buffer first when asked.
 */
public interface FrameDrawer {

    void drawFrame(int textureId, FrameBuffer canvas, boolean clear);
}
