/*
 * Bridges a whiteboard host and a WBController. Listener calls are checked against
 * WBBoolean.ACCESS, then either applied to the controller directly or, for touch input, posted to
 * the activity's UI thread. Recorded page data comes in through parsePageData, which decodes each
 * Base64 entry into a WLCommand and replays strokes, ink clears and PDF file choices onto the
 * controller. endPageData then loads the PDF if needed and shows the requested page. Outgoing page
 * changes and clears are built as WLCommand messages and written through wbWritingFileService20,
 * while host events go to the attached WBInterface.
 */
package com.norletia.livemeeting.sdk.wbrecord.viewutil;

import android.app.Fragment;
import android.os.Bundle;

import com.norletia.livemeeting.sdk.WBImageModel;
import com.norletia.livemeeting.sdk.WbProto3Jksdk;
import com.norletia.livemeeting.sdk.wbrecord.sketch.WBInterface;
import com.norletia.livemeeting.sdk.wbrecord.sketch.WhiteboardListener;
import com.norletia.livemeeting.sdk.wbrecord.util.Base64;
import com.norletia.livemeeting.sdk.wbrecord.util.Utils;
import com.norletia.livemeeting.sdk.wbrecord.util.WBWritingFile;

import java.util.List;

/**
 * Fragment基类，视图控制层的基类，没有继承于WBController，
 * 而是持有了WBController的实例
 */
public abstract class BaseFragment extends Fragment implements WhiteboardListener {

    /**
     * Subclasses must assign this before whiteboard calls arrive: most methods here use it without
     * a null check, and only the touch methods skip their work when it is null.
     */
    protected WBController wbController;
    /**
     * Receives every outgoing command through sendWBMsg and serves readFile; readFile returns null
     * while this is unset.
     */
    protected WBWritingFile wbWritingFileService20;
    protected boolean isVertical = true;
    /**
     * Callback target for host events. Every forwarding method returns silently while this is
     * null, so events raised before attachWhiteBoard succeeds are lost.
     */
    protected WBInterface mInterface;
    protected boolean loading = false;
    /**
     * Both paths are set together when a FILE element is replayed in parsePageData, and mPdfPath
     * is later handed to onPDFLoad.
     */
    public String mCachePath;
    public String mPdfPath;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean attachWhiteBoard(WBInterface inter) {
        // When WBBoolean.ACCESS is false the interface is not stored and false is returned; the
        // other gated methods below follow the same pattern and do nothing.
        if (!WBBoolean.ACCESS) {
            return false;
        }
        mInterface = inter;
        return true;
    }

    //外部接口
    protected void onFragmentCreated(int totalPages, int pageActive) {
        if (mInterface == null) {
            return;
        }
        mInterface.onFragmentCreated(totalPages, pageActive);
    }

    protected void onNetDiskClick() {
        if (mInterface == null) {
            return;
        }
        mInterface.onNetDiskClick();
    }

    protected void onBluetoothClick() {
        if (mInterface == null) {
            return;
        }
        mInterface.onBluetoothClick();
    }


    protected void onEnabledStateChanged(boolean b) {
        if (mInterface == null) {
            return;
        }
        mInterface.onEnabledStateChanged(b);
    }


    public void sendMsg(String data, int screenId) {
        if (mInterface == null) {
            return;
        }
        mInterface.sendMsg(data, screenId);

    }

    public void onTimerTick(long duration, long timeLeft) {
        if (mInterface == null) {
            return;
        }
        mInterface.onTimerTick(duration, timeLeft);
    }


