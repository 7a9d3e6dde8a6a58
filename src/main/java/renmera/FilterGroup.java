package renmera;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs several GlFilters one after another as one filter. Every filter but the last draws into its
 * own offscreen texture, which the next one reads; the last draws to the current target. Nested
 * groups are flattened into the list of filters that actually draw (the merged filters).
 */
public class FilterGroup extends GlFilter {
    private final List<GlFilter> filters;
    private final List<GlFilter> mergedFilters = new ArrayList<>();
    private int[] frameBuffers;
    private int[] frameBufferTextures;

    private final FloatBuffer cubeBuffer;
    private final FloatBuffer textureBuffer;
    private final FloatBuffer flippedTextureBuffer;

    public FilterGroup() {
        this(null);
    }

    public FilterGroup(List<GlFilter> filters) {
        super();
        this.filters = filters == null ? new ArrayList<>() : filters;
        updateMergedFilters();

        cubeBuffer = ByteBuffer.allocateDirect(VertexData.VERTEX_COORDS.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        cubeBuffer.put(VertexData.VERTEX_COORDS).position(0);
        textureBuffer = ByteBuffer.allocateDirect(VertexData.TEXTURE_NO_ROTATION.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        textureBuffer.put(VertexData.TEXTURE_NO_ROTATION).position(0);
        float[] flipped = ImageUtils.getTextureCoords(Rotation.NORMAL, false, true);
        flippedTextureBuffer = ByteBuffer.allocateDirect(flipped.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        flippedTextureBuffer.put(flipped).position(0);
    }

    public List<GlFilter> getFilters() {
        return filters;
    }

    public List<GlFilter> getMergedFilters() {
        return mergedFilters;
    }

    /**
     * Adds a filter at the end of the chain; null is ignored. Call initFilters on the GL thread
     * before the next draw so it gets its program.
     */
    public void addFilter(GlFilter filter) {
        if (filter == null) {
            return;
        }
        filters.add(filter);
        updateMergedFilters();
    }

    /**
     * Builds the program of every filter that has none yet. GL thread only.
     */
    public void initFilters() {
        for (GlFilter filter : filters) {
            if (!filter.isInitialized()) {
                filter.init();
            }
        }
        if (outputWidth > 0 && outputHeight > 0) {
            setOutputSize(outputWidth, outputHeight);
        }
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
        for (GlFilter filter : filters) {
            filter.init();
        }
    }

    @Override
    protected void onDestroyed() {
        destroyGroupFramebuffers();
        for (GlFilter filter : filters) {
            filter.destroy();
        }
        super.onDestroyed();
    }

    @Override
    public void setOutputSize(int width, int height) {
        super.setOutputSize(width, height);
        if (frameBuffers != null) {
            destroyGroupFramebuffers();
        }
        for (GlFilter filter : filters) {
            filter.setOutputSize(width, height);
        }
        int count = mergedFilters.size() - 1;
        if (count <= 0 || width <= 0 || height <= 0) {
            return;
        }
        frameBuffers = new int[count];
        frameBufferTextures = new int[count];
        for (int i = 0; i < count; i++) {
            GLES20.glGenFramebuffers(1, frameBuffers, i);
            GLES20.glGenTextures(1, frameBufferTextures, i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameBufferTextures[i]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, frameBufferTextures[i], 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
    }

    @Override
    public void setIntensity(float intensity) {
        for (GlFilter filter : filters) {
            filter.setIntensity(intensity);
        }
    }

    @Override
    public void setFrameSize(int width, int height) {
        super.setFrameSize(width, height);
        for (GlFilter filter : filters) {
            filter.setFrameSize(width, height);
        }
    }

    /**
     * Draws the chain: each filter reads the texture the one before it wrote. An empty group draws
     * nothing and returns -1.
     */
    @Override
    public int onDraw(int textureId, FloatBuffer cube, FloatBuffer texture) {
        runPendingTasks();
        int size = mergedFilters.size();
        if (!isInitialized() || size == 0) {
            return -1;
        }
        if (size > 1 && frameBuffers == null) {
            return -1;
        }
        int previousTexture = textureId;
        int result = -1;
        int[] boundFrameBuffer = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, boundFrameBuffer, 0);
        for (int i = 0; i < size; i++) {
            GlFilter filter = mergedFilters.get(i);
            boolean last = i == size - 1;
            if (!last) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
                GLES20.glClearColor(0, 0, 0, 0);
            }
            if (i == 0) {
                result = filter.onDraw(previousTexture, cube, texture);
            } else if (last) {
                result = filter.onDraw(previousTexture, cubeBuffer, size % 2 == 0 ? flippedTextureBuffer : textureBuffer);
            } else {
                result = filter.onDraw(previousTexture, cubeBuffer, textureBuffer);
            }
            if (!last) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, boundFrameBuffer[0]);
                previousTexture = frameBufferTextures[i];
            }
        }
        return result;
    }

    /**
     * Draws the chain into the group's own offscreen texture (initFramebuffer) and returns it;
     * without that framebuffer, or when nothing is drawn, the input comes back unchanged.
     */
    @Override
    public int draw(int textureId) {
        int frameBuffer = getFrameBufferId();
        if (frameBuffer == 0 || mergedFilters.isEmpty()) {
            return textureId;
        }
        GLES20.glViewport(0, 0, fbWidth, fbHeight);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        int result = onDraw(textureId, cubeBuffer, textureBuffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, outputWidth, outputHeight);
        return result == -1 ? textureId : getFrameBufferTexture();
    }

    /**
     * Frees the programs and framebuffers of the group and of every filter in it. GL thread only.
     */
    public void release() {
        destroyFramebuffers();
        destroy();
    }

    /**
     * Rebuilds the flat list of drawing filters from the group's filters, opening nested groups.
     */
    public void updateMergedFilters() {
        mergedFilters.clear();
        for (GlFilter filter : filters) {
            if (filter instanceof FilterGroup) {
                FilterGroup group = (FilterGroup) filter;
                group.updateMergedFilters();
                mergedFilters.addAll(group.getMergedFilters());
            } else {
                mergedFilters.add(filter);
            }
        }
    }

    private void destroyGroupFramebuffers() {
        if (frameBufferTextures != null) {
            GLES20.glDeleteTextures(frameBufferTextures.length, frameBufferTextures, 0);
            frameBufferTextures = null;
        }
        if (frameBuffers != null) {
            GLES20.glDeleteFramebuffers(frameBuffers.length, frameBuffers, 0);
            frameBuffers = null;
        }
    }
}
