package renmera;

import java.util.ArrayList;
import java.util.List;

/**
 * A stage of the bitmap pipeline that hands a texture on to the targets linked to it.
 */
public abstract class GlSource {
    private final List<FilterTarget> targets = new ArrayList<>();

    public void addTarget(FilterTarget target) {
        if (target != null && !targets.contains(target)) {
            targets.add(target);
        }
    }

    public void removeTarget(FilterTarget target) {
        targets.remove(target);
    }

    /**
     * Renders this stage and passes the result on. GL thread only.
     */
    public abstract void render();

    /**
     * Frees the stage's GL objects. GL thread only.
     */
    public abstract void release();

    protected void deliver(int textureId, int width, int height) {
        for (FilterTarget target : new ArrayList<>(targets)) {
            target.onTextureReady(textureId, width, height);
        }
    }
}
