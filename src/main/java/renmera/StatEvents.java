/*
 * Builds Android Bundles of analytics fields and passes each one, with an integer event id, to the
 * callback that EditorAppHelper.getCallback returns. Most calls follow one path: a wrapper, then a
 * $default method whose int mask nulls out chosen arguments, then a full method that copies each
 * non-null argument under a fixed key, then logEvent, which forwards to onEvent;
 * logGuideClickEvent instead ends in logEventInternal and onEventDefault. Keys end in _s for
 * strings and _l for numbers, and fields left null are left out of the Bundle rather than sent
 * empty. The full methods treat a missing name in different ways: some throw, some drop the event,
 * and some store it as given. The class holds no state of its own, and while no callback is
 * available, events are dropped.
 */
package renmera;

import android.os.Bundle;
import android.text.TextUtils;
import com.fennomex.camera.lite.EditorAppHelper;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * 万能埋点
 */
public final class StatEvents {

    /**
     * Expands a mask into nulls: bit value 2 discards fromSource, 4 type, 8 text, and so on,
     * doubling up to 1024 for contentId. Each set bit passes null in place of its argument even
     * when the caller gave a value. Bit 1 is not read, so name always goes through, and the
     * trailing Object is ignored. For example, mask 2046 sets bits 2 through 1024 and leaves only
     * name.
     */
    public static void logTimedEvent$default(String name, String fromSource, String type, String text, String animation, String style, Long duration, String container, String flag, Long interval, String contentId, int mask, Object unused) {
        logTimedEvent(name, (mask & 2) != 0 ? null : fromSource, (mask & 4) != 0 ? null : type, (mask & 8) != 0 ? null : text, (mask & 16) != 0 ? null : animation, (mask & 32) != 0 ? null : style, (mask & 64) != 0 ? null : duration, (mask & 128) != 0 ? null : container, (mask & 256) != 0 ? null : flag, (mask & 512) != 0 ? null : interval, (mask & 1024) != 0 ? null : contentId);
    }

    /** The same as {@link #logTimedEvent$default}: the form with a mask that many pages call. */
    public static void logTimedEvent(String name, String fromSource, String type, String text, String animation, String style, Long duration, String container, String flag, Long interval, String contentId, int mask, Object unused) {
        // Forwards every argument unchanged, mask and trailing Object included, so the bit rules
        // of logTimedEvent$default apply here as well; a mask of 0 lets every argument through as
        // given.
        logTimedEvent$default(name, fromSource, type, text, animation, style, duration, container, flag, interval, contentId, mask, unused);
    }

    /** A show event: the same as {@link #logTimedEvent$default}, under the name the pages call. */
    public static void logShow(String name, String fromSource, String type, String text, String animation, String style, Long duration, String container, String flag, Long interval, String contentId, int mask, Object unused) {
        // Ends in the same full method and event id as logTimedEvent, so a show event and a timed
        // event with equal arguments produce identical Bundles.
        logTimedEvent$default(name, fromSource, type, text, animation, style, duration, container, flag, interval, contentId, mask, unused);
    }

    /**
     * 通用埋点
     *
     * @param name      任务
     * @param fromSource 来源
     * @param type      类型
     * @param text      文案
     * @param animation 动画
     * @param style     样式
     * @param duration  耗时
     * @param container 容器
     * @param flag      标签
     * @param interval  间隔
     * @param contentId 内容ID
     */
    public static final void logTimedEvent(String name, String fromSource, String type, String text, String animation, String style, Long duration, String container, String flag, Long interval, String contentId) {
        // A null name throws here before any Bundle is built; unlike logClickEvent, an empty or
        // blank name is not checked and is passed on as is.
        Intrinsics.checkNotNullParameter(name, "name");
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        // Each optional field is written only when non-null, so a reader must treat an absent key
        // as not given; none of these keys is ever stored with a null value.
        if (fromSource != null) {
            bundle.putString("from_source_s", fromSource);
        }
        if (type != null) {
            bundle.putString("type_s", type);
        }
        if (text != null) {
            bundle.putString("text_s", text);
        }
        if (animation != null) {
            bundle.putString("animation_s", animation);
        }
        if (style != null) {
            bundle.putString("style_s", style);
        }
        if (duration != null) {
            // duration is unboxed into putLong, so it must be read back with getLong under
            // duration_l; interval_l below follows the same rule.
            bundle.putLong("duration_l", duration);
        }
        if (container != null) {
            bundle.putString("container_s", container);
        }
        if (flag != null) {
            bundle.putString("flag_s", flag);
        }
        if (interval != null) {
            bundle.putLong("interval_l", interval);
        }
        if (contentId != null) {
            bundle.putString("content_id_s", contentId);
        }
        // logTriggerEvent uses the same event id, so both kinds of event reach the callback under
        // one id and differ only in which keys they carry.
        logEvent(67240565, bundle);
    }

    /**
     * 触发埋点
     * 任务：__name,__from_source,__trigger
     *
     * @param fromSource 来源
     * @param name      任务
     * @param trigger   触发器
     */
    public static final void logTriggerEvent(String name, String fromSource, String trigger) {
        // As in logTimedEvent, a null name throws, while an empty or blank name is still passed
        // on.
        Intrinsics.checkNotNullParameter(name, "name");
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        if (fromSource != null) {
            bundle.putString("from_source_s", fromSource);
        }
        if (trigger != null) {
            bundle.putString("trigger_s", trigger);
        }
        // Shares its event id with logTimedEvent, not with logNamedTriggerEvent, which takes the
        // same three arguments but sends them under a different id.
        logEvent(67240565, bundle);
    }