    @Override
    public boolean parsePageData(List<String> data, int screenId, int remoteReq) {
        if (!WBBoolean.ACCESS) {
            return false;
        }
        List<String> dataList = data;
        // Each entry is handled on its own: a decoding or parsing failure is printed and the loop
        // moves to the next entry, and the method still returns true.
        for (String dataString : dataList) {
            try {
                // Each entry is Base64 text wrapping a serialized WLCommand, whose commandData
                // holds a nested message chosen by the command type.
                byte[] recvBytes = Base64.decode(dataString);
                WbProto3Jksdk.WLCommand cmd = Utils.unSerializeMsg20(recvBytes);
                if (cmd.getType() == WbProto3Jksdk.WLCommand.Type.CREATE_ELEMENT) {
                    WbProto3Jksdk.WLCreateElement elem = WbProto3Jksdk.WLCreateElement.parseFrom(cmd.getCommandData());
                    if (elem.getType() == WbProto3Jksdk.WLCreateElement.Type.BEZIER_SGEMENT) {
                        WbProto3Jksdk.WLBezierSegment bz = WbProto3Jksdk.WLBezierSegment.parseFrom(elem.getElementData());
                        // The segment passes through Utils.getWhiteBoardSegment with the
                        // controller's initPortrait before it is stored on the page named by the
                        // element's pageId.
                        bz = Utils.getWhiteBoardSegment(bz, wbController.initPortrait);
                        wbController.addSegmentToPage(bz, elem.getPageId(), screenId, true);
                    } else if (elem.getType() == WbProto3Jksdk.WLCreateElement.Type.IMAGE) {
                        WbProto3Jksdk.WLImage image = WbProto3Jksdk.WLImage.parseFrom(elem.getElementData());

                    } else if (elem.getType() == WbProto3Jksdk.WLCreateElement.Type.FILE) {
                        WbProto3Jksdk.WLFile file = WbProto3Jksdk.WLFile.parseFrom(elem.getElementData());
                        // Replaying a FILE element switches the board to PDF mode and drops
                        // existing background pictures, so the next endPageData call reports this
                        // path through onPDFLoad.
                        mPdfPath = file.getUri();
                        mCachePath = Utils.getCacheDirFromPath(mPdfPath);
                        setPdfMode();
                        clearBgPics();
                    }

                } else if (cmd.getType() == WbProto3Jksdk.WLCommand.Type.CLEAR_PAGE) {
                    WbProto3Jksdk.WLClearPage clearPage = WbProto3Jksdk.WLClearPage.parseFrom(cmd.getCommandData());
                    // Only ink clears are applied; other clear types are parsed and ignored.
                    if (clearPage.getType() == WbProto3Jksdk.WLClearPage.Type.CLEAR_PAGE_INK) {
                        wbController.removePageSegments(clearPage.getPageId(), screenId);
                    }

                } else if (cmd.getType() == WbProto3Jksdk.WLCommand.Type.ACTIVE_PAGE) {
                    WbProto3Jksdk.WLActivePage active = WbProto3Jksdk.WLActivePage.parseFrom(cmd.getCommandData());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return true;
    }

    @Override
    public boolean endPageData(int maxPage) {
        if (!WBBoolean.ACCESS) {
            return false;
        }

        // Nothing is done when the fragment is detached or its activity is finishing, though true
        // is still returned.
        if (getActivity() != null && !getActivity().isFinishing()) {
            // The PDF load is announced before endLoadLocal and the screen switch, so the host
            // gets the path and maxPage as the page count before that page is shown.
            if (wbController.bgMode == 1) {
                //加载PDF
                onPDFLoad(mPdfPath, maxPage);
            }
            wbController.endLoadLocal();

            wbController.doChangeScreen(maxPage);
        }


        return true;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }


    //-----------------page change
    //-----------------------------
    public void onPageChanged(int oldPage, int oldRemoteReq, int newPage, int newRemoteReq, boolean isPDF) {
        // The change is written to the record file before listeners hear of it. Arguments are
        // passed as (currentIdx, screenId, timestamp): WBController hands in the page moved to as
        // oldRemoteReq and the milliseconds since its recTime as newRemoteReq.
        sendChangePage(oldPage, oldRemoteReq, newRemoteReq);
        if (mInterface != null) {
            mInterface.onPageChanged(oldPage, oldRemoteReq, newPage, newRemoteReq, isPDF);
        }
    }

    private void onPDFLoad(String url, int totalPages) {
        // Callers check bgMode == 1 before calling this, so it is reached only in PDF mode.
        if (mInterface != null) {
            mInterface.onPDFLoad(url, totalPages);
        }
    }

    @Override
    public int getCurrentPage() {
        return wbController.getCurrentIdx();
    }

    @Override
    public void setPdfMode() {
        // A bgMode of 1 means a PDF background and 0 means an image background; isPDFMode,
        // endPageData and doChangeScreen test for 1.
        wbController.bgMode = 1;
    }

    public void setImageMode() {
        wbController.bgMode = 0;
    }

    @Override
    public boolean addPhotoImage(WBImageModel imageModel) {
        if (!WBBoolean.ACCESS) {
            return false;
        }
        wbController.addPhotoImage(imageModel);
        return true;
    }

    @Override
    public boolean addPhotoImage(WBImageModel imageModel, boolean rev) {
        if (!WBBoolean.ACCESS) {
            return false;
        }
        wbController.addPhotoImage(imageModel, rev);
        return true;
    }

    @Override
    public void addPDFImage(WBImageModel imageModel) {
        // The image is always attached to the controller's current page.
        wbController.addPDFImage(imageModel, wbController.getCurrentIdx());
    }

    @Override
    public boolean isPDFMode() {
        return wbController.bgMode == 1;
    }

    @Override
    public boolean clearBgPics() {
        if (!WBBoolean.ACCESS) {
            return false;
        }
        wbController.clearBgPics();
        return true;
    }


    //-----------------touch
    //-----------------------------
    @Override
    public boolean resetTouchUp(final int oldPage, final int oldRemoteReq) {
        if (!WBBoolean.ACCESS) {
            return false;
        }
        if (getActivity() != null && wbController != null) {
            // Posting to the UI thread lets these touch calls arrive from any thread, and the
            // parameters are final so the Runnable can capture them. When the fragment is detached
            // or has no controller, the event is skipped but true is still returned.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    wbController.resetTouchUp(oldPage, oldRemoteReq);
                }
            });
        }
        return true;
    }

