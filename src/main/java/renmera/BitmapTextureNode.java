package renmera;

import android.graphics.Bitmap;

/**
 * A render node that draws a bitmap of its own (a photo, a cut-out, a mask) instead of the texture
 * handed to it. The bitmap is uploaded on the next render after it is set. With the transform on
 * (the default) it is drawn where its quad says; with it off it fills the target. flipped turns it
 * upside down.
 */
public class BitmapTextureNode extends PassthroughNode {
    private Bitmap bitmap;
    private boolean bitmapDirty;
    private boolean transformEnabled = true;
    private Quad quad;

    /**
     * The bitmap to draw; null keeps drawing the one already uploaded.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.bitmapDirty = bitmap != null;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Where the bitmap is drawn while the transform is on.
     */
    public void setQuad(Quad quad) {
        this.quad = quad;
        if (transformEnabled && quad != null) {
            setCoordinates(quad);
        }
    }

    public void setTransformEnabled(boolean enabled) {
        this.transformEnabled = enabled;
        if (enabled && quad != null) {
            setCoordinates(quad);
        } else if (!enabled) {
            setCoordinates(new Quad(null, null, null, null, 15, null));
        }
    }

    public void setFlipped(boolean flipped) {
        setUpDownFlip(flipped);
    }

    @Override
    public void render(int[] inputTexID, int targetFrameBuffer, int targetFrameBufferTexID) {
        if (bitmapDirty && bitmap != null && !bitmap.isRecycled()) {
            if (getTexId() < 0) {
                createTexture();
            }
            TextureUtils.INSTANCE.updateTexture(getTexId(), bitmap, false);
            bitmapDirty = false;
        }
        // Always the node's own texture: no input is passed on.
        super.render(new int[]{-1}, targetFrameBuffer, targetFrameBufferTexID);
    }
}
