/*
 * Singleton that connects the chat kit's extended message types to the IM client and their bubble
 * providers to one shared view config, then initialises IMUtil. init registers each content class
 * with ABCIMClient and each provider with the ABCHolderConfig that getViewConfig returns, so list
 * code reading that config sees whatever init added. Calling init again repeats every
 * registration.
 */
package com.norletia.imkit;

import com.norletia.im.core.im.ABCIMClient;
import com.norletia.imkit.plug.ABCEventMessage;
import com.norletia.imkit.plug.message.ABCBigWeiKeMessage;
import com.norletia.imkit.plug.message.ABCCourseWareMessage;
import com.norletia.imkit.plug.message.ABCMicroTalkMessage;
import com.norletia.imkit.plug.message.ABCShareItemMessage;
import com.norletia.imkit.plug.message.ABCSmallWeiKeMessage;
import com.norletia.imkit.plug.message.ABCWeiKeSectionMessage;
import com.norletia.imkit.plug.message.ABCWhiteBoardMessage;
import com.norletia.imkit.plug.provider.ABCGroupNotifyProvider;
import com.norletia.imkit.plug.provider.ABCCardProvider;
import com.norletia.imkit.plug.provider.ABCTextProvider;
import com.norletia.imkit.plug.provider.ABCWeiKeSectionProvider;
import com.norletia.imkit.plug.provider.ABCWhiteBoardProvider;
import com.norletia.imkit.util.ABCHolderConfig;
import com.norletia.imkit.util.IMUtil;

/**
 * 聊天界面套件：登记扩展消息类型和它们的气泡
 */
public class FenleLioKit {
    /**
     * Created when the class loads, so getInstance never returns null and the view config exists
     * even before init runs.
     */
    private static final FenleLioKit instance = new FenleLioKit();
    /**
     * One config for the whole process; every caller of getViewConfig gets this same object.
     */
    private final ABCHolderConfig viewConfig = new ABCHolderConfig();

    public static FenleLioKit getInstance() {
        return instance;
    }

    public ABCHolderConfig getViewConfig() {
        return viewConfig;
    }

    /**
     * 由 ABCIMClient.init 经 ImRegister 调用
     */
    public void init() {
        // Eight content classes are registered here; ABCEventMessage is among them, though no
        // provider below carries its name.
        ABCIMClient.registerMessageType(ABCEventMessage.class);
        ABCIMClient.registerMessageType(ABCShareItemMessage.class);
        ABCIMClient.registerMessageType(ABCCourseWareMessage.class);
        ABCIMClient.registerMessageType(ABCSmallWeiKeMessage.class);
        ABCIMClient.registerMessageType(ABCBigWeiKeMessage.class);
        ABCIMClient.registerMessageType(ABCWeiKeSectionMessage.class);
        ABCIMClient.registerMessageType(ABCMicroTalkMessage.class);
        ABCIMClient.registerMessageType(ABCWhiteBoardMessage.class);
        // Nine providers follow; ABCCardProvider supplies five nested ones, one per card kind:
        // small and big WeiKe, micro talk, courseware and share.
        viewConfig.registerViewType(ABCTextProvider.class);
        viewConfig.registerViewType(ABCWhiteBoardProvider.class);
        viewConfig.registerViewType(ABCWeiKeSectionProvider.class);
        viewConfig.registerViewType(ABCGroupNotifyProvider.class);
        viewConfig.registerViewType(ABCCardProvider.SmallWeiKe.class);
        viewConfig.registerViewType(ABCCardProvider.BigWeiKe.class);
        viewConfig.registerViewType(ABCCardProvider.MicroTalk.class);
        viewConfig.registerViewType(ABCCardProvider.CourseWare.class);
        viewConfig.registerViewType(ABCCardProvider.Share.class);
        // IMUtil starts only after all message and view types are registered.
        IMUtil.getInstance().init();
    }
}
