/*
 * Keeps one user's whiteboard state for a room: which board is shared, which is watched, and the
 * page and document data held in a shared cache. The constructor builds the cache, the parser, the
 * response event and the socket in dependency order and binds itself to the event bus. release
 * must be called to unbind it. Server notifications arrive on the main thread through
 * onShareWBEvent and onWBEvent, update cached detail models and load statuses, and are relayed to
 * OnWhiteboardListener. Loading follows a chain: connect response, initWB, requestPDF of the
 * watched board, document end, requestSyncWB of its current page, page end, onWhiteboardSyncEnd.
 * Share and switch requests go out as room system actions, while sync requests and drawings go
 * through WhiteBoardSocket.
 */
package com.calsazo.livemeeting.sdk.domain;

import android.content.Context;
import android.text.TextUtils;

import com.norletia.core.action.ABCSystemRoomActionModel;
import com.norletia.core.bus.ThreadMode;
import com.norletia.core.event.bus.ABCEventUtil;
import com.norletia.core.event.bus.ABCRoomSocketErrorCode;
import com.norletia.core.event.bus.event.ABCSendSystemEvent;
import com.norletia.core.event.bus.event.AskEvent;
import com.norletia.core.socket.BaseSocket;
import com.calsazo.livemeeting.sdk.annotation.Subscribe;
import com.calsazo.livemeeting.sdk.biz.core.ABCLiveSDK;
import com.calsazo.livemeeting.sdk.biz.core.IWhiteBoardParseCallBack;
import com.calsazo.livemeeting.sdk.biz.resp.wb.resp.WB_CONNECT_RESPONSE;
import com.calsazo.livemeeting.sdk.biz.resp.wb.share.SWICTH_WBSHARE_REQUEST;
import com.calsazo.livemeeting.sdk.biz.resp.wb.share.SWITCH_WBSHARE_NOTIFY;
import com.calsazo.livemeeting.sdk.biz.resp.wb.share.WHITEBOARD_SHARE_NOTIFY;
import com.calsazo.livemeeting.sdk.biz.resp.wb.share.WHITEBOARD_SHARE_REQUEST;
import com.calsazo.livemeeting.sdk.domain.cache.IWBCache;
import com.calsazo.livemeeting.sdk.domain.cache.WBLruCacheImpl;
import com.calsazo.livemeeting.sdk.domain.model.ABCCMDData;
import com.calsazo.livemeeting.sdk.domain.model.ABCImageData;
import com.calsazo.livemeeting.sdk.domain.model.ABCLaserData;
import com.calsazo.livemeeting.sdk.domain.model.ABCPdfData;
import com.calsazo.livemeeting.sdk.domain.model.ABCSegmentData;
import com.calsazo.livemeeting.sdk.domain.model.ABCWBBaseData;
import com.calsazo.livemeeting.sdk.domain.model.ABCWBDetailMo;
import com.calsazo.livemeeting.sdk.domain.parse.ABCWBParseImpl;
import com.calsazo.livemeeting.sdk.domain.parse.IABCConstraint;
import com.calsazo.livemeeting.sdk.domain.parse.IABCWBParse;
import com.wbkit.proto.WbProto3;

import org.norletia.common.util.util.ALog;

public class ABCWhiteBoardSession implements WBConnectListener, IABCConstraint, IWhiteBoardParseCallBack {
    private static final String TAG = "ABCWhiteBoardSession";
    /**
     * A share notification with this id takes the branch that makes the host board the shared one;
     * users with roleType 2 also store their private board under this id.
     */
    public static final String HOST_WB_ID = "0";
    private WhiteBoardSocket whiteBoardDrive;

    private IABCWBParse parse;
    private String uid;

    private ABCWhiteBoardDataEvent responseEvent;
    private Context context;

    /**
     * Handed to the parser in the constructor, so the session and the parser read and write the
     * same board data.
     */
    private IWBCache<ABCWBBaseData> mWBCache;

    private OnWhiteboardListener onWhiteboardListener;
    private String curShareWbID;//记录当前共享的白板id
    private String curWatchWbId;//记录现在观察跟随的白板id

    /**
     * Only the value 2 is tested, in initWB, where it keys the private board under HOST_WB_ID
     * instead of uid.
     */
    private int roleType = 1;

