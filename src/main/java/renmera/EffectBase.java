package renmera;

/**
 * Declares no fields or methods, so subclasses inherit nothing from it.
 */
public class EffectBase {
    // 此类作为 MultiPassRenderer 的父类存在
}
