/*
 * Keeps one shared registry that maps each content class's ABCMessageTag action name to that
 * class, and converts message content to and from JSON through the serializer class the tag names.
 * The constructor builds a Gson with a user-info converter and a String adapter, then registers
 * six built-in content types. handleMessage picks a direction: content present means serialize
 * outward into raw, objName and searchable word; otherwise objName plus raw is deserialized
 * through the registry. System conversations that have raw but no objName are parsed by a
 * serializer created on first use and cached.
 */
package com.norletia.im.core.im;

import android.text.TextUtils;

import com.norletia.im.annotation.ABCMessageTag;
import com.norletia.im.core.message.content.ABCMessageContent;
import com.norletia.im.core.message.content.ABCSystemMsgContent;
import com.norletia.im.core.message.plug.ABCAudioMessage;
import com.norletia.im.core.message.plug.ABCGroupNotification;
import com.norletia.im.core.message.plug.ABCGroupNotificationSerializationMsg;
import com.norletia.im.core.message.plug.ABCImageMessage;
import com.norletia.im.core.message.plug.ABCRecallMessage;
import com.norletia.im.core.message.plug.ABCTextMessage;
import com.norletia.im.core.message.plug.ABCVideoMessage;
import com.norletia.im.core.message.system.ABCMessage;
import com.norletia.im.core.message.system.ABCRoomMessage;
import com.norletia.im.core.message.system.ABCSerializationMsg;
import com.norletia.im.core.message.system.ConversationType;
import com.norletia.im.mo.ABCUserInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;

import org.norletia.common.util.util.ALog;

/**
 * 消息操作
 */
public class ABCMessageHolder {


    /**
     * Holder-class idiom: the JVM creates the instance on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    static class MessageHolderInstance {
        static final ABCMessageHolder instance = new ABCMessageHolder();
    }

    public Gson getGson() {
        return gson;
    }

    private GsonBuilder gsonBuilder;

    private Gson gson;

    /**
     * Parses straight into the given type with the configured Gson, without consulting the
     * registry or the serializer named in the tag.
     */
    public ABCMessageContent convertToEntityProperty(String raw, Class<? extends ABCMessageContent> type) {
        return getGson().fromJson(raw, type);
    }

    public static ABCMessageHolder getInstance() {
        return MessageHolderInstance.instance;
    }

    /**
     * Keyed by actionName; registering a second class with the same action name replaces the
     * first.
     */
    private Map<String, Class<? extends ABCMessageContent>> msgRegisterData;

    /**
     * 默认的消息的反序列化
     */
    private ABCDefaultMsgSerialization defaultMsgSerialization;

    /**
     * 群的序列化对象
     */
    private ABCGroupNotificationSerializationMsg groupMessageSerialization;

    /**
     * 系统消息的序列化对象，首次使用时创建
     */
    private ABCDefaultMsgSerialization systemMessageSerialization;

    private ABCMessageHolder() {
        gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(ABCUserInfo.class, new ABCUserInfoConverter());
        gsonBuilder.registerTypeHierarchyAdapter(String.class, new StringNullAdapter());
        gson = gsonBuilder.create();
        // The map must exist before the registerMessageType calls below, because synchronizing on
        // a null map throws NullPointerException.
        msgRegisterData = new HashMap<>();
        defaultMsgSerialization = new ABCDefaultMsgSerialization();
        // 统一注册集成属于插件的信息
        registerMessageType(ABCTextMessage.class);
        registerMessageType(ABCAudioMessage.class);
        registerMessageType(ABCGroupNotification.class);
        registerMessageType(ABCImageMessage.class);
        registerMessageType(ABCRecallMessage.class);
        registerMessageType(ABCVideoMessage.class);

    }

    /**
     * 按 message 注解注册消息类型
     *
     * @param messageClass
     */
    public void registerMessageType(Class<? extends ABCMessageContent> messageClass) {
        if (messageClass == null) {
            return;
        }
        // A class with no ABCMessageTag is skipped without error.
        ABCMessageTag newTag = messageClass.getAnnotation(ABCMessageTag.class);
        if (newTag != null) {
            synchronized (msgRegisterData) {
                msgRegisterData.put(newTag.actionName(), messageClass);
            }
        }
    }

