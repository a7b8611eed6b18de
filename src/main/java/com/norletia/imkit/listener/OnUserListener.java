/*
 * Callbacks for taps and long presses on the avatar shown beside a message.
 */
package com.norletia.imkit.listener;

import com.norletia.imkit.model.FENLELIOMessage;

public interface OnUserListener<T extends FENLELIOMessage> {

    void onAvatarClick(T  message);

    boolean  onAvatarLongClick(T  message);

}
