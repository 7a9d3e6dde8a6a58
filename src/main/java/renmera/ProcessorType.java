package renmera;

/**
 * 流程节点类型
 */
public enum ProcessorType {

    /**
     * Intent的参数处理
     */
    INTENT,

    /**
     * 启动前处理
     */
    STARTUP,

    /**
     * 启动前过滤
     */
    FILTER,

    /**
     * 全部类型
     */
    ALL,
    /**
     * ALL is the type that MIX mode requests from the registry.
     */
    ;

}