    /**
     * 把json 串序列化转化为对象
     *
     * @param objName
     * @param raw
     * @return
     */
    public ABCMessageContent convertToEntityProperty(String objName, String raw) {
        // An objName that was never registered yields null, and callers store that null as the
        // message content.
        if (msgRegisterData.containsKey(objName)) {
            Class<? extends ABCMessageContent> msgClass = msgRegisterData.get(objName);
            ABCMessageTag tag = msgClass.getAnnotation(ABCMessageTag.class);
            Class<? extends ABCSerializationMsg> serializationMsgClass = tag.serializationMessage();
            // Classes are compared by name: when the tag names the default serializer, the shared
            // instance is reused; any other serializer is created fresh on each call through its
            // no-argument constructor.
            if (serializationMsgClass.getName().equals(defaultMsgSerialization.getClass().getName())) {
                return defaultMsgSerialization.unConvertMessage(raw, msgClass);
            } else {
                try {
                    // Only instantiation failures are caught, and they fall back to default
                    // parsing into the base ABCMessageContent; exceptions thrown by
                    // unConvertMessage itself propagate.
                    ABCSerializationMsg serializationMsg = serializationMsgClass.newInstance();
                    return serializationMsg.unConvertMessage(raw, msgClass);
                } catch (InstantiationException | IllegalAccessException e) {
                }
                // 都没有匹配到的情况 处理为ABCMessageContent
                return defaultMsgSerialization.unConvertMessage(raw, ABCMessageContent.class);
            }
        }
        return null;
    }


    /**
     * 把对象处理为 json 串属性
     *
     * @param content
     * @return
     */
    public String convertToJsonProperty(ABCMessageContent content) {
        // Precondition: content is non-null and its class carries ABCMessageTag, or
        // tag.serializationMessage() throws NullPointerException.
        Class<? extends ABCMessageContent> messageClass = content.getClass();
        ABCMessageTag tag = messageClass.getAnnotation(ABCMessageTag.class);

        Class<? extends ABCSerializationMsg> serializationMsgClass = tag.serializationMessage();
        if (serializationMsgClass.getName().equals(defaultMsgSerialization.getClass().getName())) {
            return defaultMsgSerialization.convertMessage(content);
        } else {
            try {
                ABCSerializationMsg serializationMsg = serializationMsgClass.newInstance();
                return serializationMsg.convertMessage(content);
            } catch (InstantiationException | IllegalAccessException e) {
            }
        }
        // Reached only when a custom serializer cannot be instantiated, so raw becomes an empty
        // string.
        return "";
    }

    /**
     * 解析房间消息的内容
     *
     * @param message
     */
    public void handleRoomMessage(ABCRoomMessage message) {
        if (!TextUtils.isEmpty(message.getObjName())) {
            message.setMessageContent(getInstance().convertToEntityProperty(message.getObjName(), message.getRaw()));
        }
    }

    /**
     * 在消息内容与 json 串之间相互转换
     *
     * @param message
     * @return 消息内容的注解，无法解析时为 null
     */
    public ABCMessageTag handleMessage(ABCMessage message) {
        // Example: a message holding an ABCTextMessage gets raw JSON, objName set to that class's
        // action name and the content's searchable word, and the tag is returned.
        ABCMessageTag newTag = null;
        if (message.getMessageContent() != null) {
            newTag = message.getMessageContent().getClass().getAnnotation(ABCMessageTag.class);
            message.setRaw(getInstance().convertToJsonProperty(message.getMessageContent()));
            message.setObjName(newTag.actionName());
            message.setSearchableWord(message.getMessageContent().getSearchableWord());
            return newTag;

        } else if (!TextUtils.isEmpty(message.getObjName())) {
            // An unregistered objName sets content to null, and the method then falls through and
            // returns null.
            message.setMessageContent(getInstance().convertToEntityProperty(message.getObjName(), message.getRaw()));
            if (message.getMessageContent() != null) {
                message.setSearchableWord(message.getMessageContent().getSearchableWord());
                return message.getMessageContent().getClass().getAnnotation(ABCMessageTag.class);
            }
        } else if (!TextUtils.isEmpty(message.getRaw()) && message.getConversationType() == ConversationType.SYSTEM) {
            message.setMessageContent(getSystemMessageContent(message.getRaw()));
        }
        return newTag;
    }

    //处理系统消息内容
    public ABCMessageContent getSystemMessageContent(String raw) {
        // When ABCIMClient supplies no system class, nothing is parsed and null is returned.
        Class systemClass = ABCIMClient.getSystemMessage();
        if (null != systemClass) {
            // Created once and cached; later calls reuse it even if the client's configured
            // serialization class changes.
            if (systemMessageSerialization == null) {
                try {
                    if (ABCIMClient.getSystemSerialization() != null) {
                        // The configured class must extend ABCDefaultMsgSerialization, as
                        // ABCSystemMessageSerialization does; a failed cast or construction is
                        // caught, the field stays null and the next call tries again.
                        systemMessageSerialization = (ABCDefaultMsgSerialization) ABCIMClient.getSystemSerialization().newInstance();
                    } else {
                        systemMessageSerialization = new ABCDefaultMsgSerialization();
                    }
                } catch (Exception e) {
                    //日志
                    ALog.dTag("zc", "systemMessageSerialization 必须需要空的构造方法");
                    return null;
                }
            }

            // The cast is outside the try, so a serializer returning another content type throws
            // ClassCastException here.
            return (ABCSystemMsgContent) systemMessageSerialization.unConvertMessage(raw, systemClass);
        }
        return null;
    }


}
