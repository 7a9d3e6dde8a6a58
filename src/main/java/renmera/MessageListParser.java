package renmera;

import com.belsaren.picku.free.square.bean.BaseMessage;

/**
 * Shared stateless parser that turns a message list response into a PageResult of messages.
 */
final class MessageListParser extends dbn implements dad {
    public static final MessageListParser INSTANCE = new MessageListParser();

    public final PageResult<BaseMessage> toMessageList(Object rawData) {
        dbm.d(rawData, "it");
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
