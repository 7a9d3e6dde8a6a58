package renmera;

/**
 * Mutable holder for one Material2; the field stays null until it is assigned.
 */
public class MaterialHolder {
    public Material2 material;
}