    /**
     * Order matters: the parser must exist before the response event that feeds it, and the event
     * before the socket that delivers to it. Binding comes last, so bus events only reach a fully
     * built session.
     */
    public ABCWhiteBoardSession(Context context, String roomId, String uid, String nickName, int appId, int roleType) {
        this.uid = uid;
        this.context = context;
        mWBCache = new WBLruCacheImpl();
        parse = new ABCWBParseImpl(uid);
        parse.setCache(mWBCache);
        parse.setParseCallBack(this);
        parse.setABCConstraint(this);

        this.roleType = roleType;

        responseEvent = new ABCWhiteBoardDataEvent(uid, parse);
        whiteBoardDrive = new WhiteBoardSocket(uid, roomId, nickName, appId, responseEvent);
        whiteBoardDrive.setConnectListener(this);

        ABCEventUtil.bind(this);
    }

    public void release() {
        if (whiteBoardDrive != null) {
            whiteBoardDrive.release();
        }
        parse.release();

        ABCEventUtil.unBind(this);
    }

    /**
     * Runs on the main thread; share notifications other than the two handled types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareWBEvent(AskEvent event) {
        ABCSystemRoomActionModel result = event.result;
        if (result instanceof SWITCH_WBSHARE_NOTIFY) {
            switchWB((SWITCH_WBSHARE_NOTIFY) result);
        } else if (result instanceof WHITEBOARD_SHARE_NOTIFY) {
            shareWBChange((WHITEBOARD_SHARE_NOTIFY) result);
        }
    }

    /**
     * Example for the host branch: curShareWbID "42", neither host nor uid, and a notify for "0".
     * The listener gets onShareStop with the detail for "42" while it is still cached, that
     * board's data is evicted, a detail for "0" is added and becomes current, then
     * onShareChange(model, false) fires. Any other id takes the else branch, which stops the
     * current share and then records the new id.
     */
    private void shareWBChange(WHITEBOARD_SHARE_NOTIFY result) {
        String wb_id = result.wb_id;
        ALog.d("SDBUG", "shareWBChange begin curShareWbID curWatchWbId", curShareWbID, curWatchWbId);
        //暂停 才会是这个id
        if (TextUtils.equals(wb_id, HOST_WB_ID)) {
            // Nothing in this branch runs when curShareWbID is already "0". Otherwise the board
            // shared until now is stopped before the host board becomes the shared one.
            if (!TextUtils.equals(curShareWbID, result.wb_id)) {
                if (onWhiteboardListener != null && !TextUtils.equals(curShareWbID, HOST_WB_ID)) {
                    //通知停止上一个当前共享的曾经播放过的白板
                    onWhiteboardListener.onShareStop(mWBCache.getWBDetailData(curShareWbID));
                }
                // The host board and the user's own board are never evicted here; only a board
                // shared by someone else is dropped.
                if (!TextUtils.equals(curShareWbID, HOST_WB_ID) && !TextUtils.equals(curShareWbID, uid)) {
                    mWBCache.removeData(curShareWbID);
                    mWBCache.removeWBDetailData(curShareWbID);
                }


                ABCWBDetailMo model = new ABCWBDetailMo(result.wb_id, result.currpage, result.totalpage, result.uid);
                mWBCache.addWBDetailData(model);

                curShareWbID = result.wb_id;

                if (onWhiteboardListener != null) {
                    onWhiteboardListener.onShareChange(model, false);
                }
            }
        } else {
            if (!TextUtils.equals(curShareWbID, HOST_WB_ID)) {
                // The detail is read before the eviction below so it can still be passed to
                // onShareStop.
                ABCWBDetailMo model = mWBCache.getWBDetailData(curShareWbID);


                if (!TextUtils.equals(curShareWbID, uid)) {
                    mWBCache.removeData(curShareWbID);
                    mWBCache.removeWBDetailData(curShareWbID);
                }


                if (onWhiteboardListener != null && model != null) {
                    onWhiteboardListener.onShareStop(model);
                } else {
                    ABCEventUtil.sendError(new ABCRoomSocketErrorCode(-10000, " cache not find wb"));
                }


            } else {
                ABCEventUtil.sendError(new ABCRoomSocketErrorCode(-10000, " unShare userId error  , wb is not share"));
            }

            // Assigned even when an error was sent above, so local state always follows the latest
            // notification.
            curShareWbID = wb_id;
        }
        ALog.d("SDBUG", "shareWBChange end curShareWbID curWatchWbId", curShareWbID, curWatchWbId);
    }

