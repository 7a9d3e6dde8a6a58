/*
 * Round-robin source selection. recordShow stores the last shown index per placement in a static
 * map shared by all instances, and selectNext returns the index after it, wrapping to 0.
 */
package renmera;

import java.util.HashMap;
import java.util.Map;

class RotationStrategy implements PlaybackStrategy {
    private static final Map<String, Integer> indexMap = new HashMap<>();

    @Override
    public void selectNext(String placementId, int sequencerListSize, PlaybackIndexCallback callback) {
        int index;
        Integer currIndex = indexMap.get(placementId);
        // For example, with size 3: a last shown index of 2 gives 3 >= 3, so index 0 and lastIndex
        // 2; a last shown index of 0 gives index 1 and lastIndex 0. With no record, selection
        // starts at 0.
        if (currIndex == null || sequencerListSize <= (index = currIndex + 1)) {
            index = 0;
            lastIndex = sequencerListSize - 1;
        } else {
            lastIndex = index - 1;
        }
        callback.run(index);
    }

    @Override
    public void reset(String placementId, int sequencer, int sequencerListLen, int strategy, int isGroup) {
        // do nothing
    }
    /**
     * The index just before the starting one, used to tell when the whole ring has been tried.
     */
    private Integer lastIndex;

    @Override
    public void selectWithCallbacks(String placementId, int sequencer, int sequencerListSize, int isGroup, PlaybackIndexCallback next, PlaybackIndexCallback same) {
        // The same callback fires once the cursor reaches lastIndex. Otherwise the cursor
        // advances, wrapping from the last index to 0, and the next callback fires; before any
        // selectNext, lastIndex is null and next always fires.
        if (lastIndex != null && lastIndex == sequencer) {
            same.run(sequencer);
        } else {
            if (sequencer == sequencerListSize - 1)
                sequencer = 0;
            else sequencer++;
            next.run(sequencer);
        }
    }

    @Override
    public void recordShow(String placementId, int sequencer, int sequencerListLen, int codeType, int isGroup) {
        // Remembers the shown index, so the next selectNext starts right after it.
        indexMap.put(placementId, sequencer);
    }
}
