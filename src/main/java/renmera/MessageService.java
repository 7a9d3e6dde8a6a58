/*
 * Fetches the message list, marks messages read through SyncApiClient, and converts the list
 * response into typed message objects. fetchMessages pairs ListRequestBuilder with
 * MessageListParser, which calls back into the private parseMessageList through the static
 * parseMessages bridge. Each entry's msgType picks one SquareMessageParserKt parser, and the
 * shared fields are then set on whatever message it returns. The service holds no state and is
 * used through INSTANCE.
 */
package renmera;

import java.util.ArrayList;
import java.util.List;

import com.belsaren.picku.free.square.bean.BaseMessage;
import com.belsaren.picku.free.square.bean.SquareMessageParserKt;

import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.jvm.functions.Function1;

public final class MessageService {
    public static final MessageService INSTANCE = new MessageService();

    private MessageService() {
    }

    public static final PageResult parseMessages(MessageService service, Object rawData) {
        return service.parseMessageList(rawData);
    }

    /**
     * offset is sent as currentPage, and the returned PageResult carries the response's pageNum as
     * its offset.
     */
    public final PageResult<BaseMessage> fetchMessages(long offset) {
        try {
            return (PageResult) SyncApiClient.postJson(ApiUrls.buildUrl("cut/v1/message/list"), new ListRequestBuilder(offset), MessageListParser.INSTANCE);
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    public final void markMessageRead(long messageId) throws ApiException {
        // The response data is discarded, so success is signalled only by this call returning
        // without an exception.
        SyncApiClient.postJson(ApiUrls.buildUrl("cut/v1/message/read"), new ReadRequestBuilder(messageId), ReadResponseIdentity.INSTANCE);
    }

    private final PageResult<BaseMessage> parseMessageList(Object rawData) {
        try {
            PageResult<BaseMessage> result = new PageResult<>();
            // Data that is not a JSONObject, or one with no list array, yields an empty PageResult
            // with its default fields.
            if (rawData instanceof JSONObject) {
                JSONObject json = (JSONObject) rawData;
                JSONArray list = json.optJSONArray("list");
                if (list == null) {
                    return result;
                }
                List<BaseMessage> all = new ArrayList<>();
                int indices = list.length();
                for (int i : kotlin.ranges.RangesKt.until(0, indices)) {
                    JSONObject msgObj = list.getJSONObject(i);
                    long msgId = msgObj.optLong("msgId");
                    int type = msgObj.optInt("msgType");
                    long msgTime = msgObj.optLong("createTime");
                    // A status of 2 means read; a missing status defaults to 1 and so counts as
                    // unread.
                    boolean read = 2 == msgObj.optInt("status", 1);
                    JSONObject extra = msgObj.optJSONObject("extra");
                    // Entries without an extra object are dropped entirely, so the item count can
                    // be smaller than the list length.
                    if (extra == null) {
                        continue;
                    }
                    BaseMessage msg;
                    switch (type) {
                        case 1100:
                            msg = SquareMessageParserKt.parseMaterialMessage(extra);
                            break;
                        case 2100:
                            msg = SquareMessageParserKt.parseArtifactMessage(extra);
                            break;
                        case 3100:
                            msg = SquareMessageParserKt.parseFollowMessage(extra);
                            break;
                        case 4100:
                            msg = SquareMessageParserKt.parseAwardsMessage(extra);
                            break;
                        case 5200:
                            msg = SquareMessageParserKt.parseArtifactSimpleMessage(extra);
                            break;
                        case 5300:
                            msg = SquareMessageParserKt.parseMaterialSimpleMessage(extra);
                            break;
                        case 5400:
                            msg = SquareMessageParserKt.parseTopListMessage(extra);
                            break;
                        case 6100:
                            msg = SquareMessageParserKt.parseTextMessage(extra);
                            break;
                        case 6200:
                            msg = SquareMessageParserKt.parseRemarkMessage(extra);
                            break;
                        case 7200:
                        case 7300:
                            msg = SquareMessageParserKt.parseAccountMessage(extra);
                            break;
                        default:
                            // Any msgType not listed above, including a missing one that optInt
                            // reads as 0, becomes the message from createUpgradeMessage rather
                            // than being skipped.
                            msg = SquareMessageParserKt.createUpgradeMessage();
                            break;
                    }
                    // The list-level fields are applied after the type-specific parse, so they
                    // come from the entry itself and not from extra.
                    msg.setCreateTime(msgTime);
                    msg.setMsgId(msgId);
                    msg.setMsgType(type);
                    msg.setRead(read);
                    all.add(msg);
                }
                result.setItems(all);
                // getLong throws when pageNum is missing, and sneakyThrow passes that
                // JSONException out of the parser. isEnd is true only for exactly 1.
                result.setOffset(json.getLong("pageNum"));
                result.setIsEnd(json.optInt("isEnd") == 1);
            }
            return result;
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
