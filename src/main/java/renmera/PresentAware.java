/*
 * Lets an object be handed the MissionActions instance it should call.
 */
package renmera;

public interface PresentAware {
    void setPresent(MissionActions present);
}
