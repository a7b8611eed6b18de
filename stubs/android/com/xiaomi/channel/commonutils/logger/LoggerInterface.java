// Stand-in for the MiPush SDK (com.xiaomi, vendor jar, not served): log sink the app gives the SDK.
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {
    void setTag(String tag);

    void log(String content, Throwable t);

    void log(String content);
}
