package renmera;

/**
 * Reports live level changes, the committed level, and a reset.
 */
public interface LevelChangeListener {
     void onLevelChanged(int level);
     void onLevelCommitted(int level);
     void onReset();

}