    /**
     * 非空判断
     * 任务：__name,__from_source,__trigger
     *
     * @param fromSource 来源
     * @param name      任务
     * @param trigger   触发器
     */
    public static final void logNamedTriggerEvent(String name, String fromSource, String trigger) {
        String checkedName = name;
        // The event is skipped silently when name is null, when StringsKt.isBlank reports it
        // blank, or when it is empty. Nothing is sent in those cases.
        if (!(checkedName == null || StringsKt.isBlank(checkedName))) {
            String nameText = checkedName;
            if (nameText.length() != 0) {
                Bundle bundle = new Bundle();
                // By this point name is non-null and not blank, so name_s holds at least one
                // non-whitespace character.
                bundle.putString("name_s", name);
                if (fromSource != null) {
                    bundle.putString("from_source_s", fromSource);
                }
                if (trigger != null) {
                    bundle.putString("trigger_s", trigger);
                }
                // Shares its event id with logClickEvent, so named trigger events and clicks
                // arrive under one id.
                logEvent(67262581, bundle);
            }
        }
    }

    /**
     * Mask bits follow the parameter order after name: 2 fromSource, 4 category, 8 type, 16 text,
     * 32 url, 64 style, 128 animation, 256 id, 512 flag, 1024 container, 2048 packageName, 4096
     * selectionPosition, 8192 resultCode, 16384 position, 32768 toDestination, 65536 contentId. A
     * set bit discards its argument, and the trailing Object is not read. For example, 131070 sets
     * every bit from 2 to 65536 and leaves only name.
     */
    public static void logClickEvent$default(String name, String fromSource, String category, String type, String text, String url, String style, String animation, String id, String flag, String container, String packageName, Integer selectionPosition, String resultCode, String position, String toDestination, String contentId, int mask, Object unused) {
        logClickEvent(name, (mask & 2) != 0 ? null : fromSource, (mask & 4) != 0 ? null : category, (mask & 8) != 0 ? null : type, (mask & 16) != 0 ? null : text, (mask & 32) != 0 ? null : url, (mask & 64) != 0 ? null : style, (mask & 128) != 0 ? null : animation, (mask & 256) != 0 ? null : id, (mask & 512) != 0 ? null : flag, (mask & 1024) != 0 ? null : container, (mask & 2048) != 0 ? null : packageName, (mask & 4096) != 0 ? null : selectionPosition, (mask & 8192) != 0 ? null : resultCode, (mask & 16384) != 0 ? null : position, (mask & 32768) != 0 ? null : toDestination, (mask & 65536) != 0 ? null : contentId);
    }

    /** The same as {@link #logClickEvent$default}: the form with a mask that many pages call. */
    public static void logClickEvent(String name, String fromSource, String category, String type, String text, String url, String style, String animation, String id, String flag, String container, String packageName, Integer selectionPosition, String resultCode, String position, String toDestination, String contentId, int mask, Object unused) {
        // Forwards unchanged, so callers get exactly the masking of logClickEvent$default.
        logClickEvent$default(name, fromSource, category, type, text, url, style, animation, id, flag, container, packageName, selectionPosition, resultCode, position, toDestination, contentId, mask, unused);
    }

    /** A click event: the same as {@link #logClickEvent$default}, under the name the pages call. */
    public static void logClick(String name, String fromSource, String category, String type, String text, String url, String style, String animation, String id, String flag, String container, String packageName, Integer selectionPosition, String resultCode, String position, String toDestination, String contentId, int mask, Object unused) {
        // Reaches the same full method and event id as logClickEvent, so nothing in the Bundle
        // marks the call as coming from logClick.
        logClickEvent$default(name, fromSource, category, type, text, url, style, animation, id, flag, container, packageName, selectionPosition, resultCode, position, toDestination, contentId, mask, unused);
    }

    /**
     * 点击埋点
     * 任务：__from_source,__category,__type,__text,__url,__style,__animation,__id,__flag,__container,
     * __package,__selection_position,__result_code,__position,__to_destination,__content_id (67262581)
     *
     * @param name              任务
     * @param fromSource        来源
     * @param category          分类
     * @param type              类型
     * @param text              文案
     * @param url               url
     * @param style             样式
     * @param animation         动画
     * @param id                id
     * @param flag              标签
     * @param container         容器
     * @param packageName       包名
     * @param selectionPosition 选中位置
     * @param resultCode        结果码
     * @param position          位置
     * @param toDestination     目标
     * @param contentId         内容ID
     */
    public static final void logClickEvent(String name, String fromSource, String category, String type, String text, String url, String style, String animation, String id, String flag, String container, String packageName, Integer selectionPosition, String resultCode, String position, String toDestination, String contentId) {
        String checkedName = name;
        // A null name does not throw here, unlike logTimedEvent. A null, blank or empty name turns
        // the whole call into a no-op, and nothing reaches the callback.
        if (!(checkedName == null || StringsKt.isBlank(checkedName))) {
            String nameText = checkedName;
            if (nameText.length() != 0) {
                Bundle bundle = new Bundle();
                bundle.putString("name_s", name);
                if (fromSource != null) {
                    bundle.putString("from_source_s", fromSource);
                }
                if (category != null) {
                    bundle.putString("category_s", category);
                }
                if (type != null) {
                    bundle.putString("type_s", type);
                }
                if (text != null) {
                    bundle.putString("text_s", text);
                }
                if (url != null) {
                    bundle.putString("url_s", url);
                }
                if (style != null) {
                    bundle.putString("style_s", style);
                }
                if (animation != null) {
                    bundle.putString("animation_s", animation);
                }
                if (id != null) {
                    bundle.putString("id_s", id);
                }
                if (flag != null) {
                    bundle.putString("flag_s", flag);
                }
                if (container != null) {
                    bundle.putString("container_s", container);
                }
                if (packageName != null) {
                    bundle.putString("package_s", packageName);
                }
                // selectionPosition is stored with putInt even though its key ends in _l, so a
                // reader must fetch selection_position_l as an int.
                if (selectionPosition != null) {
                    bundle.putInt("selection_position_l", selectionPosition.intValue());
                }
                if (resultCode != null) {
                    bundle.putString("result_code_s", resultCode);
                }
                if (position != null) {
                    bundle.putString("position_s", position);
                }
                if (toDestination != null) {
                    bundle.putString("to_destination_s", toDestination);
                }
                if (contentId != null) {
                    bundle.putString("content_id_s", contentId);
                }
                logEvent(67262581, bundle);
            }
        }
    }

