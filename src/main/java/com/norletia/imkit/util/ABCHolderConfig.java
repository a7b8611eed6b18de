/*
 * Maps chat message content types to numbered list view types and to the provider classes that
 * render them, with one view type for sent messages and one for received messages per content
 * type. The constructor registers five built-in action names, and registerViewType adds or
 * replaces one from a provider's annotations. getItemViewType picks a key for a message by its
 * content tag and sender, and getTypeConfig and getMessageProvider turn that key back into a
 * direction and a fresh provider. Unrecognised messages use UNDEFIE_TYPE, which reads as received
 * and renders with ABCUnDefineProvider.
 */
package com.norletia.imkit.util;

import android.text.TextUtils;
import android.util.Pair;

import com.norletia.im.annotation.ABCMessageTag;
import com.norletia.im.core.im.ABCIMClient;
import com.norletia.im.exception.ABCIMException;
import com.norletia.imkit.commons.ABCProvider;
import com.norletia.imkit.model.FENLELIOMessage;
import com.norletia.imkit.plug.provider.ABCEventProvider;
import com.norletia.imkit.plug.provider.ABCImageProvider;
import com.norletia.imkit.plug.provider.ABCReCallProvider;
import com.norletia.imkit.plug.provider.ABCUnDefineProvider;
import com.norletia.imkit.plug.provider.ABCVideoProvider;
import com.norletia.imkit.plug.provider.ABCVoiceProvider;
import com.norletia.imkit.plug.provider.IMessageProvider;
import com.tencent.bugly.crashreport.BuglyLog;

import java.util.HashMap;
import java.util.Map;

public class ABCHolderConfig {
    public static final int SEND = 1;
    public static final int REC = 2;
    public static final int ALL = 3;

    public static final int UNDEFIE_TYPE = -1;

    /**
     * The key is the view type; the value pairs a direction (SEND or REC) with the provider class.
     */
    private Map<Integer, Pair<Integer, Class<? extends IMessageProvider>>> viewTypes = new HashMap<>();
    /**
     * Maps an action name to its (send key, receive key) pair, used to drop the old keys when an
     * action is registered again.
     */
    private Map<String, Pair<Integer, Integer>> pairMap = new HashMap<>();
    /**
     * The last key handed out; each addViewType call consumes two consecutive values.
     */
    private int viewType = 0;

    public ABCHolderConfig() {
        addViewType("ABC:Audio", ABCVoiceProvider.class);
        addViewType("ABC:Image", ABCImageProvider.class);
        addViewType("ABC:Event", ABCEventProvider.class);
        addViewType("ABC:Video", ABCVideoProvider.class);
        addViewType("ABC:Recall", ABCReCallProvider.class);
        // Keys after the constructor are Audio 1/2, Image 3/4, Event 5/6, Video 7/8 and Recall
        // 9/10. This increment leaves the counter at 11, so the first registered provider gets
        // keys 12 and 13.
        viewType++;
    }

    /**
     * type must be UNDEFIE_TYPE or a key currently in viewTypes; for a removed or unknown key the
     * lookup finds no pair.
     */
    public int getTypeConfig(int type) {
        if (type == UNDEFIE_TYPE) {
            return REC;
        }
        return viewTypes.get(type).first;
    }

    private void addViewType(String actionname, Class<? extends IMessageProvider> providerClass) {
        // The send key is one above the previous counter and the receive key one above that; the
        // final increment leaves the counter on the receive key.
        viewType++;
        viewTypes.put(viewType, new Pair<Integer, Class<? extends IMessageProvider>>(SEND, providerClass));
        viewTypes.put(viewType + 1, new Pair<Integer, Class<? extends IMessageProvider>>(REC, providerClass));
        pairMap.put(actionname, new Pair<Integer, Integer>(viewType, viewType + 1));
        viewType++;
    }

    public void registerViewType(Class<? extends IMessageProvider> provider) {
        ABCProvider abcProvider = provider.getAnnotation(ABCProvider.class);
        if (abcProvider != null && abcProvider.messageContent() != null) {
            ABCMessageTag tag = abcProvider.messageContent().getAnnotation(ABCMessageTag.class);
            if (tag != null) {
                String actionName = tag.actionName();
                // Registering an action again removes its two old keys and assigns two new ones,
                // so view types handed out earlier for that action stop resolving.
                if (pairMap.containsKey(actionName)) {
                    Pair p = pairMap.get(actionName);
                    viewTypes.remove(p.first);
                    viewTypes.remove(p.second);
                }
                addViewType(actionName, provider);
            } else {
                // Providers without ABCProvider, and content classes without ABCMessageTag, are
                // rejected with ABCIMException instead of being registered.
                throw new ABCIMException(abcProvider.messageContent() + " ABCMessageTag is null");
            }
        } else {
            throw new ABCIMException("ABCProvider is null");
        }
    }

    public int getItemViewType(FENLELIOMessage t) {
        if (t.getMessage().getMessageContent() != null) {
            ABCMessageTag tag = t.getMessage().getMessageContent().getClass().getAnnotation(ABCMessageTag.class);
            if (tag != null) {
                // Scans entries in HashMap iteration order and returns the first one whose
                // provider's content tag has the same action name and whose direction fits the
                // sender.
                for (Map.Entry<Integer, Pair<Integer, Class<? extends IMessageProvider>>> viewType : viewTypes.entrySet()) {
                    ABCProvider abcProvider = viewType.getValue().second.getAnnotation(ABCProvider.class);
                    if (abcProvider != null) {
                        ABCMessageTag messageTag = abcProvider.messageContent().getAnnotation(ABCMessageTag.class);
                        if (messageTag != null) {
                            if (messageTag.actionName().equals(tag.actionName())) {
                                // With an empty or null sender the direction is not checked, so
                                // whichever of the action's two keys comes first in iteration is
                                // returned.
                                if (viewType.getValue().first == ALL || TextUtils.isEmpty(t.getMessage().getSender())) {
                                    return viewType.getKey();
                                } else {
                                    // Own messages (the sender equals the current user id) resolve
                                    // to the SEND key and all others to the REC key; the other key
                                    // of the pair is skipped and the scan continues.
                                    boolean isMy = t.getMessage().getSender().equals(ABCIMClient.getInstance().getCurUid());
                                    if (isMy && viewType.getValue().first == SEND) {
                                        return viewType.getKey();
                                    } else if (!isMy && viewType.getValue().first == REC) {
                                        return viewType.getKey();
                                    } else if (viewType.getValue().first == ALL) {
                                        return viewType.getKey();
                                    }
                                }
                            }
                        }
                    }

                }
            }
        }
        return ABCHolderConfig.UNDEFIE_TYPE;
    }

    public IMessageProvider getMessageProvider(int itemType) {
        if (itemType == UNDEFIE_TYPE) {
            return new ABCUnDefineProvider();
        }
        // Each call builds a new instance through the no-argument constructor. Reflection failures
        // are logged and yield null, so callers must handle a null provider.
        Class<? extends IMessageProvider> mcls = viewTypes.get(itemType).second;
        try {
            return mcls.newInstance();
        } catch (InstantiationException e) {
            BuglyLog.e(ABCHolderConfig.class.getSimpleName(), e.getMessage());
        } catch (IllegalAccessException e) {
            BuglyLog.e(ABCHolderConfig.class.getSimpleName(), e.getMessage());
        }
        return null;
    }


}
