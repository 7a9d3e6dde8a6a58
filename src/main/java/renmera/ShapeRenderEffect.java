/*
 * Adds a ColorBorderFilter pass to MultiPassRenderer and drives all the passes from the erase and
 * blend settings in comboData. update reads the show rect as a centre and a size in pixels and
 * turns it into geometry vertices. It turns the touch rect into the texture coordinates to sample,
 * and copies the colour, border width, blend mode and alpha. render then runs the geometry, shape,
 * filter and point passes in that order.
 */
package renmera;

import kotlin.jvm.internal.Intrinsics;

public class ShapeRenderEffect extends MultiPassRenderer {
    private ColorBorderFilter shape = new ColorBorderFilter();

    public final ColorBorderFilter getShape() {
        return this.shape;
    }

    @Override
    public void attachStates() {
        // Keeps the base order and adds the shape node last, so resize, update and release reach
        // it as well.
        super.attachStates();
        getNodes().add(this.shape);
    }

    @Override
    public void update(float deltaSecond) {
        super.update(deltaSecond);
        // The enabled flag follows the show rect's flag and overrides what prepare set. A disabled
        // show rect makes render pass the input through.
        setEnabled(getComboData().getOrigin().getErase().getShowRect().isEnabled());

        int centerX = getComboData().getOrigin().getErase().getShowRect().getStartX();
        int centerY = getComboData().getOrigin().getErase().getShowRect().getStartY();
        int coverRectWidth = getComboData().getOrigin().getErase().getShowRect().getEndX();
        int coverRectHeight = getComboData().getOrigin().getErase().getShowRect().getEndY();

        // Start is read as a centre and end as a size. For example, centre 200 and width 101 give
        // a half of 50 by integer division, so left is 150 and right is 250.
        int halfWidth = coverRectWidth / 2;
        float left = (float) (centerX - halfWidth);
        float right = (float) (centerX + halfWidth);

        int halfHeight = coverRectHeight / 2;
        float top = (float) (centerY - halfHeight);
        float bottom = (float) (centerY + halfHeight);

        // Corners go top-left, top-right, bottom-left, bottom-right in pixels, and toNdc then
        // converts them using the renderer size.
        getGeometry().setVertices(new Quad(
                new Vec2(left, top),
                new Vec2(right, top),
                new Vec2(left, bottom),
                new Vec2(right, bottom)
        ).toNdc(getWidth(), getHeight()));

        int coverX = getComboData().getOrigin().getErase().getTouchRect().getStartX();
        int coverY = getComboData().getOrigin().getErase().getTouchRect().getStartY();
        int coverWidth = getComboData().getOrigin().getErase().getTouchRect().getEndX();
        int coverHeight = getComboData().getOrigin().getErase().getTouchRect().getEndY();

        int halfCoverWidth = coverWidth / 2;
        // Touch-rect edges divided by the width give the texture x. For example, centre 300 and
        // width 200 on a 1000-wide frame give 0.2 and 0.4.
        float initial = (float) (coverX - halfCoverWidth) / (float) getWidth();
        float finalValue = (float) (coverX + halfCoverWidth) / (float) getWidth();
        int halfCoverHeight = coverHeight / 2;
        // Y is flipped as 1 minus the fraction. For example, centre 250 and height 100 on a
        // 500-high frame give 0.6 from the upper pixel edge and 0.4 from the lower one.
        float texCoordTopLeftY = 1.0f - (((float) (coverY - halfCoverHeight)) / ((float) getHeight()));
        float texCoordBottomLeftY = 1.0f - (((float) (coverY + halfCoverHeight)) / ((float) getHeight()));

        // Pairs follow the vertex order. The two top vertices take the y computed from coverY plus
        // half the height, and the two bottom vertices take the y from coverY minus half.
        getGeometry().setTextureCoords(new float[]{
                initial, texCoordBottomLeftY,
                finalValue, texCoordBottomLeftY,
                initial, texCoordTopLeftY,
                finalValue, texCoordTopLeftY
        });

        // The shape pass samples with the same coordinates as the geometry pass.
        getShape().setTextureCoords(getGeometry().getTextureCoords());
        // The show rect's feather value becomes the border colour, and its brush size becomes the
        // border width.
        getShape().setColor(getComboData().getOrigin().getErase().getShowRect().getFeather());
        getShape().setBorderWidth(getComboData().getOrigin().getErase().getShowRect().getBrushSize());
        // Blend mode and alpha for the filter pass come from the blend settings of the same
        // origin.
        getFilterState().setBlendMode(getComboData().getOrigin().getBlend().getBlendMode());
        getFilterState().setAlpha(getComboData().getOrigin().getBlend().getAlpha());
    }

    @Override
    public void render(int[] inputTexID, int targetFrameBuffer, int targetFrameBufferTexID) {
        Intrinsics.checkNotNullParameter(inputTexID, "texID");
        // As in the base render, a disabled effect outputs the first input texture, so inputTexID
        // needs at least one element.
        if (!isEnabled()) {
            setOutputTexture(inputTexID[0]);
            return;
        }

        for (int i = 0; i <= getBuffers().size() - 1; i++) {
            getBuffers().get(i).reset();
        }

        if (getBuffers().isEmpty()) {
            FrameBuffer2 frameBuffer = new FrameBuffer2();
            frameBuffer.allocate(getWidth(), getHeight());
            getBuffers().add(frameBuffer);
        }

        MultiPassRenderer.ProcessResult result = new MultiPassRenderer.ProcessResult(0, -1);
        // Draws into buffer 0; the index then moves to 1.
        MultiPassRenderer.processNode(this, getGeometry(), new int[]{inputTexID[0]}, result, false, 8, null);
        // The shape pass draws over the geometry output into buffer 1. Moving to index 2 grows a
        // five-buffer pool to ten.
        MultiPassRenderer.processNode(this, getShape(), new int[]{result.getTexture()}, result, false, 8, null);
        // The filter combines the original input with the bordered result in buffer 2, then the
        // index moves to 3.
        MultiPassRenderer.processNode(this, getFilterState(), new int[]{inputTexID[0], result.getTexture()}, result, false, 8, null);
        // As the last pass it draws into buffer 3 and leaves the index there.
        processNode(getPointState(), new int[]{result.getTexture()}, result, true);

        setOutputTexture(result.getTexture());
    }
}