    /**
     * Mask bits: 2 fromSource, 4 category, 8 fromPosition, 16 toPosition, 32 url, 64 type, 128
     * animation, 256 resultCode, 512 flag, 1024 action, 2048 packageName, 4096 toDestination, 8192
     * container, 16384 fromPositionX; the trailing Object is unused. The value 32766 sets all of
     * them and leaves only name, which is the mask logNameOnlyEvent passes.
     */
    public static void logPositionEvent$default(String name, String fromSource, String category, String fromPosition, String toPosition, String url, String type, String animation, String resultCode, String flag, String action, String packageName, String toDestination, String container, Long fromPositionX, int mask, Object unused) {
        logPositionEvent(name, (mask & 2) != 0 ? null : fromSource, (mask & 4) != 0 ? null : category, (mask & 8) != 0 ? null : fromPosition, (mask & 16) != 0 ? null : toPosition, (mask & 32) != 0 ? null : url, (mask & 64) != 0 ? null : type, (mask & 128) != 0 ? null : animation, (mask & 256) != 0 ? null : resultCode, (mask & 512) != 0 ? null : flag, (mask & 1024) != 0 ? null : action, (mask & 2048) != 0 ? null : packageName, (mask & 4096) != 0 ? null : toDestination, (mask & 8192) != 0 ? null : container, (mask & 16384) != 0 ? null : fromPositionX);
    }

    /**
     * 位置相关参数
     * 任务：__name,__from_source,__category,__from_position,__to_position
     *
     * @param fromSource   来源
     * @param name         任务
     * @param category     分类
     * @param fromPosition 出发点
     * @param toPosition   到达点
     * @param url          url
     * @param animation    动画
     * @param type         类型
     * @param resultCode   结果码
     * @param flag         标签
     * @param action       动作
     * @param packageName  包名
     * @param toDestination     目标
     * @param container    容器
     * @param fromPositionX 位置x
     */
    public static final void logPositionEvent(String name, String fromSource, String category, String fromPosition, String toPosition, String url, String type, String animation, String resultCode, String flag, String action, String packageName, String toDestination, String container, Long fromPositionX) {
        // A null name throws here; a blank or empty name is accepted and passed on.
        Intrinsics.checkNotNullParameter(name, "name");
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        if (fromSource != null) {
            bundle.putString("from_source_s", fromSource);
        }
        if (category != null) {
            bundle.putString("category_s", category);
        }
        if (fromPosition != null) {
            bundle.putString("from_position_s", fromPosition);
        }
        if (toPosition != null) {
            bundle.putString("to_position_s", toPosition);
        }
        if (url != null) {
            bundle.putString("url_s", url);
        }
        if (animation != null) {
            bundle.putString("animation_s", animation);
        }
        if (type != null) {
            bundle.putString("type_s", type);
        }
        if (resultCode != null) {
            bundle.putString("result_code_s", resultCode);
        }
        if (flag != null) {
            bundle.putString("flag_s", flag);
        }
        if (action != null) {
            bundle.putString("action_s", action);
        }
        if (packageName != null) {
            bundle.putString("package_s", packageName);
        }
        if (toDestination != null) {
            bundle.putString("to_destination_s", toDestination);
        }
        if (container != null) {
            bundle.putString("container_s", container);
        }
        if (fromPositionX != null) {
            // fromPositionX is stored as a long here. logCoordinates writes the same
            // from_position_x_l key as an int under the same event id, so a reader of that id sees
            // either type for the key.
            bundle.putLong("from_position_x_l", fromPositionX);
        }
        logEvent(67244405, bundle);
    }

    /**
     * 坐标埋点
     * 任务：__name,__from_position_x,__from_position_y
     *
     * @param name         任务
     * @param fromPositionX 位置x
     * @param fromPositionY 位置y
     */
    public static final void logCoordinates(String name, Integer fromPositionX, Integer fromPositionY) {
        // name is not checked, so a null name is stored as a null value under name_s. Both
        // coordinates may be absent, which leaves a Bundle holding name_s alone.
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        if (fromPositionX != null) {
            bundle.putInt("from_position_x_l", fromPositionX.intValue());
        }
        if (fromPositionY != null) {
            bundle.putInt("from_position_y_l", fromPositionY.intValue());
        }
        // Shares its event id with logPositionEvent.
        logEvent(67244405, bundle);
    }

    /**
     * Mask bits: 2 container, 4 contentId, 8 subClassId, 16 position, 32 fromSource, 64 sessionId,
     * 128 categoryId, 256 strategy, 512 contentType, 1024 flag, 2048 parterId, 4096 type. The
     * trailing Object is not read.
     */
    public static void logSessionEvent$default(String name, String container, String contentId, String subClassId, String position, String fromSource, String sessionId, String categoryId, String strategy, String contentType, String flag, String parterId, String type, int mask, Object unused) {
        logSessionEvent(name, (mask & 2) != 0 ? null : container, (mask & 4) != 0 ? null : contentId, (mask & 8) != 0 ? null : subClassId, (mask & 16) != 0 ? null : position, (mask & 32) != 0 ? null : fromSource, (mask & 64) != 0 ? null : sessionId, (mask & 128) != 0 ? null : categoryId, (mask & 256) != 0 ? null : strategy, (mask & 512) != 0 ? null : contentType, (mask & 1024) != 0 ? null : flag, (mask & 2048) != 0 ? null : parterId, (mask & 4096) != 0 ? null : type);
    }

