/*
 * Binds ChatUserGroupName's editInput field to the edit_input view, and clears it again on unbind.
 */
package com.norletia.imkit.ui.chatdetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.abc.agency.baseui.ui.widget.NoEmojiMultiEditInputView;
import com.selvevia.bsmeet.room.R;

public class ChatUserGroupName_ViewBinding implements Unbinder {
  private ChatUserGroupName target;

  @UiThread
  public ChatUserGroupName_ViewBinding(ChatUserGroupName target) {
    // Uses the window's decor view as the root for the view lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatUserGroupName_ViewBinding(ChatUserGroupName target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is missing or has a different type.
    target.editInput = Utils.findRequiredViewAsType(source, R.id.edit_input, "field 'editInput'", NoEmojiMultiEditInputView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatUserGroupName target = this.target;
    // unbind may be called only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editInput = null;
  }
}