    @Override
    public boolean doMouseDown(final float x, final float y, final float pen) {
        if (!WBBoolean.ACCESS) {
            return false;
        }
        if (getActivity() != null && wbController != null) {

            // Uses the same UI-thread posting as resetTouchUp; the point and pen value reach the
            // controller unchanged.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    wbController.doMouseDown(x, y, pen);
                }
            });

        }

        return true;
    }

    @Override
    public boolean doMouseDragged(final float x, final float y, final float pen) {
        if (!WBBoolean.ACCESS) {
            return false;
        }

        if (getActivity() != null && wbController != null) {

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    wbController.doMouseDragged(x, y, pen);
                }
            });

        }
        return true;
    }

    @Override
    public boolean doMouseUp(final float x, final float y, final float pen) {
        if (!WBBoolean.ACCESS) {
            return false;
        }

        if (getActivity() != null && wbController != null) {

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    wbController.doMouseUp(x, y, pen);
                }
            });

        }
        return true;
    }

    @Override
    public boolean doHangDraw(final float x, final float y) {
        if (!WBBoolean.ACCESS) {
            return false;
        }
        if (getActivity() != null && wbController != null) {

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    wbController.doHangDraw(x, y);
                }
            });

        }
        return true;
    }


    @Override
    public boolean setPenRegion(float leftBottom, float rightBottom, float y, float x) {
        if (!WBBoolean.ACCESS) {
            return false;
        }
        wbController.setPenRegion(leftBottom, rightBottom, y, x);
        return true;
    }

    @Override
    public boolean setIsVertical(boolean isVertical) {
        if (!WBBoolean.ACCESS) {
            return false;
        }
        this.isVertical = isVertical;
        return true;
    }


    //-----------------send
    //-----------------------------
    private void sendClearPage(long timestamp, int screenId) {
        // The clear is recorded with pageId set to the given screen id and typed as an ink clear,
        // which is the only clear type parsePageData applies on replay.
        WbProto3Jksdk.WLClearPage.Builder clearPage = WbProto3Jksdk.WLClearPage.newBuilder();
        clearPage.setPageId(screenId);
        clearPage.setType(WbProto3Jksdk.WLClearPage.Type.CLEAR_PAGE_INK);
        clearPage.setTypeValue(0);
        WbProto3Jksdk.WLCommand.Builder command = WbProto3Jksdk.WLCommand.newBuilder();
        command.setType(WbProto3Jksdk.WLCommand.Type.CLEAR_PAGE);
        command.setCommandData(clearPage.build().toByteString());
        // The timestamp is narrowed to int, so an elapsed time past Integer.MAX_VALUE milliseconds
        // (about 24.8 days) would wrap.
        command.setTimestamp((int) timestamp);
        sendWBMsg(command.build(), screenId);
    }

    /**
     * 发送切换页命令
     *
     * @param currentIdx
     * @param screenId
     * @param timestamp
     */
    public void sendChangePage(int currentIdx, int screenId, int timestamp) {
        // The page goes into the message's pageId and the timestamp onto the command, while
        // currentIdx is passed to writeToFile as its screen id argument.
        WbProto3Jksdk.WLCommand.Builder cmd = WbProto3Jksdk.WLCommand.newBuilder();
        cmd.setType(WbProto3Jksdk.WLCommand.Type.ACTIVE_PAGE);
        WbProto3Jksdk.WLActivePage.Builder active = WbProto3Jksdk.WLActivePage.newBuilder();
        active.setPageId(screenId);
        cmd.setCommandData(active.build().toByteString());
        cmd.setTimestamp(timestamp);
        sendWBMsg(cmd.build(), currentIdx);
    }

    public void sendWBMsg(WbProto3Jksdk.WLCommand cmd, int screenId) {
        // Commands are only handed to the writing service here, which must be set before any page
        // change or clear is recorded.
        wbWritingFileService20.writeToFile(cmd, screenId);
    }

    //----------------------------------------------------------------------
    @Override
    public List<String> readFile(String url, int startPosition) {
        // A null result here means that no writing service is attached.
        if (wbWritingFileService20 != null) {
            return wbWritingFileService20.readFile(url, startPosition);
        }
        return null;
    }

    public int getTotalPage() {
        return wbController.getTotalPage();
    }

    public void isCanRedo(boolean isCan) {
        if (mInterface != null) {
            mInterface.isCanRedo(isCan);
        }
    }

    public void isCanUndo(boolean isCan) {
        if (mInterface != null) {
            mInterface.isCanUndo(isCan);
        }
    }

    @Override
    public void setTotalPage(int i) {

    }

    @Override
    public boolean resetPDF() {
        if (!WBBoolean.ACCESS) {
            return false;
        }
        wbController.resetPDF();
        return true;
    }

    @Override
    public void doChangeScreen(final int index) {

        // Nothing happens if the fragment is detached, because getActivity() then returns null. Only
        // index 0 triggers a PDF load, and it passes 0 as the page count.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (index == 0) {
                    if (wbController.bgMode == 1) {
                        //加载PDF
                        onPDFLoad(mPdfPath, index);
                    }
                }

                wbController.doChangeScreen(index);
            }
        });
    }

    @Override
    public void clearCurrentScreen() {
        // The controller clears the page first, and then a CLEAR_PAGE command is recorded, stamped
        // with the milliseconds since recTime. For example, recTime 1000 and a current time of
        // 4500 give a timestamp of 3500.
        wbController.clearScreen(wbController.getCurrentIdx());
        long deltaTimeMiliSec = System.currentTimeMillis() - wbController.recTime;
        sendClearPage(deltaTimeMiliSec, wbController.getCurrentIdx());
    }

    @Override
    public boolean setWaterMargin(float marginLeft, float marginRight, float marginTop, float marginBottom) {
        if (!WBBoolean.ACCESS) {
            return false;
        }

        wbController.setWaterMargin(marginLeft, marginRight, marginTop, marginBottom);
        return true;
    }

    @Override
    public boolean clearPDF() {
        if (!WBBoolean.ACCESS) {
            return false;
        }
        wbController.clearPDF();
        return true;
    }


}
