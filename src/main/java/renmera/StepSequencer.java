/*
 * Steps through positions one at a time and resets to zero; it keeps no state, so recordShow and
 * reset do nothing.
 */
package renmera;

class StepSequencer implements PlaybackStrategy {
    @Override
    public void selectWithCallbacks(String placementId, int currentIndex, int total, int limit, PlaybackIndexCallback nextCallback, PlaybackIndexCallback endCallback) {
        // With total 3: index 1 calls next with 2, index 2 calls end with 2, and index 3 or more
        // calls neither.
        int maxIndex = total - 1;
        if (currentIndex == maxIndex) {
            endCallback.run(currentIndex);
        } else if (currentIndex < maxIndex) {
            nextCallback.run(currentIndex + 1);
        }
    }

    @Override
    public void selectNext(String placementId, int currentIndex, PlaybackIndexCallback resetCallback) {
        resetCallback.run(0);
    }

    @Override
    public void recordShow(String placementId, int currentIndex, int total, int limit, int extra) {
    }

    @Override
    public void reset(String placementId, int currentIndex, int total, int limit, int extra) {
    }
}