    /**
     * The cached model is updated in place, so anyone already holding it sees the new page fields.
     * onWatchChange may receive null when the board is not cached. The page change only fires when
     * canDoCallBackData agrees, and that method returns false when no listener is set.
     */
    private void switchWB(SWITCH_WBSHARE_NOTIFY result) {
        curWatchWbId = result.wb_id;
        ABCWBDetailMo model = mWBCache.getWBDetailData(curWatchWbId);
        if (model != null) {
            if (!(result.currpage == model.curPage && result.totalpage == model.pageCount)) {
                model.pageCount = result.totalpage;
                model.curPage = result.currpage;
            }
        } else {
            ALog.e(TAG, "白板异常  操作白板watch到时候 找不到当前白板 数据读取异常");
        }

        if (onWhiteboardListener != null) {
            ABCWBDetailMo watchBoard = mWBCache.getWBDetailData(result.wb_id);

            onWhiteboardListener.onWatchChange(watchBoard);
        }

        if (canDoCallBackData(result.wb_id, result.currpage)) {
            onWhiteboardListener.onWBPageChange(model);

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWBEvent(ABCWhiteBoardEvent event) {
        ALog.d("wb  onWBEvent");
        if (onWhiteboardListener != null) {
            switch (event.action) {
                case 6: // 白板连接
                    initWB(event.wb_connect_response);
                    break;
                case 3: // 页数据同步结束
                    ALog.d("SDBUG", "SYNC_END, ABCWBDetailMo.COMPLET", event.wbID, event.pageIndex);
                    // Status 1 marks the page complete and is the counterpart of the 0 that
                    // requestSyncWB sets when it starts loading.
                    mWBCache.setPageDataStatus(event.wbID, event.pageIndex, 1);
                    if (mWBCache.get(event.wbID, event.pageIndex) == null) {
                        // Ensures an entry exists before get is called for the callback below,
                        // even when the page had no commands.
                        mWBCache.newCache(event.wbID, event.pageIndex);
                    }

                    if (onWhiteboardListener.canCallBack(event.wbID)) {
                        onWhiteboardListener.onWhiteboardSyncEnd(event.wbID, event.pageIndex, mWBCache.get(event.wbID, event.pageIndex));
                    }
                    break;
                case 5: // 文档同步结束
                    ALog.d("SDBUG", "SYNC_DOC_END, ABCWBDetailMo.COMPLET", event.wbID, event.pageIndex);

                    mWBCache.setPageDocStatus(event.wbID, 1);
                    if (mWBCache.getPDFData(event.wbID) == null) {
                        mWBCache.newCachePDF(event.wbID);
                    }
                    if (onWhiteboardListener.canCallBack(event.wbID)) {
                        onWhiteboardListener.onProcessWBDocEnd(event.wbID, mWBCache.getPDFData(event.wbID));
                    }

                    // Document data is done, so loading moves on to the board's current page,
                    // continuing the chain that requestPDF began.
                    ABCWBDetailMo detail = mWBCache.getWBDetailData(event.wbID);
                    if (detail != null) {
                        requestSyncWB(event.wbID, detail.curPage);
                    }
                    break;
            }
        }


    }

    //share  当前是否立即修改状态
    public String getShareWBData(boolean share) {
        ALog.d("SDBUG", "getShareWBData curShareWbID curWatchWbId", curShareWbID, curWatchWbId);
        if (share) {
            sendSwitchWB(curShareWbID);
            return curShareWbID;
        } else {
            if (onWhiteboardListener != null) {
                onWhiteboardListener.onWBPageChange(mWBCache.getWBDetailData(curWatchWbId));
            }
            return curWatchWbId;
        }
    }


    //观看当前跟随的白板
    public String followWatchChange() {
        if (onWhiteboardListener != null) {
            onWhiteboardListener.onWBPageChange(mWBCache.getWBDetailData(curWatchWbId));
        }
        return curWatchWbId;
    }


    //share  当前是否立即修改状态
    public String getMineWbData(boolean share) {
        if (share) {
            sendSwitchWB(HOST_WB_ID);
            return HOST_WB_ID;
        } else {
            if (onWhiteboardListener != null) {
                onWhiteboardListener.onWBPageChange(mWBCache.getWBDetailData(uid));
            }
            return uid;
        }
    }

    public void shareWbData(String wbId) {
        ALog.d(TAG, "shareWbData wbid ", wbId);
        sendShareWBData(wbId);
    }

    /**
     * The server's WHITEBOARD_SHARE_NOTIFY reply, not this call, is what changes curShareWbID via
     * shareWBChange.
     */
    private void sendShareWBData(String wbId) {
        ALog.d("sendShareWBData", "wb " + wbId);
        ABCSendSystemEvent event = new ABCSendSystemEvent();
        WHITEBOARD_SHARE_REQUEST info = new WHITEBOARD_SHARE_REQUEST();
        info.wb_id = wbId;
        event.model = info;

        ABCLiveSDK.getInstance(context).sendRoomSystemAction(event);
    }


    private void sendSwitchWB(String wbId) {
        ABCSendSystemEvent event = new ABCSendSystemEvent();
        SWICTH_WBSHARE_REQUEST info = new SWICTH_WBSHARE_REQUEST();
        info.wb_id = wbId;
        event.model = info;

        ABCLiveSDK.getInstance(context).sendRoomSystemAction(event);
    }

    /**
     * Example: shared "7" and watched "7" gives a detail for "7" with shared_wb_* pages plus a
     * host "0" detail with currpage/totalpages. Shared "0" and watched "0" gives a single "0"
     * detail with currpage/totalpages. Different ids give the watched board currpage/totalpages
     * and the shared board shared_wb_*. Only the watched board's document is requested here.
     */
    private void initWB(WB_CONNECT_RESPONSE result) {
        int pageIndex = result.currpage;
        int pageCount = result.totalpages;

        curShareWbID = result.shared_whiteboard_id;//共享白板id
        curWatchWbId = result.watched_whiteboaed_id;//跟随白板id

        int sharePageCount = result.shared_wb_totalpages;//共享白板总页数
        int sharePageIndex = result.shared_wb_currpage;//共享白板当前页

        int privatePageIndex = result.user_wb_currpage;//自己的白板当前页
        int privatePageCount = result.user_wb_totalpages;//自己的白板总页数

        ABCWBDetailMo privateWb;

        if (roleType == 2)
            privateWb = new ABCWBDetailMo(HOST_WB_ID, privatePageIndex, privatePageCount, uid);
        else
            privateWb = new ABCWBDetailMo(uid, privatePageIndex, privatePageCount, uid);

        mWBCache.addWBDetailData(privateWb);

        ABCWBDetailMo curWbDeatail;
        ABCWBDetailMo shareDeatail;

        //当前共享白板是否和当前正在跟随的白板是同一个
        if (TextUtils.equals(curShareWbID, curWatchWbId)) {
            if (TextUtils.equals(curShareWbID, HOST_WB_ID)) {
                //host
                shareDeatail = new ABCWBDetailMo(curShareWbID, pageIndex, pageCount, curWatchWbId);
            } else {

                shareDeatail = new ABCWBDetailMo(curShareWbID, sharePageIndex, sharePageCount, curWatchWbId);

                ABCWBDetailMo hostWbDetail = new ABCWBDetailMo(HOST_WB_ID, pageIndex, pageCount, curWatchWbId);
                mWBCache.addWBDetailData(hostWbDetail);

            }

            curWbDeatail = shareDeatail;

            mWBCache.addWBDetailData(curWbDeatail);

        } else {
            curWbDeatail = new ABCWBDetailMo(curWatchWbId, pageIndex, pageCount, curWatchWbId);
            mWBCache.addWBDetailData(curWbDeatail);

            shareDeatail = new ABCWBDetailMo(curShareWbID, sharePageIndex, sharePageCount, curShareWbID);
            mWBCache.addWBDetailData(shareDeatail);
        }


        mWBCache.cleanAll();


        requestPDF(curWatchWbId);//默认当前白板

        // The listener needs no null check here because onWBEvent only calls initWB when one is
        // set; the true flag marks this as the initial share state, unlike the false sent from
        // shareWBChange.
        if (!TextUtils.equals(curShareWbID, HOST_WB_ID)) {
            //提供共享白板page信息

            onWhiteboardListener.onShareChange(shareDeatail, true);
            onWhiteboardListener.onWatchChange(curWbDeatail);
        }


        if (onWhiteboardListener != null) {
            onWhiteboardListener.onInitWb(curWbDeatail, privateWb);
        }

    }

    public ABCWBDetailMo getWatchWhiteboardDetail() {
        return mWBCache.getWBDetailData(curWatchWbId);
    }


    public ABCWBDetailMo getWhiteboardDetail(String watchWbId) {
        return mWBCache.getWBDetailData(watchWbId);
    }

    /**
     * The parser holds this session as its callback, and onUnParseEndData is where encoded builder
     * data reaches the socket.
     */
    public void sendDrawing(ABCWBBaseData data) {
        parse.unData(data);
    }

    public void setOnWhiteboardListener(OnWhiteboardListener onWhiteboardListener) {
        this.onWhiteboardListener = onWhiteboardListener;
    }

    /**
     * Two independent steps: cached page data is delivered at once, and a page whose detail
     * reports ready is also marked 0 and requested, so both can happen in one call. Nothing
     * happens when the board has no detail model.
     */
    public void requestSyncWB(String wbID, int pageIndex) {
        ALog.d("PAGEDEBUG", "requestSyncWB, wbid ,pageindex", wbID, pageIndex);
        ABCWBDetailMo model = mWBCache.getWBDetailData(wbID);
        if (model != null) {


            if (mWBCache.hasCache(wbID, pageIndex)) {
                if (onWhiteboardListener != null) {
                    onWhiteboardListener.onWhiteboardSyncEnd(wbID, pageIndex, mWBCache.get(wbID, pageIndex));
                }
            }

            //处于闲置状态 申请数据
            if (model.getIsReady(pageIndex)) {
                ALog.d("SDBUG", "requestSyncWB, ABCWBDetailMo.LOADING", wbID, pageIndex);
                mWBCache.setPageDataStatus(wbID, pageIndex, 0);
                whiteBoardDrive.sendWBSyncRequest(wbID, pageIndex);
            }
        }
    }

    public void requestAllWbData(String wbID) {
        requestPDF(wbID);
    }

    /**
     * A cached document is delivered and then continues to the current page, just as the
     * document-end event does. Otherwise the status is set to 0 and the request is sent, and the
     * later action 5 event resumes the chain.
     */
    public void requestPDF(String wbID) {
        ALog.d("SDBUG", "requestPDF, ABCWBDetailMo.LOADING", wbID);

        if (mWBCache.hasCachePDF(wbID)) {
            if (onWhiteboardListener.canCallBack(wbID)) {
                onWhiteboardListener.onProcessWBDocEnd(wbID, mWBCache.getPDFData(wbID));
            }

            ABCWBDetailMo detail = mWBCache.getWBDetailData(wbID);
            if (detail != null) {
                requestSyncWB(wbID, detail.curPage);
            }
        } else {
            mWBCache.setPageDocStatus(wbID, 0);
            whiteBoardDrive.sendPDFSyncRequest(wbID);
        }
    }


    public BaseSocket getWhiteBoardDrive() {
        return whiteBoardDrive;
    }


    /**
     * Connect and reconnect both clear the cache, so stale page data from a previous connection is
     * never delivered.
     */
    @Override
    public void onReconnect() {
        //重连的时候  要清除所有白板的数据
        mWBCache.cleanAll();
    }

    @Override
    public void onConnect() {
        mWBCache.cleanAll();
    }

    /**
     * A board with no cached detail skips the page-ready check and depends only on the listener. A
     * cached board whose page is not ready is refused before the listener is asked.
     */
    @Override
    public boolean canDoCallBackData(String wbId, int pageIndex) {
        ABCWBDetailMo wbModel = mWBCache.getWBDetailData(wbId);

        if (wbModel != null) {
            if (!wbModel.getIsReady(pageIndex)) {
                return false;
            }
        }


        if (onWhiteboardListener != null) {
            return onWhiteboardListener.canCallBack(wbId);
        }
        return false;
    }

    /**
     * These parser callbacks are relayed only while a listener is set; otherwise the data is
     * discarded.
     */
    @Override
    public void onWbImageData(ABCImageData data) {
        if (onWhiteboardListener != null)
            onWhiteboardListener.onWbImageData(data);
    }

    @Override
    public void onWbPdfLoad(ABCPdfData data) {
        if (onWhiteboardListener != null) {
            onWhiteboardListener.onWbPdfLoad(data);
        }
    }

    @Override
    public void onWbCMDLoad(ABCCMDData data) {
        if (onWhiteboardListener != null) {
            onWhiteboardListener.onWbCMDLoad(data);
        }
    }

    @Override
    public void onWbSegmentData(ABCSegmentData segmentData) {
        if (onWhiteboardListener != null) {
            onWhiteboardListener.onWbSegmentData(segmentData);
        }
    }

    @Override
    public void onParseError(Exception e) {
        if (onWhiteboardListener != null) {
            onWhiteboardListener.onParseError(e);
        }
    }

    @Override
    public void onWBPageChange(ABCWBDetailMo model) {
        ALog.d(TAG, "onWBPageChange", model);
        if (onWhiteboardListener != null) {
            onWhiteboardListener.onWBPageChange(model);
        }
    }

    @Override
    public void onUnParseEndData(WbProto3.WLNewCommand.Builder endData) {
        // Unlike the relays above, this one needs no listener and always sends the encoded command
        // through the socket.
        whiteBoardDrive.sendDrawing(endData);
    }

    @Override
    public void onWbLaserPoint(ABCLaserData topPoint) {
        ALog.d(TAG, "laserData", topPoint);
        if (onWhiteboardListener != null) {
            onWhiteboardListener.onWBLaserData(topPoint);
        }
    }
}
