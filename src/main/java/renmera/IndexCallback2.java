package renmera;

/**
 * Receives a single position index chosen by a playback strategy.
 */
public interface IndexCallback2 {
    void run(int index);
}
