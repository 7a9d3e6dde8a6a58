/*
 * Turns raw response data from the message list request into a page of messages. It delegates to
 * MessageService's private parser through the static parseMessages bridge, and holds no state, so
 * it is shared as INSTANCE.
 */
package renmera;

import com.belsaren.picku.free.square.bean.BaseMessage;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class MessageListParser extends Lambda implements Function1 {
    public static final MessageListParser INSTANCE = new MessageListParser();

    public final PageResult<BaseMessage> toMessageList(Object rawData) {
        Intrinsics.checkNotNullParameter(rawData, "it");
        return MessageService.parseMessages(MessageService.INSTANCE, rawData);
    }

    @Override
    public Object invoke(Object obj) {
        return toMessageList(obj);
    }

    MessageListParser() {
        super(1);
    }
}