    /**
     * 十三信息埋点
     * 任务：__name,__container,__content_id,__sub_class_id,__position,__from_source,__session_id,
     * __category_id,__strategy,__content_type,__flag,__parter_id,__type (84036981)
     *
     * @param name        任务
     * @param container   容器
     * @param contentId   内容ID
     * @param subClassId 二级类目Id
     * @param position    位置
     * @param fromSource  来源
     * @param sessionId   session id
     * @param categoryId  类目Id
     * @param strategy    策略
     * @param contentType 内容类型
     * @param flag        标签
     * @param parterId    parterId
     * @param type        类型
     */
    public static final void logSessionEvent(String name, String container, String contentId, String subClassId, String position, String fromSource, String sessionId, String categoryId, String strategy, String contentType, String flag, String parterId, String type) {
        // name is not checked: a null name is stored as a null value under name_s, and the event
        // is still passed on.
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        if (container != null) {
            bundle.putString("container_s", container);
        }
        if (contentId != null) {
            bundle.putString("content_id_s", contentId);
        }
        if (subClassId != null) {
            bundle.putString("sub_class_id_s", subClassId);
        }
        if (position != null) {
            bundle.putString("position_s", position);
        }
        if (fromSource != null) {
            bundle.putString("from_source_s", fromSource);
        }
        if (sessionId != null) {
            bundle.putString("session_id_s", sessionId);
        }
        if (categoryId != null) {
            bundle.putString("category_id_s", categoryId);
        }
        if (strategy != null) {
            bundle.putString("strategy_s", strategy);
        }
        if (contentType != null) {
            bundle.putString("content_type_s", contentType);
        }
        if (flag != null) {
            bundle.putString("flag_s", flag);
        }
        if (parterId != null) {
            bundle.putString("parter_id_s", parterId);
        }
        if (type != null) {
            bundle.putString("type_s", type);
        }

        // logTwelveFieldEventA writes the same keys except type_s and sends them under a different
        // event id.
        logEvent(84036981, bundle);
    }

    /**
     * Mask bits match logSessionEvent's up to 512. After that they differ: here 1024 is parterId
     * and 2048 is flag, because the two parameters come in the opposite order, and there is no
     * type parameter.
     */
    public static void logTwelveFieldEventA$default(String name, String container, String contentId, String subClassId, String position, String fromSource, String sessionId, String categoryId, String strategy, String contentType, String parterId, String flag, int mask, Object unused) {
        logTwelveFieldEventA(name, (mask & 2) != 0 ? null : container, (mask & 4) != 0 ? null : contentId, (mask & 8) != 0 ? null : subClassId, (mask & 16) != 0 ? null : position, (mask & 32) != 0 ? null : fromSource, (mask & 64) != 0 ? null : sessionId, (mask & 128) != 0 ? null : categoryId, (mask & 256) != 0 ? null : strategy, (mask & 512) != 0 ? null : contentType, (mask & 1024) != 0 ? null : parterId, (mask & 2048) != 0 ? null : flag);
    }

    /**
     * 十二信息埋点
     * 任务：__name,__container,__content_id,__sub_class_id,__position,__from_source,__session_id,__category_id,
     * __strategy,__content_type,__parter_id,__flag (84037237)
     *
     * @param name        任务
     * @param container   容器
     * @param contentId   内容ID
     * @param subClassId 二级类目Id
     * @param position    位置
     * @param fromSource  来源
     * @param sessionId   session id
     * @param categoryId  类目Id
     * @param strategy    策略
     * @param contentType 内容类型
     * @param parterId    parterId
     * @param flag        标签
     */
    public static final void logTwelveFieldEventA(String name, String container, String contentId, String subClassId, String position, String fromSource, String sessionId, String categoryId, String strategy, String contentType, String parterId, String flag) {
        // As in logSessionEvent, name is written unchecked, null included.
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        if (container != null) {
            bundle.putString("container_s", container);
        }
        if (contentId != null) {
            bundle.putString("content_id_s", contentId);
        }
        if (subClassId != null) {
            bundle.putString("sub_class_id_s", subClassId);
        }
        if (position != null) {
            bundle.putString("position_s", position);
        }
        if (fromSource != null) {
            bundle.putString("from_source_s", fromSource);
        }
        if (sessionId != null) {
            bundle.putString("session_id_s", sessionId);
        }
        if (categoryId != null) {
            bundle.putString("category_id_s", categoryId);
        }
        if (strategy != null) {
            bundle.putString("strategy_s", strategy);
        }
        if (contentType != null) {
            bundle.putString("content_type_s", contentType);
        }
        if (parterId != null) {
            bundle.putString("parter_id_s", parterId);
        }
        if (flag != null) {
            bundle.putString("flag_s", flag);
        }
        logEvent(84037237, bundle);
    }

    /**
     * Mask bits: 2 id, 4 fileSize, 8 take, 16 fromSource, 32 resultCode, 64 resultInfo, 128
     * fileType, 256 linkAddress, 512 text, 1024 retryNum, 2048 refUrl, 4096 action. The trailing
     * Object is not read.
     */
    public static void logFileEvent$default(String name, String id, Long fileSize, Long take, String fromSource, String resultCode, String resultInfo, String fileType, String linkAddress, String text, Integer retryNum, String refUrl, String action, int mask, Object unused) {
        logFileEvent(name, (mask & 2) != 0 ? null : id, (mask & 4) != 0 ? null : fileSize, (mask & 8) != 0 ? null : take, (mask & 16) != 0 ? null : fromSource, (mask & 32) != 0 ? null : resultCode, (mask & 64) != 0 ? null : resultInfo, (mask & 128) != 0 ? null : fileType, (mask & 256) != 0 ? null : linkAddress, (mask & 512) != 0 ? null : text, (mask & 1024) != 0 ? null : retryNum, (mask & 2048) != 0 ? null : refUrl, (mask & 4096) != 0 ? null : action);
    }

