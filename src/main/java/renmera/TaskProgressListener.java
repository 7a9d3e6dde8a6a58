/*
 * Listener for a task's start and its progress, reported as a progress value out of a total.
 */
package renmera;

public interface TaskProgressListener {

    void onStart();

    void onProgress(int progress, int total);
}
