/*
 * Turns whiteboard protobuf commands from the network into ABC data objects, updates the shared
 * IWBCache and reports results to an IWhiteBoardParseCallBack; it also turns local ABC data back
 * into WLNewCommand builders for sending. Incoming commands enter through processWBSyncNotify,
 * processDrawingSegments or receiveWhiteboardCmd, are dispatched by type in parseWLNewCommandData,
 * post messages to uiHandler and then go through refreshCache. Outgoing data enters through
 * unData, is converted on a lazily started background HandlerThread, and the finished builder
 * comes back to uiHandler as WB_UN_PARSE_END. The cache and constraint are used without null
 * checks, so setCache and setABCConstraint come before any data is processed.
 */
package com.calsazo.livemeeting.sdk.domain.parse;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.calsazo.livemeeting.sdk.biz.core.IWhiteBoardParseCallBack;
import com.calsazo.livemeeting.sdk.domain.cache.IWBCache;
import com.calsazo.livemeeting.sdk.domain.model.ABCCMDData;
import com.calsazo.livemeeting.sdk.domain.model.ABCImageData;
import com.calsazo.livemeeting.sdk.domain.model.ABCLaserData;
import com.calsazo.livemeeting.sdk.domain.model.ABCPdfData;
import com.calsazo.livemeeting.sdk.domain.model.ABCSegmentData;
import com.calsazo.livemeeting.sdk.domain.model.ABCWBBaseData;
import com.calsazo.livemeeting.sdk.domain.model.ABCWBDetailMo;
import com.wbkit.proto.WbProto3.WLActivePage;
import com.wbkit.proto.WbProto3.WLBezierSegment;
import com.wbkit.proto.WbProto3.WLClearPage;
import com.wbkit.proto.WbProto3.WLCreateElement;
import com.wbkit.proto.WbProto3.WLFile;
import com.wbkit.proto.WbProto3.WLImage;
import com.wbkit.proto.WbProto3.WLNewCommand;
import com.wbkit.proto.WbProto3.WLNewCommandList;
import com.wbkit.proto.WbProto3.WLShowLaserPointer;

import java.util.ArrayList;
import java.util.List;

import org.norletia.common.util.util.ALog;

public class ABCWBParseImpl implements IABCWBParse{

    /**
     * Message codes for uiHandler; handleCallBack maps each one to a single callback method, so
     * the values only need to be distinct.
     */
    public static final int IMAGE_WHAT = 1;
    public static final int PDF_WHAT = 2;
    public static final int SEGMENT_WHAT = 3;
    public static final int CMD_WHAT = 4;
    public static final int WB_PAGE_CHANGE = 5;
    public static final int WB_UN_PARSE_END = 6;
    public static final int SHOW_LASER_POINT = 7;

    private static final String TAG = "ABCWBParseImpl";

    /**
     * Id of the local user; data carrying this uid skips most callbacks and, on important paths,
     * the cache.
     */
    private String uid;

    /**
     * Created on the first unData call and stopped by release.
     */
    private HandlerThread unParseThread;

    private Handler unParseHandler;

    /**
     * Bound to the looper of the thread that runs the constructor, so every callback in
     * handleCallBack runs on that thread.
     */
    private Handler uiHandler;

    /**
     * Holds page contents per whiteboard and page, plus the ABCWBDetailMo objects whose curPage
     * and pageCount this class edits in place.
     */
    private IWBCache<ABCWBBaseData> mWbCache;

    /**
     * Decides per whiteboard id and page number whether parsed data is reported to the callback.
     */
    private IABCConstraint constraint;

    private IWhiteBoardParseCallBack iWhiteBoardParseCallBack;