    /**
     * 文件相关埋点
     * 任务：__name,__id,__file_size,__take,__from_source,__result_code,__result_info,__file_type,__link_address,__text,
     * __retry_num,__ref_url,__action
     *
     * @param name        任务
     * @param id          id
     * @param fileSize    文件大小
     * @param take        耗时
     * @param fromSource 来源
     * @param resultCode  结果码
     * @param resultInfo  结果信息
     * @param fileType    文件类型
     * @param linkAddress 链接地址
     * @param text        文案
     * @param retryNum    重试次数
     * @param refUrl      引用url
     * @param action      动作
     */
    public static final void logFileEvent(String name, String id, Long fileSize, Long take, String fromSource, String resultCode, String resultInfo, String fileType, String linkAddress, String text, Integer retryNum, String refUrl, String action) {
        // name is written unchecked, so a null name still produces an event, with a null name_s.
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        if (id != null) {
            bundle.putString("id_s", id);
        }
        if (fileSize != null) {
            // fileSize and take are stored as longs. retryNum below is stored with putInt despite
            // its _l suffix, so it must be read as an int.
            bundle.putLong("file_size_l", fileSize.longValue());
        }
        if (take != null) {
            bundle.putLong("take_l", take.longValue());
        }
        if (fromSource != null) {
            bundle.putString("from_source_s", fromSource);
        }
        if (resultCode != null) {
            bundle.putString("result_code_s", resultCode);
        }
        if (resultInfo != null) {
            bundle.putString("result_info_s", resultInfo);
        }
        if (fileType != null) {
            bundle.putString("file_type_s", fileType);
        }
        if (linkAddress != null) {
            bundle.putString("link_address_s", linkAddress);
        }
        if (text != null) {
            bundle.putString("text_s", text);
        }
        if (retryNum != null) {
            bundle.putInt("retry_num_l", retryNum.intValue());
        }
        if (refUrl != null) {
            bundle.putString("ref_url_s", refUrl);
        }
        if (action != null) {
            bundle.putString("action_s", action);
        }
        logEvent(67240821, bundle);
    }

    /**
     * Mask bits: 2 fromSource, 4 contentId, 8 guideContainer. For example, 12 nulls the last two
     * and keeps name and fromSource.
     */
    public static void logGuideShowEvent$default(String name, String fromSource, String contentId, String guideContainer, int mask, Object unused) {
        logGuideShowEvent(name, (mask & 2) != 0 ? null : fromSource, (mask & 4) != 0 ? null : contentId, (mask & 8) != 0 ? null : guideContainer);
    }

    /**
     * guideShow(展示)
     * 任务：__guide_show_name
     *
     * @param name           任务
     * @param fromSource    来源
     * @param contentId    contentId
     * @param guideContainer 引导容器
     */
    public static final void logGuideShowEvent(String name, String fromSource, String contentId, String guideContainer) {
        // TextUtils.isEmpty is true for null and for an empty string, so either drops the event; a
        // string of spaces is not empty and is still sent.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        Bundle bundle = new Bundle();
        // The name goes under guide_show_name_s, not name_s, so guide show events carry no name_s
        // key.
        bundle.putString("guide_show_name_s", name);
        if (fromSource != null) {
            bundle.putString("from_source_s", fromSource);
        }
        if (contentId != null) {
            bundle.putString("content_id_s", contentId);
        }
        if (guideContainer != null) {
            bundle.putString("guide_container_s", guideContainer);
        }
        logEvent(84017525, bundle);
    }

    /**
     * Mask bits: 2 fromSource, 4 contentId, 8 guideClickName, 16 guideContainer. The trailing
     * Object is not read.
     */
    public static void logGuideClickEvent$default(String name, String fromSource, String contentId, String guideClickName, String guideContainer, int mask, Object unused) {
        logGuideClickEvent(name, (mask & 2) != 0 ? null : fromSource, (mask & 4) != 0 ? null : contentId, (mask & 8) != 0 ? null : guideClickName, (mask & 16) != 0 ? null : guideContainer);
    }

    /**
     * guideClick(点击)
     * 任务：__guide_show_name
     *
     * @param name           任务
     * @param fromSource    来源
     * @param contentId    contentId
     * @param guideClickName 引导点击名称
     * @param guideContainer 引导容器
     */
    public static final void logGuideClickEvent(String name, String fromSource, String contentId, String guideClickName, String guideContainer) {
        // Same early return as logGuideShowEvent: a null or empty name drops the click, while a
        // blank one is kept.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        Bundle bundle = new Bundle();
        // Uses the guide_show_name_s key of logGuideShowEvent for the name. The click label
        // travels separately under guide_click_name_s.
        bundle.putString("guide_show_name_s", name);
        if (fromSource != null) {
            bundle.putString("from_source_s", fromSource);
        }
        if (contentId != null) {
            bundle.putString("content_id_s", contentId);
        }
        if (guideClickName != null) {
            bundle.putString("guide_click_name_s", guideClickName);
        }
        if (guideContainer != null) {
            bundle.putString("guide_container_s", guideContainer);
        }
        // Goes through logEventInternal and so reaches the callback's onEventDefault rather than
        // onEvent; every other full method here ends in logEvent.
        logEventInternal(84024949, bundle);
    }

    /**
     * Mask bits: 2 contentId, 4 contentType, 8 categoryId, 16 subClassId, 32 fromSource, 64
     * strategy, 128 type, 256 flag, 512 toDestination, 1024 parterId. The trailing Object is not
     * read.
     */
    public static void logContentEvent$default(String name, String contentId, String contentType, String categoryId, String subClassId, String fromSource, String strategy, String type, String flag, String toDestination, String parterId, int mask, Object unused) {
        logContentEvent(name, (mask & 2) != 0 ? null : contentId, (mask & 4) != 0 ? null : contentType, (mask & 8) != 0 ? null : categoryId, (mask & 16) != 0 ? null : subClassId, (mask & 32) != 0 ? null : fromSource, (mask & 64) != 0 ? null : strategy, (mask & 128) != 0 ? null : type, (mask & 256) != 0 ? null : flag, (mask & 512) != 0 ? null : toDestination, (mask & 1024) != 0 ? null : parterId);
    }

