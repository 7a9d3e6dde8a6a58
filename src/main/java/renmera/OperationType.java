package renmera;

/**
 * The adapter builds holders only for SPIRAL, EFFECTS and MASK. Every other value uses the spiral
 * layout.
 */
public enum OperationType {

    /**
     * 螺旋
     */
    SPIRAL,

    /**
     * 特效
     */
    EFFECTS,

    /**
     * 面具
     */
    MASK,

    /**
     * 素材
     */
    MATERIAL,

    /**
     * 多素材
     */
    MUTIL_MATERIAL,

    /**
     * 融合年轻
     */
    FUSION_YOUNGER,

    /**
     * 融合年老
     */
    FUSION_OLD,
}
