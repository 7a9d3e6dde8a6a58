/*
 * Runs a chain of render nodes over a pool of framebuffers. Each pass draws into the buffer at the
 * current index and hands its texture to the next pass. Callers run prepare to attach the
 * geometry, filter and point nodes, initialise them and create five buffers. resize then allocates
 * the buffers, update sends a value to every node, and render leaves its result in outputTexture.
 * When the renderer is disabled, render passes the first input texture straight through, and
 * release destroys the nodes and buffers.
 */
package renmera;

import java.util.ArrayList;
import java.util.Iterator;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class MultiPassRenderer extends EffectBase {

    /**
     * A cursor shared by the passes of one render: index picks the framebuffer to draw into next,
     * and texture holds the last one drawn. Masked constructor bits 1 and 2 set either field to
     * -1, and the no-arg constructor passes 3, so both become -1.
     */
    public static final class ProcessResult {
        private int index;
        private int texture;

        public ProcessResult(int index, int texture) {
            this.index = index;
            this.texture = texture;
        }

        public ProcessResult(int index, int texture, int mask, DefaultConstructorMarker defaultArgsMarker) {
            this((mask & 1) != 0 ? -1 : index, (mask & 2) != 0 ? -1 : texture);
        }

        public final int getIndex() {
            return this.index;
        }

        public final void setIndex(int index) {
            this.index = index;
        }

        public final int getTexture() {
            return this.texture;
        }

        public final void setTexture(int texture) {
            this.texture = texture;
        }

        public ProcessResult() {
            this(0, 0, 3, null);
        }
    }

    /**
     * Texture id left by the last render, -1 until one runs. The disabled path stores the input
     * texture here instead.
     */
    private int outputTexture;
    /**
     * Nodes in the order attachStates adds them. update, resize and release walk this list, while
     * render names its passes directly.
     */
    private final ArrayList<RenderNode> nodes = new ArrayList<>();
    /**
     * Edit data read by subclasses. prepare reads the enabled flag from the pair it is given, not
     * from this field.
     */
    private EditPair comboData;
    private int height;
    /**
     * Framebuffer pool indexed by ProcessResult.index; ensureBuffers grows it during rendering.
     */
    private ArrayList<FrameBuffer2> buffers;
    private boolean enabled;
    private int width;
    private GeometryFilter geometry;
    private PatnChangeFilter filterState;
    private PassThroughFilter pointState;

    public MultiPassRenderer() {
        super();
        this.comboData = new EditPair(null, null, 3, null);
        this.buffers = new ArrayList<>();
        this.geometry = new GeometryFilter();
        this.filterState = new PatnChangeFilter();
        this.pointState = new PassThroughFilter();
        this.outputTexture = -1;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return this.width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return this.height;
    }

    public ArrayList<RenderNode> getNodes() {
        return this.nodes;
    }

    public void setComboData(EditPair editPair) {
        Intrinsics.checkNotNullParameter(editPair, "<set-?>");
        this.comboData = editPair;
    }

    public EditPair getComboData() {
        return this.comboData;
    }

    public ArrayList<FrameBuffer2> getBuffers() {
        return this.buffers;
    }

    public GeometryFilter getGeometry() {
        return this.geometry;
    }

    public PatnChangeFilter getFilterState() {
        return this.filterState;
    }

    public PassThroughFilter getPointState() {
        return this.pointState;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public final void setOutputTexture(int outputTexture) {
        this.outputTexture = outputTexture;
    }

    public final int getOutputTexture() {
        return this.outputTexture;
    }

    /**
     * Appends with no check for nodes already present, so each prepare call after a release
     * rebuilds the list from empty.
     */
    public void attachStates() {
        getNodes().add(getGeometry());
        getNodes().add(getFilterState());
        getNodes().add(getPointState());
    }

    /**
     * Attaches and initialises the nodes and copies the pair's enabled flag. It creates five
     * buffers only when the pool is empty; they get their size later in resize.
     */
    public void prepare(EditPair editPair, ShaderManager shaderManager) {
        Intrinsics.checkNotNullParameter(editPair, "comboData");
        Intrinsics.checkNotNullParameter(shaderManager, "shaderManager");
        attachStates();
        for (RenderNode renderNode : getNodes()) {
            renderNode.init(shaderManager);
        }
        setEnabled(editPair.isEnabled());
        // The do-while runs five times: i goes from 1 to 5 and stops when i < 5 fails.
        if (getBuffers().isEmpty()) {
            int i = 0;
            do {
                i++;
                FrameBuffer2 frameBuffer = new FrameBuffer2();
                getBuffers().add(frameBuffer);
            } while (i < 5);
        }
    }

    /**
     * Reallocates every pooled buffer at the new size, then tells each node. Buffers added later
     * by ensureBuffers use the stored width and height.
     */
    public void resize(int width, int height) {
        setWidth(width);
        setHeight(height);
        for (int i3 = 0; i3 <= getBuffers().size() - 1; i3++) {
            getBuffers().get(i3).allocate(width, height);
        }
        for (RenderNode renderNode : getNodes()) {
            renderNode.onSizeChanged(width, height);
        }
    }

    /**
     * Mask bit 1 substitutes 0 for value; a non-null last argument throws.
     */
    public static void update(MultiPassRenderer renderer, float value, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: update");
        } else {
            renderer.update((mask & 1) != 0 ? 0 : value);
        }
    }

    /**
     * Sends the same value to each node in list order.
     */
    public void update(float value) {
        Iterator<RenderNode> it = getNodes().iterator();
        while (it.hasNext()) {
            it.next().update(value);
        }
    }

    /**
     * Mask bits 1, 2 and 4 replace texID with {-1} and the two target ids with -1. A non-null
     * marker throws.
     */
    public static void render(MultiPassRenderer renderer, int[] texID, int targetFrameBuffer, int targetFrameBufferTexID, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: render");
        }
        renderer.render((mask & 1) != 0 ? new int[]{-1} : texID, (mask & 2) != 0 ? -1 : targetFrameBuffer, (mask & 4) != 0 ? -1 : targetFrameBufferTexID);
    }

    /**
     * Renders three passes: geometry on the input, then the filter on the input plus the geometry
     * result, then the point pass as the last one. The last texture becomes outputTexture.
     */
    public void render(int[] texID, int targetFrameBuffer, int targetFrameBufferTexID) {
        Intrinsics.checkNotNullParameter(texID, "texID");
        // With the renderer disabled no pass runs, but texID still needs at least one element.
        if (!isEnabled()) {
            outputTexture = texID[0];
            return;
        }
        // Each pooled buffer is reset before the passes reuse it.
        for (int i3 = 0; i3 <= getBuffers().size() - 1; i3++) {
            getBuffers().get(i3).reset();
        }

        // Reached only with an empty pool, for example after release. One buffer at the current
        // size is added so that index 0 exists.
        if (getBuffers().isEmpty()) {
            FrameBuffer2 frameBuffer = new FrameBuffer2();
            frameBuffer.allocate(getWidth(), getHeight());
            getBuffers().add(frameBuffer);
        }
        // Drawing starts in buffer 0; the texture stays -1 until the first pass writes one.
        ProcessResult result = new ProcessResult(0, -1);
        // Mask 8 forces lastPass false, so after this pass the index moves to 1. With five
        // buffers, 5 < 1 + 4 is false and the pool stays at five.
        processNode(this, getGeometry(), new int[]{texID[0]}, result, false, 8, null);

        // Reads both the original input and the geometry output and draws into buffer 1. The index
        // then moves to 2, and because 5 < 2 + 4, a five-buffer pool grows to ten.
        processNode(this, getFilterState(), new int[]{texID[0], result.getTexture()}, result, false, 8, null);

        // Marked as the last pass, so it draws into buffer 2 and leaves the index there. Its
        // texture is the final output.
        processNode(getPointState(), new int[]{result.getTexture()}, result, true);

        outputTexture = result.getTexture();
    }

    // Keeps at least four buffers ahead of the current index.
    private final void ensureBuffers(int index) {
        // With fewer than index + 4 buffers, five more are added at the stored size. For example,
        // index 2 with 5 buffers needs 6, so the pool becomes 10. With one buffer, index 1 grows
        // the pool to 6.
        if (getBuffers().size() < index + 4) {
            int i2 = 0;
            do {
                int i3 = i2 + 1;
                FrameBuffer2 frameBuffer = new FrameBuffer2();
                frameBuffer.allocate(getWidth(), getHeight());
                getBuffers().add(frameBuffer);
                i2 = i3;
            } while (i2 < 5);
        }
    }

    /**
     * Destroys and drops every node, then releases and drops every buffer; prepare rebuilds both.
     */
    public void release() {
        for (RenderNode renderNode : getNodes()) {
            renderNode.destroy();
        }
        getNodes().clear();
        for (int i = 0; i <= getBuffers().size() - 1; i++) {
            getBuffers().get(i).release();
        }
        getBuffers().clear();
    }

    /**
     * Static entry for calls that carry a default-argument mask. A non-null marker throws;
     * otherwise it delegates to processNode.
     */
    public static void processNode(MultiPassRenderer renderer, RenderNode node, int[] inputTexID, ProcessResult processResult, boolean lastPass, int mask, Object marker) {
        if (marker == null) {
            boolean isLast;
            // Bit 8 forces the last-pass flag off, so the index advances whatever lastPass holds.
            if ((mask & 8) != 0) {
                isLast = false;
            } else {
                isLast = lastPass;
            }
            renderer.processNode(node, inputTexID, processResult, isLast);
            return;
        }
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: process");
    }

    /**
     * Always renders, by passing shouldRender true to processNodeInternal.
     */
    public final void processNode(RenderNode node, int[] inputTexID, ProcessResult processResult, boolean lastPass) {
        Intrinsics.checkNotNullParameter(node, "node");
        Intrinsics.checkNotNullParameter(inputTexID, "inputTexID");
        Intrinsics.checkNotNullParameter(processResult, "processResult");
        processNodeInternal(true, node, inputTexID, processResult, lastPass);
    }

    /**
     * Draws the node into the buffer at the current index and records that buffer's texture.
     * Unless this is the last pass, it then advances the index and grows the pool when needed.
     */
    public final void processNodeInternal(boolean shouldRender, RenderNode node, int[] inputTexID, ProcessResult processResult, boolean lastPass) {
        Intrinsics.checkNotNullParameter(node, "node");
        Intrinsics.checkNotNullParameter(inputTexID, "inputTexID");
        Intrinsics.checkNotNullParameter(processResult, "processResult");
        // When shouldRender is false nothing is rendered and the result is left unchanged.
        if (shouldRender) {
            // The node draws into the framebuffer of the buffer at the current index.
            RenderNode.render$default(node, inputTexID, getBuffers().get(processResult.getIndex()).getFramebufferId(), 0, 4, null);
            processResult.setTexture(getBuffers().get(processResult.getIndex()).getTextureId());
            if (lastPass) {
                return;
            }
            // Advancing before ensureBuffers makes sure the next pass's buffer exists, along with
            // three more past it.
            processResult.setIndex(processResult.getIndex() + 1);
            ensureBuffers(processResult.getIndex());
        }
    }
}
