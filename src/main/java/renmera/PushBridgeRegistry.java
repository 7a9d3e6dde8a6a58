/*
 * Static registry holding the link handler and the reserved card types that the click redirect
 * activity reads. Each call to setLinkHandler also installs a new DefaultPushHandler as
 * PushLayer's default handler.
 */
package renmera;

import java.util.HashSet;

/**
 * 用于保存跳转相关的状态
 *
 */
public class PushBridgeRegistry {

    private static PushLinkHandler linkHandler;

    /**
     * Null means no card type is suppressed on click.
     */
    private static volatile HashSet<Integer> reservedTypes;

    public static void setLinkHandler(PushLinkHandler linkHandler) {
        PushBridgeRegistry.linkHandler = linkHandler;

        // 设置默认的消息处理
        PushLayer.setDefaultHandler(new DefaultPushHandler());
    }

    public static PushLinkHandler getLinkHandler() {
        return linkHandler;
    }

    public static HashSet<Integer> getReservedTypes() {
        return reservedTypes;
    }
}
