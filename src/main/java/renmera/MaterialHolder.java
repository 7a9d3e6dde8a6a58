package renmera;

/**
 * Mutable holder for one StoreMaterial; the field stays null until it is assigned.
 */
public class MaterialHolder {
    public StoreMaterial material;
}
