/*
 * Wraps a socket.io client connection for a room, leaving subclasses to name the socket type,
 * register their own event listeners and react to a successful connect. connect(url, roleType,
 * opts) builds or reuses options, adds the token, uid and rid as the query string, and registers
 * the shared lifecycle listeners before the subclass's listeners. Only then does it open the
 * socket. Each lifecycle listener posts an ABCConnectEvent tagged with a status code and this
 * socket's type. close() releases the socket and options and unregisters this object from the
 * event bus.
 */
package com.norletia.core.socket;

import android.support.annotation.NonNull;

import com.norletia.core.bus.ABCEventBus;
import com.norletia.core.event.bus.ABCEventUtil;
import com.norletia.core.event.bus.event.ABCConnectEvent;
import com.norletia.core.listener.OnResponseEvent;
import com.google.gson.Gson;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URI;

public abstract class BaseSocket {

  /**
   * Source retention means this annotation is dropped at compile time and cannot be read at
   * runtime.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface ConnectionType {}

  /**
   * Null before the first connect(url, ...) and after close().
   */
  protected Socket mSocket;

  //重连接间隔
  protected int reconnectionDelay = 1000;
  //重连接次数
  protected int reconnectionAttempts = 30;
  //超时
  protected int timeout = 30 * 1000;
  //重发时间
  protected int sendTime = 200;
  /**
   * These three ids go into the connection query string on every connect(url, ...).
   */
  protected String mUid;
  protected String mRid;
  protected String token;
  protected int mRoleType = 1;
  //是不是重连接
  protected boolean isReconnect = false;
  protected boolean isInteractive = false;

  //连接配置
  protected IO.Options mOpts;
  //直播间类型
  protected int mLiveType = 1;

  /**
   * Read from the subclass while this constructor runs, before the subclass's own field
   * initializers, so getSocketType must not depend on them.
   */
  protected int socketType;
  protected Gson gson;

  protected OnResponseEvent mOnResponseEvent;

  public BaseSocket(String uid, String token, String rid,int liveType, OnResponseEvent event) {
    this.mUid = uid;
    this.mRid = rid;
    this.token = token;
    this.mLiveType = liveType;
    gson = new Gson();
    mOnResponseEvent = event;
    socketType = getSocketType();
  }

  public abstract int getSocketType();

  public void setToken(String token) {
    this.token = token;
  }

  /**
   * Defaults used when connect gets no options. Setting the maximum delay equal to the delay keeps
   * retries evenly spaced, for example 30 attempts 1000 ms apart. The transport list allows only
   * websocket, with no polling fallback.
   */
  @NonNull
  private IO.Options getOpts() {
    IO.Options opts = new IO.Options();
    opts.forceNew = false;
    opts.reconnection = true;
    opts.reconnectionAttempts = reconnectionAttempts;
    opts.reconnectionDelay = reconnectionDelay;
    opts.reconnectionDelayMax = reconnectionDelay;
    opts.timeout = timeout;
    opts.transports = new String[] {"websocket"};
    return opts;
  }

  public abstract void release();

  /**
   * Clearing mOpts makes the next connect take fresh options instead of reusing these.
   */
  public void close() {
    if (mSocket != null) {
      mSocket.close();
    }

    mOpts = null;
    mSocket = null;
    ABCEventBus.getDefault().unregister(this);
  }

  public boolean isConnected() {
    if (mSocket != null) {
      return mSocket.connected();
    }
    return false;
  }

  public void setIsInteractive(boolean isInteractive) {
    this.isInteractive = isInteractive;
  }

  public void connect() {
    if (mSocket != null) mSocket.connect();
  }

  /**
   * An existing socket is closed first, which also clears mOpts, so the opts passed in or the
   * defaults take effect. The query is rebuilt each time, so a token given to setToken applies on
   * the next call; with token "t", uid "u" and rid "r" it reads "token=t&uid=u&rid=r". Listeners
   * are attached before connect() so the first connect event is not missed.
   */
  public void connect(String url, int roleType, IO.Options opts) {
    this.mRoleType = roleType;
    if (mSocket != null) {
      close();
      mSocket = null;
    }
    if (mOpts == null) {
      if (opts == null) {
        mOpts = getOpts();
      } else {
        mOpts = opts;
      }
    }
    mOpts.query = "token=" + this.token + "&uid=" + this.mUid + "&rid=" + this.mRid;

    mSocket = IO.socket(URI.create(url), mOpts);
    registeredBase();
    registered();
    mSocket.connect();
  }

  private void registeredBase() {
    mSocket.on(Socket.EVENT_CONNECT, connectionListener);
    mSocket.on(Socket.EVENT_RECONNECT_FAILED, reconnectFailListener);
    mSocket.on(Socket.EVENT_CONNECT_TIMEOUT, connectTimeOutListener);
    mSocket.on(Socket.EVENT_RECONNECTING, onReconnectingListener);
    mSocket.on(Socket.EVENT_DISCONNECT, onDisConnectListener);
  }

  /**
   * Runs after mSocket is created and the base listeners are attached, so subclasses can add
   * listeners on mSocket here.
   */
  public abstract void registered();

  private Emitter.Listener onDisConnectListener =
      new Emitter.Listener() {
        @Override
        public void call(Object... args) {

        }
      };

  /**
   * Posts status 3 after a reconnect and 0 on the first connect, then hands the arguments to the
   * subclass.
   */
  Emitter.Listener connectionListener =
      new Emitter.Listener() {
        @Override
        public void call(Object... args) {
          if (isReconnect) {
            ABCEventUtil.sendEvent(new ABCConnectEvent(3, socketType));
          } else {
            ABCEventUtil.sendEvent(new ABCConnectEvent(0, socketType));
          }
          onConnection(args);
        }
      };

  Emitter.Listener connectTimeOutListener =
      new Emitter.Listener() {
        @Override
        public void call(Object... args) {
          // Status 4 marks a connect timeout.
          ABCEventUtil.sendEvent(new ABCConnectEvent(4, socketType));
        }
      };

  Emitter.Listener onReconnectingListener =
      new Emitter.Listener() {
        @Override
        public void call(Object... args) {
          // socket.io passes the retry attempt number as the first argument.
          Integer retryCount = (Integer) args[0];
          isReconnect = true;
          ABCEventUtil.sendEvent(new ABCConnectEvent(2, socketType));
        }
      };

  Emitter.Listener reconnectFailListener =
      new Emitter.Listener() {
        @Override
        public void call(Object... args) {
          // Status -1 is posted once the reconnect attempts are used up.
          ABCEventUtil.sendEvent(new ABCConnectEvent(-1, socketType));
        }
      };

  public abstract void onConnection(Object... args);
}