    /**
     * Looper.myLooper() gives the calling thread's looper, so the constructor must run on a thread
     * that has one.
     */
    public ABCWBParseImpl(String uid) {
        this.uid = uid;
        uiHandler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handleCallBack(msg);
            }
        };
    }

    @Override
    public void setABCConstraint(IABCConstraint constraint) {
        this.constraint = constraint;
    }

    @Override
    public void setParseCallBack(IWhiteBoardParseCallBack parseCallBack) {
        this.iWhiteBoardParseCallBack = parseCallBack;
    }

    @Override
    public void setCache(IWBCache<ABCWBBaseData> cache) {
        this.mWbCache = cache;
    }

    /**
     * Sync notifications pass isImportant as false, so refreshCache stores element data even when
     * it came from the local user.
     */
    @Override
    public void processWBSyncNotify(WLNewCommandList entity) {
        List<WLNewCommand> commandList = entity.getInfoList();
        if (commandList != null && commandList.size() > 0) {
            for (WLNewCommand command : commandList) {
                parseWLNewCommandData(command, false);
            }
        } else {
            String wb = entity.getWhiteboardid();
            int pageNo = entity.getPageindex();
            // An empty command list stores an empty content list for that whiteboard and page.
            mWbCache.put(wb, pageNo, new ArrayList<>());
        }
    }

    /**
     * Passes isImportant as true, so elements from the local uid are not stored again; local data
     * already reaches the cache through unData, which passes false.
     */
    @Override
    public void processDrawingSegments(WLNewCommandList list) {
        List<WLNewCommand> commandList = list.getInfoList();
        for (WLNewCommand command : commandList) {
            parseWLNewCommandData(command, true);
        }
    }

    @Override
    public void receiveWhiteboardCmd(WLNewCommand command) {
        parseWLNewCommandData(command, true);
    }


    /**
     * The background thread and its handler are built on the first call; later calls reuse them.
     * Conversion runs off the calling thread, while the cache and ABCWBDetailMo objects are
     * changed there too.
     */
    @Override
    public void unData(ABCWBBaseData data) {
        if (unParseHandler == null) {
            unParseThread = new HandlerThread("unParse", Process.THREAD_PRIORITY_BACKGROUND);
            unParseThread.start();
            unParseHandler = new Handler(unParseThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    WLNewCommand.Builder builder = unParseWLNewCommandData((ABCWBBaseData) msg.obj);

                    // The builder is null for data types unParseWLNewCommandData does not handle;
                    // handleCallBack drops such a message.
                    Message uiMsg = Message.obtain(uiHandler, WB_UN_PARSE_END, builder);
                    uiMsg.sendToTarget();
                }
            };
        }

        // The what value is ignored by the background handler, so 0 is enough.
        Message.obtain(unParseHandler, 0, data).sendToTarget();

    }

    @Override
    public void release() {
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }

        if (unParseHandler != null) {
            // quit stops the looper and drops its pending messages, so queued unData conversions
            // never run.
            unParseThread.quit();
            unParseHandler.removeCallbacksAndMessages(null);
        }
    }

    //////////////////////////////////////////////////
    ///////////////// parseData //////////////////////
    //////////////////////////////////////////////

    //解析收到的数据
    private void parseWLNewCommandData(WLNewCommand entity, boolean isImportant) {
        // Dispatches on the command type; other types leave data null, so nothing is cached.
        // Protobuf parse failures and any other exception go to onParseError. Each parse method
        // posts its callback messages before refreshCache updates the cache.
        ABCWBBaseData data = null;
        try {
            if (entity.getType() == WLNewCommand.Type.CREATE_ELEMENT) {
                data = parseElement(entity, WLCreateElement.parseFrom(entity.getCommandData()));
            } else if (entity.getType() == WLNewCommand.Type.CLEAR_PAGE) {
                data = parseCleanPage(entity, WLClearPage.parseFrom(entity.getCommandData()));
            } else if (entity.getType() == WLNewCommand.Type.ACTIVE_PAGE) {
                data = parseActivePage(entity, WLActivePage.parseFrom(entity.getCommandData()));
            } else if (entity.getType() == WLNewCommand.Type.RESET_WB) {
                data = parseResetPage(entity);
            } else if (entity.getType() == WLNewCommand.Type.SHOW_LASER_POINTER) {
                data = parseLaserPointer(entity);
            }

            if (data != null) {
                refreshCache(data, isImportant);
            }
        } catch (Exception e) {
            iWhiteBoardParseCallBack.onParseError(e);
        }
    }


    //解析本地需要发送的数据
    private WLNewCommand.Builder unParseWLNewCommandData(ABCWBBaseData data) {
        // Only the four ABC subclasses produce a builder; page index, whiteboard id and user id
        // are stamped afterwards, overriding any set inside. refreshCache runs with isImportant
        // false, so local element data is always stored; for CLEAN and RESET the cache change that
        // unPCMDData already made is applied again.
        WLNewCommand.Builder builder = null;
        if (data instanceof ABCCMDData) {
            builder = unPCMDData((ABCCMDData) data);
        } else if (data instanceof ABCSegmentData) {
            builder = unPSegmentData((ABCSegmentData) data);
        } else if (data instanceof ABCImageData) {
            builder = unPImageData((ABCImageData) data);
        } else if (data instanceof ABCPdfData) {
            builder = unPPDFData((ABCPdfData) data);
        }

        if (builder != null) {
            builder.setPageindex(data.pageNo);
            builder.setWhiteboardid(data.wbID);
            builder.setUserid(data.uid);
        }

        refreshCache(data, false);
        return builder;
    }


    /**
     * Commands only change the cache: RESET clears the whole board, CLEAN one page, ACTIVE_PAGE
     * nothing. Other data is stored unless it both comes from the local uid and arrives on an
     * important path; for example, a local segment from processDrawingSegments is skipped, but the
     * same segment from processWBSyncNotify is stored.
     */
    private void refreshCache(ABCWBBaseData data, boolean isImportant) {
        if (data instanceof ABCCMDData) {
            switch (((ABCCMDData) data).type) {
                case RESET:
                    mWbCache.resetData(data.wbID);
                    break;
                case CLEAN:
                    mWbCache.cleanData(data.wbID, data.pageNo);
                    break;
                case ACTIVE_PAGE:
                    break;
            }

        } else {
            if (!TextUtils.equals(data.uid, uid) || !isImportant) {
                mWbCache.put(data);
            }
        }
    }

    //激活页面
    private ABCWBBaseData parseActivePage(WLNewCommand entity, WLActivePage wlActivePage) {
        // Moves the detail object to the new page and grows its page count when needed. The detail
        // object itself is posted, so the UI thread reads whatever values it holds when the
        // message is handled.
        ABCCMDData data = new ABCCMDData(entity.getPageindex(), entity.getWhiteboardid(), entity.getUserid());
        data.type = ABCCMDData.ABCCMDType.ACTIVE_PAGE;

        ABCWBDetailMo mo = mWbCache.getWBDetailData(data.wbID);
        if (mo != null) {
            mo.curPage = entity.getPageindex();
            // Example: pageCount 3 with page index 5 gives pageCount 6; page index 1 leaves it at
            // 3.
            if (mo.curPage > (mo.pageCount - 1)) {
                mo.pageCount = mo.curPage + 1;
            }

            if (isCanDoCallBack(data)) {
                if (!TextUtils.equals(data.uid, uid)) {
                    Message.obtain(uiHandler, WB_PAGE_CHANGE, mo).sendToTarget();
                }
            }
        }

        if (isCanDoCallBack(data)) {
            Message.obtain(uiHandler, CMD_WHAT, data).sendToTarget();
        }

        return data;
    }

    //清空某一页数据
    private ABCWBBaseData parseCleanPage(WLNewCommand entity, WLClearPage wlClearPage) {
        // The page is cleared before the callback is posted, so the callback sees the cache
        // already emptied for that page.
        ABCCMDData data = new ABCCMDData(entity.getPageindex(), entity.getWhiteboardid(), entity.getUserid());
        data.type = ABCCMDData.ABCCMDType.CLEAN;
        mWbCache.cleanData(data.wbID, entity.getPageindex());
        if (isCanDoCallBack(data)) {
            Message.obtain(uiHandler, CMD_WHAT, data).sendToTarget();
        }
        return data;
    }

    //重置wb到初始状态
    private ABCWBBaseData parseResetPage(WLNewCommand entity) {
        // The detail object is read before resetData, and the one-page state is written to that
        // same object afterwards.
        ABCCMDData data = new ABCCMDData(entity.getPageindex(), entity.getWhiteboardid(), entity.getUserid());
        data.type = ABCCMDData.ABCCMDType.RESET;

        ABCWBDetailMo mo = mWbCache.getWBDetailData(data.wbID);
        mWbCache.resetData(data.wbID);
        if (mo != null) {
            // A reset brings the board back to one page showing page 0. The change is reported
            // only when the reset came from another user.
            mo.curPage = 0;
            mo.pageCount = 1;
            if (isCanDoCallBack(data)) {
                if (!TextUtils.equals(data.uid, uid)) {
                    Message.obtain(uiHandler, WB_PAGE_CHANGE, mo).sendToTarget();
                }
            }

        }

        if (isCanDoCallBack(data)) {
            Message.obtain(uiHandler, CMD_WHAT, data).sendToTarget();
        }

        return data;
    }

    /**
     * The type check repeats the one in parseWLNewCommandData. A parse failure here is reported,
     * but the half-filled data is still returned and then cached by refreshCache.
     */
    private ABCWBBaseData parseLaserPointer(WLNewCommand entity) {
        ABCLaserData data = new ABCLaserData(entity.getPageindex(), entity.getWhiteboardid(), entity.getUserid());
        try {
            if (entity.getType() == WLNewCommand.Type.SHOW_LASER_POINTER) {
                WLShowLaserPointer wl = WLShowLaserPointer.parseFrom(entity.getCommandData());
                float x = wl.getPostion().getX();
                float y = wl.getPostion().getY();
                // Casting truncates toward zero: 12.9 becomes 12 and -3.7 becomes -3.
                data.x = (int) x;
                data.y = (int) y;
                if (isCanDoCallBack(data)) {
                    Message.obtain(uiHandler, SHOW_LASER_POINT, data).sendToTarget();
                }
            }
        } catch (Exception e) {
            iWhiteBoardParseCallBack.onParseError(e);
        }
        return data;
    }

    /**
     * Handles image, file and Bezier segment elements; any other element type returns null. Each
     * branch posts its own message code when isCanDoCallBack allows it.
     */
    private ABCWBBaseData parseElement(WLNewCommand entity, WLCreateElement element) throws InvalidProtocolBufferException {
        ABCWBBaseData data = null;
        if (element.getType() == WLCreateElement.Type.IMAGE) {
            data = new ABCImageData(entity.getPageindex(), entity.getWhiteboardid(), entity.getUserid());
            WLImage wlImage = WLImage.parseFrom(element.getElementData());
            ((ABCImageData) data).url = wlImage.getUri();
            ((ABCImageData) data).orientation = wlImage.getOrientationValue();
            ((ABCImageData) data).alpha = wlImage.getAlpha();
            ((ABCImageData) data).rect = wlImage.getRect();

            if (isCanDoCallBack(data)) {
                Message.obtain(uiHandler, IMAGE_WHAT, data).sendToTarget();
            }
        } else if (element.getType() == WLCreateElement.Type.FILE) {
            WLFile file = WLFile.parseFrom(element.getElementData());
            data = new ABCPdfData(entity.getPageindex(), entity.getWhiteboardid(), entity.getUserid());
            ((ABCPdfData) data).uri = file.getUri();
            // The page count comes from the element wrapper, not from the WLFile payload.
            int pdfPageCount = element.getTotalpages();
            ABCWBDetailMo mo = mWbCache.getWBDetailData(entity.getWhiteboardid());
            if(mo != null){
                // The page count only grows: pageCount 4 with a 10-page PDF becomes 10, while a
                // 2-page PDF leaves it at 4.
                if(mo.pageCount < pdfPageCount){
                    mo.pageCount = pdfPageCount;
                } else {
                    ALog.d(TAG,"pdf 页数小余 本身的页码 不做处理");
                }

                if (isCanDoCallBack(data)) {
                    if (!TextUtils.equals(data.uid, uid)) {
                        Message.obtain(uiHandler, WB_PAGE_CHANGE, mo).sendToTarget();
                    }
                }
            } else {
                ALog.e(TAG, "数据解析PDF时 通过白板id 读不到白板实体 读取异常");
            }
            if (isCanDoCallBack(data)) {
                Message.obtain(uiHandler, PDF_WHAT, data).sendToTarget();
            }

        } else if (element.getType() == WLCreateElement.Type.BEZIER_SGEMENT) {
            data = new ABCSegmentData(entity.getPageindex(), entity.getWhiteboardid(), entity.getUserid());
            WLBezierSegment segment = WLBezierSegment.parseFrom(element.getElementData());
            ((ABCSegmentData) data).blendMode = segment.getBlendModeValue();
            ((ABCSegmentData) data).color = segment.getColor();
            ((ABCSegmentData) data).penType = segment.getPenType();
            ((ABCSegmentData) data).position = segment.getPosition();
            ((ABCSegmentData) data).size = segment.getSize();
            ((ABCSegmentData) data).timestamp = segment.getTimestamp();
            ((ABCSegmentData) data).start = segment.getStart();
            ((ABCSegmentData) data).outHandle = segment.getOutHandle();
            ((ABCSegmentData) data).inHandle = segment.getInHandle();
            ((ABCSegmentData) data).end = segment.getEnd();

            if (isCanDoCallBack(data)) {
                Message.obtain(uiHandler, SEGMENT_WHAT, data).sendToTarget();
            }
        }

        return data;
    }

    /**
     * For commands, RESET and CLEAN go straight to the constraint, and ACTIVE_PAGE falls through
     * to the same check, so commands are never filtered by uid here. For element and laser data
     * the local uid always gives false, before the constraint is asked.
     */
    private boolean isCanDoCallBack(ABCWBBaseData data) {
        if (data instanceof ABCCMDData) {
            switch (((ABCCMDData) data).type) {
                case RESET:
                case CLEAN: {
                    return constraint.canDoCallBackData(data.wbID, data.pageNo);
                }
            }
        } else {
            if (TextUtils.equals(data.uid, uid)) {
                return false;
            }
        }
        return constraint.canDoCallBackData(data.wbID, data.pageNo);
    }


    /**
     * Runs on the constructor's thread. With no callback set, or a null payload, the message is
     * dropped; this covers WB_PAGE_CHANGE posted with a null detail object and WB_UN_PARSE_END
     * with a null builder.
     */
    private void handleCallBack(Message msg) {
        if (iWhiteBoardParseCallBack != null) {
            Object obj = msg.obj;
            if (obj == null) {
                return;
            }
            switch (msg.what) {
                case IMAGE_WHAT: {
                    iWhiteBoardParseCallBack.onWbImageData((ABCImageData) obj);
                    break;
                }
                case PDF_WHAT: {
                    iWhiteBoardParseCallBack.onWbPdfLoad((ABCPdfData) obj);
                    break;
                }
                case SEGMENT_WHAT: {
                    iWhiteBoardParseCallBack.onWbSegmentData((ABCSegmentData) obj);
                    break;
                }
                case CMD_WHAT: {
                    iWhiteBoardParseCallBack.onWbCMDLoad((ABCCMDData) obj);
                    break;
                }
                case WB_PAGE_CHANGE: {
                    iWhiteBoardParseCallBack.onWBPageChange((ABCWBDetailMo) obj);
                    break;
                }
                case WB_UN_PARSE_END: {
                    iWhiteBoardParseCallBack.onUnParseEndData((WLNewCommand.Builder) obj);
                    break;
                }
                case SHOW_LASER_POINT: {
                    iWhiteBoardParseCallBack.onWbLaserPoint((ABCLaserData) obj);
                }
            }

        }
    }


    //////////////////////////////////////////////////
    ///////////////// UnParsData //////////////////////
    //////////////////////////////////////////////


    //解析PDF文件
    private WLNewCommand.Builder unPPDFData(ABCPdfData data) {
        // Builds a CREATE_ELEMENT command whose FILE element holds the uri and total pages; page
        // index, whiteboard id and user id are added by unParseWLNewCommandData.
        WLNewCommand.Builder newCommandBuilder = WLNewCommand.newBuilder();
        WLCreateElement.Builder wlCreateElementBuilder = WLCreateElement.newBuilder();
        wlCreateElementBuilder.setType(WLCreateElement.Type.FILE);

        WLFile.Builder wlFileBuilder = WLFile.newBuilder();
        WLFile wlFile = wlFileBuilder.setUri(data.uri).build();
        wlCreateElementBuilder.setElementData(wlFile.toByteString());
        wlCreateElementBuilder.setTotalpages(data.totalPage);

        ABCWBDetailMo mo = mWbCache.getWBDetailData(data.wbID);
        if(mo!= null){
            if(mo.pageCount < data.totalPage){
                mo.pageCount = data.totalPage;
            }
        }

        // Posted without isCanDoCallBack, so the local page change is reported even when the
        // constraint would refuse it; a null detail object is dropped in handleCallBack.
        Message.obtain(uiHandler, WB_PAGE_CHANGE, mo).sendToTarget();

        newCommandBuilder.setType(WLNewCommand.Type.CREATE_ELEMENT);
        newCommandBuilder.setCommandData(wlCreateElementBuilder.build().toByteString());

        return newCommandBuilder;
    }


    //解析图片
    private WLNewCommand.Builder unPImageData(ABCImageData data) {
        // The first image carries uri and rect; the second copies it and sets orientation to UP.
        // Alpha is never written, and the element's page id is set to the page number.
        WLImage.Builder wlImageBuilder = WLImage.newBuilder();
        WLImage wlImage = wlImageBuilder.setUri(data.url).setRect(data.rect).build();

        WLImage.Builder wlImageBuilder2 = WLImage.newBuilder(wlImage);
        WLImage image = wlImageBuilder2.setUri(data.url).setOrientation(WLImage.Orientation.UP).build();

        WLCreateElement.Builder wlCreateElementBuilder = WLCreateElement.newBuilder();
        wlCreateElementBuilder.setType(WLCreateElement.Type.IMAGE);

        wlCreateElementBuilder.setElementData(image.toByteString());
        wlCreateElementBuilder.setPageId(data.pageNo);

        WLNewCommand.Builder newCommandBuilder = WLNewCommand.newBuilder();
        newCommandBuilder.setType(WLNewCommand.Type.CREATE_ELEMENT);

        newCommandBuilder.setCommandData(wlCreateElementBuilder.build().toByteString());

        return newCommandBuilder;
    }

    //解析线段
    private WLNewCommand.Builder unPSegmentData(ABCSegmentData data) {
        WLBezierSegment.Builder wlBezierSegmentBuilder = WLBezierSegment.newBuilder();

        // A color of 0 forces the MARKER pen type; any other color keeps data.penType. The
        // timestamp and blendMode fields are not written into the segment.
        WLBezierSegment wlBezierSegment = wlBezierSegmentBuilder.
                setStart(data.start).
                setOutHandle(data.outHandle).
                setInHandle(data.inHandle).
                setEnd(data.end).
                setColor(data.color).
                setSize(data.size).
                setPosition(data.position).
                setPenType(data.color == 0 ? WLBezierSegment.PenType.MARKER : data.penType).
                build();


        WLNewCommand.Builder newCommandBuilder = WLNewCommand.newBuilder();
        newCommandBuilder.setType(WLNewCommand.Type.CREATE_ELEMENT);
        newCommandBuilder.setPageindex(data.pageNo);
        WLCreateElement.Builder wlCreateElementBuilder = WLCreateElement.newBuilder();

        wlCreateElementBuilder.setType(WLCreateElement.Type.BEZIER_SGEMENT);
        wlCreateElementBuilder.setElementData(wlBezierSegment.toByteString());
        newCommandBuilder.setCommandData(wlCreateElementBuilder.build().toByteString());
        return newCommandBuilder;
    }

    //解析消息命令
    private WLNewCommand.Builder unPCMDData(ABCCMDData data) {
        // Builds the command for RESET, CLEAN or ACTIVE_PAGE and applies the same cache and page
        // changes locally. Unlike the parse path, these posts skip isCanDoCallBack and the uid
        // check.
        WLNewCommand.Builder newCommandBuilder = WLNewCommand.newBuilder();
        newCommandBuilder.setWhiteboardid(data.wbID);
        ABCWBDetailMo mo;
        switch (data.type) {
            case RESET:
                newCommandBuilder.setType(WLNewCommand.Type.RESET_WB);
                mo = mWbCache.getWBDetailData(data.wbID);
                mWbCache.resetData(data.wbID);

                if (mo != null) {
                    mo.pageCount = 1;
                    mo.curPage = 0;
                }
                // With no detail object for this board, the page change message carries null and
                // is dropped in handleCallBack; the CMD_WHAT message is still delivered.
                Message.obtain(uiHandler, WB_PAGE_CHANGE, mo).sendToTarget();
                Message.obtain(uiHandler, CMD_WHAT, data).sendToTarget();
                break;
            case CLEAN:
                newCommandBuilder.setType(WLNewCommand.Type.CLEAR_PAGE);
                newCommandBuilder.setPageindex(data.pageNo);
                WLClearPage.Builder wlClearPageBuilder = WLClearPage.newBuilder();
                WLClearPage clearPage = wlClearPageBuilder.setPageId(data.pageNo).build();
                newCommandBuilder.setCommandData(clearPage.toByteString());

                mWbCache.cleanData(data.wbID, data.pageNo);

                Message.obtain(uiHandler, CMD_WHAT, data).sendToTarget();
                break;
            case ACTIVE_PAGE:
                newCommandBuilder.setType(WLNewCommand.Type.ACTIVE_PAGE);

                WLActivePage.Builder wlActivePageBuilder = WLActivePage.newBuilder();
                // Both page id and page index carry the page number.
                wlActivePageBuilder.setPageId(data.pageNo).setPageIndex(data.pageNo);
                WLActivePage wlActivePage = wlActivePageBuilder.build();
                newCommandBuilder.setCommandData(wlActivePage.toByteString());

                mo = mWbCache.getWBDetailData(data.wbID);
                if (mo != null) {
                    mo.curPage = data.pageNo;
                    // Example: pageCount 2 and activating page 4 gives pageCount 5. ACTIVE_PAGE
                    // posts only the page change here, not a CMD_WHAT message.
                    if ((mo.pageCount - 1) < mo.curPage) {
                        mo.pageCount = mo.curPage + 1;
                    }
                }

                Message.obtain(uiHandler, WB_PAGE_CHANGE, mo).sendToTarget();

                break;
        }
        return newCommandBuilder;
    }
}
