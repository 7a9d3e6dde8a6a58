package renmera;

import android.util.Log;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Owns every shader program and maps each key to its linked GL id. All GL work happens inside load
 * and release, so init and destroy run on whatever thread calls them.
 */
public final class ShaderManager {
    private boolean debug;
    private String name = this.getClass().getSimpleName();
    private String tag = "lanwei";
    private boolean needsInit = true;
    /**
     * Only programs that linked get an entry. Lookups for a key whose program failed return null.
     */
    private final Hashtable<String, Integer> programIds = new Hashtable<>();
    private final ArrayList<ShaderProgram2> programs = new ArrayList<>();

    public ShaderManager() {
    }

    public final boolean isDebug() {
        return debug;
    }

    public final String getName() {
        return name;
    }

    public final String getTag() {
        return tag;
    }

    /**
     * Returns the live table, not a copy, so holders see the entries vanish on destroy().
     */
    public final Hashtable<String, Integer> getProgramIds() {
        return programIds;
    }

    /**
     * Runs once until destroy() because of the needsInit guard and the lock.
     */
    public final synchronized void init() {
        if (debug) Log.w(tag, tag + " " + name + " init needToInit = " + needsInit);

        if (!needsInit) {
            return;
        }

        // Cleared before loading, so a program that fails here is not retried until destroy() and
        // a new init().
        needsInit = false;

        // Load order follows this list. If two programs share a key, the later put replaces the
        // earlier id in the map, while both programs stay in the list and are released by
        // destroy().
        // Every blend mode's program and the programs of the nodes without a program class.
        programs.addAll(BlendPrograms.all());
        programs.addAll(NodePrograms.all());
        programs.add(new SolidCyanFilter());
        programs.add(new OneInputFilter2());
        programs.add(new PixelationFilter());
        programs.add(new PointFilter());
        programs.add(new PointSpriteFilter());
        programs.add(new RadialSpinBlurFilter());
        programs.add(new RadialZoomBlurFilter());
        programs.add(new SaturationFilter2());
        programs.add(new ShapeFilter());
        programs.add(new SharpnessFilter2());
        for (ShaderProgram2 program : programs) {
            program.load();
            if (program.isReady()) {
                getProgramIds().put(program.getKey(), program.getProgramId());
            }
            if (isDebug())
                Log.d(getTag(), getTag() + " " + getName() + " " + program.getKey() + " can use = " + program.isReady());
        }
    }

    /**
     * Releases every program, including ones that never became ready, then empties both
     * collections so the next init() rebuilds from scratch.
     */
    public final synchronized void destroy() {
        if (debug) Log.w(tag, tag + " " + name + " destroy needToInit = " + needsInit);

        for (ShaderProgram2 program : programs) {
            program.release();
        }
        programs.clear();
        programIds.clear();

        needsInit = true;
    }

}