    /**
     * 任务：__name,__content_id,__content_type,__category_id,__from_source,__strategy,__sub_class_id,__flag,
     * __to_destination,__parter_id
     *
     * @param name         任务
     * @param contentId    内容ID
     * @param contentType  内容类型
     * @param categoryId   类目Id
     * @param subClassId 写入category_id_s，非空时覆盖categoryId
     * @param fromSource   来源
     * @param strategy     策略
     * @param type         写入sub_class_id_s
     * @param flag         标签
     * @param toDestination 目标
     * @param parterId     parterId
     */
    public static final void logContentEvent(String name, String contentId, String contentType, String categoryId, String subClassId, String fromSource, String strategy, String type, String flag, String toDestination, String parterId) {
        // name is written unchecked, so a null name is stored as a null value.
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        if (contentId != null) {
            bundle.putString("content_id_s", contentId);
        }
        if (contentType != null) {
            bundle.putString("content_type_s", contentType);
        }
        if (categoryId != null) {
            bundle.putString("category_id_s", categoryId);
        }
        // For example, categoryId "c1" with subClassId "s2" leaves category_id_s as "s2", because
        // this putString replaces the earlier one. With subClassId null, the value stays "c1".
        if (subClassId != null) {
            bundle.putString("category_id_s", subClassId);
        }
        if (fromSource != null) {
            bundle.putString("from_source_s", fromSource);
        }
        if (strategy != null) {
            bundle.putString("strategy_s", strategy);
        }
        if (type != null) {
            bundle.putString("sub_class_id_s", type);
        }
        if (flag != null) {
            bundle.putString("flag_s", flag);
        }
        if (toDestination != null) {
            bundle.putString("to_destination_s", toDestination);
        }
        if (parterId != null) {
            bundle.putString("parter_id_s", parterId);
        }
        logEvent(67287925, bundle);
    }

