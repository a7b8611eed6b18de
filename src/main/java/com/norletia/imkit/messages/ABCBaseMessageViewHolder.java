/*
 * Chat message holder whose view and binding both come from one IMessageProvider: the constructor
 * asks the provider for a new view for the left or right side, and onBind forwards the position
 * and message to that same provider.
 */
package com.norletia.imkit.messages;

import android.view.ViewGroup;

import com.norletia.imkit.commons.ABCViewHolder;
import com.norletia.imkit.model.FENLELIOMessage;
import com.norletia.imkit.plug.provider.IMessageProvider;

public class ABCBaseMessageViewHolder<MESSAGE extends FENLELIOMessage> extends ABCViewHolder<MESSAGE>  {

      IMessageProvider provider;

      public ABCBaseMessageViewHolder(IMessageProvider provider, ViewGroup viewGroup, boolean isLeft) {
            super(provider.newView(viewGroup, isLeft));
            this.provider  = provider;
      }

      public IMessageProvider getProvider() {
            return provider;
      }

      @Override
      public void onBind(MESSAGE data, int position) {
            this.provider.bindView(position,data);
      }
}