    /**
     * 结果码埋点
     * 1.result_code_s
     * 2.text_s
     *
     * @param name 任务
     * @param resultCode 返回码
     * @param text 文案
     */
    public static final void logResultCodeEvent(String name, Integer resultCode, String text) {
        // Only a null name returns early. An empty or blank name is still sent, unlike in
        // logGuideShowEvent, where an empty name is dropped.
        if (name == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        if (resultCode != null) {
            // The code is converted to decimal text, so 404 is sent as the string "404" under
            // result_code_s and must be read with getString.
            bundle.putString("result_code_s", String.valueOf(resultCode.intValue()));
        }
        if (text != null) {
            bundle.putString("text_s", text);
        }
        logEvent(67247477, bundle);
    }

    /**
     * 页面跳转埋点
     *
     * @param fromSource   来源
     * @param type        类型
     * @param text        文案
     * @param toDestination 目标
     */
    public static final void logDestinationEvent(String fromSource, String type, String text, String toDestination) {
        // Carries no name key at all. When every argument is null, the empty Bundle is still
        // passed to logEvent.
        Bundle bundle = new Bundle();
        if (fromSource != null) {
            bundle.putString("from_source_s", fromSource);
        }
        if (type != null) {
            bundle.putString("type_s", type);
        }
        if (text != null) {
            bundle.putString("text_s", text);
        }
        if (toDestination != null) {
            bundle.putString("to_destination_s", toDestination);
        }
        logEvent(67241845, bundle);
    }

    /**
     * Central dispatch for every full method except logGuideClickEvent. A null Bundle throws here,
     * while a null callback silently drops the event.
     */
    public static final void logEvent(int eventId, Bundle bundle) {
        Intrinsics.checkNotNullParameter(bundle, "bundle");
        EditorAppHelper.EditorAppCallback callback = EditorAppHelper.getCallback();
        // The callback is fetched on each call rather than kept, so a callback that becomes
        // available later takes effect from the next event on.
        if (callback != null) {
            callback.onEvent(eventId, bundle);
        }
    }

    /**
     * Works like logEvent but calls onEventDefault and has no not-null check on the Bundle. Its
     * one caller, logGuideClickEvent, passes a freshly built Bundle.
     */
    private static final void logEventInternal(int eventId, Bundle bundle) {
        EditorAppHelper.EditorAppCallback callback = EditorAppHelper.getCallback();
        if (callback != null) {
            callback.onEventDefault(eventId, bundle);
        }
    }

    /**
     * Mask 2046 sets bits 2 through 1024 of logTimedEvent$default, so every optional field is
     * nulled and the Bundle carries name_s alone.
     */
    public static final void logSimpleEvent(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        logTimedEvent$default(name, null, null, null, null, null, null, null, null, null, null, 2046, null);
    }

    /**
     * 2044 is 2046 minus bit 2, so fromSource is kept and every later field is nulled.
     */
    public static final void logNamedEvent(String name, String fromSource) {
        Intrinsics.checkNotNullParameter(name, "name");
        logTimedEvent$default(name, fromSource, null, null, null, null, null, null, null, null, null, 2044, null);
    }

    /**
     * 7168 = 1024 + 2048 + 4096, which nulls retryNum, refUrl and action and keeps name and the
     * nine fields after it. name is not checked on this path.
     */
    public static final void logDurationEvent(String name, String id, Long fileSize, Long take, String fromSource, String resultCode, String resultInfo, String fileType, String linkAddress, String text) {
        logFileEvent$default(name, id, fileSize, take, fromSource, resultCode, resultInfo, fileType, linkAddress, text, null, null, null, 7168, null);
    }

    /**
     * 1984 = 64 + 128 + 256 + 512 + 1024, which nulls duration, container, flag, interval and
     * contentId, so name through style pass through.
     */
    public static final void logSixFieldEventA(String name, String fromSource, String type, String text, String animation, String style) {
        Intrinsics.checkNotNullParameter(name, "name");
        logTimedEvent$default(name, fromSource, type, text, animation, style, null, null, null, null, null, 1984, null);
    }

    /**
     * 1792 = 256 + 512 + 1024 nulls flag, interval and contentId.
     */
    public static final void logTimedFieldEvent(String name, String fromSource, String type, String text, String animation, String style, Long duration, String container) {
        Intrinsics.checkNotNullParameter(name, "name");
        logTimedEvent$default(name, fromSource, type, text, animation, style, duration, container, null, null, null, 1792, null);
    }

    /**
     * 1536 = 512 + 1024 nulls interval and contentId.
     */
    public static final void logTimedFieldEventB(String name, String fromSource, String type, String text, String animation, String style, Long duration, String container, String flag) {
        Intrinsics.checkNotNullParameter(name, "name");
        logTimedEvent$default(name, fromSource, type, text, animation, style, duration, container, flag, null, null, 1536, null);
    }

    /**
     * 1024 nulls contentId only, so every other field passes through.
     */
    public static final void logTimedFieldEventC(String name, String fromSource, String type, String text, String animation, String style, Long duration, String container, String flag, Long interval) {
        Intrinsics.checkNotNullParameter(name, "name");
        logTimedEvent$default(name, fromSource, type, text, animation, style, duration, container, flag, interval, null, 1024, null);
    }

    /**
     * 130944 = 131072 − 128, the sum of bits 128 through 65536, so animation and everything after
     * it are nulled, and style is the last field kept. A null or blank name drops the event in
     * logClickEvent.
     */
    public static final void logSixFieldEvent(String name, String fromSource, String category, String type, String text, String url, String style) {
        logClickEvent$default(name, fromSource, category, type, text, url, style, null, null, null, null, null, null, null, null, null, null, 130944, null);
    }

    /**
     * 32512 = 32768 − 256, the sum of bits 256 through 16384, which nulls resultCode through
     * fromPositionX.
     */
    public static final void logSevenFieldEventA(String name, String fromSource, String category, String fromPosition, String toPosition, String url, String type, String animation) {
        Intrinsics.checkNotNullParameter(name, "name");
        logPositionEvent$default(name, fromSource, category, fromPosition, toPosition, url, type, animation, null, null, null, null, null, null, null, 32512, null);
    }

    /**
     * 32256 = 32768 − 512 nulls flag through fromPositionX, so resultCode is kept.
     */
    public static final void logEightFieldEvent(String name, String fromSource, String category, String fromPosition, String toPosition, String url, String type, String animation, String resultCode) {
        Intrinsics.checkNotNullParameter(name, "name");
        logPositionEvent$default(name, fromSource, category, fromPosition, toPosition, url, type, animation, resultCode, null, null, null, null, null, null, 32256, null);
    }

    /**
     * 130048 = 131072 − 1024 nulls container through contentId.
     */
    public static final void logNineFieldEvent(String name, String fromSource, String category, String type, String text, String url, String style, String animation, String id, String flag) {
        logClickEvent$default(name, fromSource, category, type, text, url, style, animation, id, flag, null, null, null, null, null, null, null, 130048, null);
    }

    /**
     * 98304 = 32768 + 65536 nulls toDestination and contentId and keeps the rest.
     */
    public static final void logResultFieldEvent(String name, String fromSource, String category, String type, String text, String url, String style, String animation, String id, String flag, String container, String packageName, Integer selectionPosition, String resultCode, String position) {
        logClickEvent$default(name, fromSource, category, type, text, url, style, animation, id, flag, container, packageName, selectionPosition, resultCode, position, null, null, 98304, null);
    }

    /**
     * 16384 nulls fromPositionX only.
     */
    public static final void logTwelveFieldEvent(String name, String fromSource, String category, String fromPosition, String toPosition, String url, String type, String animation, String resultCode, String flag, String action, String packageName, String toDestination, String container) {
        Intrinsics.checkNotNullParameter(name, "name");
        logPositionEvent$default(name, fromSource, category, fromPosition, toPosition, url, type, animation, resultCode, flag, action, packageName, toDestination, container, null, 16384, null);
    }

    /**
     * 32766 nulls every optional field of logPositionEvent, leaving name_s alone; unlike
     * logSimpleEvent, the event goes under logPositionEvent's event id.
     */
    public static final void logNameOnlyEvent(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        logPositionEvent$default(name, null, null, null, null, null, null, null, null, null, null, null, null, null, null, 32766, null);
    }

    /**
     * 131068 = 131070 − 2, so fromSource is the only field kept beside name. A null or blank name
     * drops the event.
     */
    public static final void logNameSourceEvent(String name, String fromSource) {
        logClickEvent$default(name, fromSource, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, 131068, null);
    }

    /**
     * 2016 = 2048 − 32 nulls style through contentId.
     */
    public static final void logFiveFieldEvent(String name, String fromSource, String type, String text, String animation) {
        Intrinsics.checkNotNullParameter(name, "name");
        logTimedEvent$default(name, fromSource, type, text, animation, null, null, null, null, null, null, 2016, null);
    }

    /**
     * 32640 = 32768 − 128 nulls animation through fromPositionX.
     */
    public static final void logSevenFieldEvent(String name, String fromSource, String category, String fromPosition, String toPosition, String url, String type) {
        Intrinsics.checkNotNullParameter(name, "name");
        logPositionEvent$default(name, fromSource, category, fromPosition, toPosition, url, type, null, null, null, null, null, null, null, null, 32640, null);
    }

    /**
     * In logContentEvent$default's bits, 1792 = 256 + 512 + 1024, which nulls flag, toDestination
     * and parterId. name is not checked on this path.
     */
    public static final void logEightFieldEventB(String name, String fromSource, String category, String type, String text, String url, String style, String animation) {
        logContentEvent$default(name, fromSource, category, type, text, url, style, animation, null, null, null, 1792, null);
    }

    /**
     * 1536 = 512 + 1024 nulls toDestination and parterId in logContentEvent$default's order.
     */
    public static final void logNineFieldEventB(String name, String fromSource, String category, String type, String text, String url, String style, String animation, String id) {
        logContentEvent$default(name, fromSource, category, type, text, url, style, animation, id, null, null, 1536, null);
    }

    /**
     * 31744 = 32768 − 1024 nulls action through fromPositionX.
     */
    public static final void logTenFieldEvent(String name, String fromSource, String category, String fromPosition, String toPosition, String url, String type, String animation, String resultCode, String flag) {
        Intrinsics.checkNotNullParameter(name, "name");
        logPositionEvent$default(name, fromSource, category, fromPosition, toPosition, url, type, animation, resultCode, flag, null, null, null, null, null, 31744, null);
    }

    /**
     * 129024 = 131072 − 2048 nulls packageName through contentId, so container is the last field
     * kept.
     */
    public static final void logElevenFieldEvent(String name, String fromSource, String category, String type, String text, String url, String style, String animation, String id, String flag, String container) {
        logClickEvent$default(name, fromSource, category, type, text, url, style, animation, id, flag, container, null, null, null, null, null, null, 129024, null);
    }

    /**
     * 4096 nulls type in logSessionEvent$default, so no type_s is written.
     */
    public static final void logTwelveFieldEventB(String name, String container, String contentId, String subClassId, String position, String fromSource, String sessionId, String categoryId, String strategy, String contentType, String flag, String parterId) {
        logSessionEvent$default(name, container, contentId, subClassId, position, fromSource, sessionId, categoryId, strategy, contentType, flag, parterId, null, 4096, null);
    }

    /**
     * 24576 = 8192 + 16384 nulls container and fromPositionX.
     */
    public static final void logThirteenFieldEvent(String name, String fromSource, String category, String fromPosition, String toPosition, String url, String type, String animation, String resultCode, String flag, String action, String packageName, String toDestination) {
        Intrinsics.checkNotNullParameter(name, "name");
        logPositionEvent$default(name, fromSource, category, fromPosition, toPosition, url, type, animation, resultCode, flag, action, packageName, toDestination, null, null, 24576, null);
    }

    /**
     * 12 = 4 + 8 nulls contentId and guideContainer. A null or empty name drops the event in
     * logGuideShowEvent.
     */
    public static final void logPairEvent(String name, String fromSource) {
        logGuideShowEvent$default(name, fromSource, null, null, 12, null);
    }

    /**
     * 2040 = 2048 − 8 nulls text through contentId.
     */
    public static final void logTripleEvent(String name, String fromSource, String type) {
        Intrinsics.checkNotNullParameter(name, "name");
        logTimedEvent$default(name, fromSource, type, null, null, null, null, null, null, null, null, 2040, null);
    }

    /**
     * 2032 = 2048 − 16 nulls animation through contentId.
     */
    public static final void logQuadEvent(String name, String fromSource, String type, String text) {
        Intrinsics.checkNotNullParameter(name, "name");
        logTimedEvent$default(name, fromSource, type, text, null, null, null, null, null, null, null, 2032, null);
    }

    /**
     * 131040 = 131072 − 32 nulls url through contentId.
     */
    public static final void logFiveFieldEventB(String name, String fromSource, String category, String type, String text) {
        logClickEvent$default(name, fromSource, category, type, text, null, null, null, null, null, null, null, null, null, null, null, null, 131040, null);
    }

    /**
     * 30720 = 32768 − 2048 nulls packageName through fromPositionX.
     */
    public static final void logElevenFieldEventC(String name, String fromSource, String category, String fromPosition, String toPosition, String url, String type, String animation, String resultCode, String flag, String action) {
        Intrinsics.checkNotNullParameter(name, "name");
        logPositionEvent$default(name, fromSource, category, fromPosition, toPosition, url, type, animation, resultCode, flag, action, null, null, null, null, 30720, null);
    }

    /**
     * 131064 = 131072 − 8 nulls type and everything after it.
     */
    public static final void logTripleEventB(String name, String fromSource, String category) {
        logClickEvent$default(name, fromSource, category, null, null, null, null, null, null, null, null, null, null, null, null, null, null, 131064, null);
    }

    /**
     * 131056 = 131072 − 16 nulls text and everything after it.
     */
    public static final void logQuadEventB(String name, String fromSource, String category, String type) {
        logClickEvent$default(name, fromSource, category, type, null, null, null, null, null, null, null, null, null, null, null, null, null, 131056, null);
    }

    /**
     * 6144 = 2048 + 4096 nulls parterId and type in logSessionEvent$default's order.
     */
    public static final void logElevenFieldEventD(String name, String container, String contentId, String subClassId, String position, String fromSource, String sessionId, String categoryId, String strategy, String contentType, String flag) {
        logSessionEvent$default(name, container, contentId, subClassId, position, fromSource, sessionId, categoryId, strategy, contentType, flag, null, null, 6144, null);
    }

    /**
     * 32760 = 32768 − 8 nulls fromPosition and every later field of logPositionEvent.
     */
    public static final void logTripleEventC(String name, String fromSource, String type) {
        Intrinsics.checkNotNullParameter(name, "name");
        logPositionEvent$default(name, fromSource, type, null, null, null, null, null, null, null, null, null, null, null, null, 32760, null);
    }

    /**
     * 16 nulls guideContainer. The event then reaches onEventDefault through logGuideClickEvent.
     */
    public static final void logQuadEventC(String name, String fromSource, String contentId, String guideClickName) {
        logGuideClickEvent$default(name, fromSource, contentId, guideClickName, null, 16, null);
    }

    /**
     * 2048 is flag in logTwelveFieldEventA's order, so flag is nulled and parterId is kept.
     */
    public static final void logElevenFieldEventE(String name, String container, String contentId, String subClassId, String position, String fromSource, String sessionId, String categoryId, String strategy, String contentType, String parterId) {
        logTwelveFieldEventA$default(name, container, contentId, subClassId, position, fromSource, sessionId, categoryId, strategy, contentType, parterId, null, 2048, null);
    }

    /**
     * 8 nulls guideContainer, keeping fromSource and contentId.
     */
    public static final void logTripleEventD(String name, String fromSource, String contentId) {
        logGuideShowEvent$default(name, fromSource, contentId, null, 8, null);
    }

}
