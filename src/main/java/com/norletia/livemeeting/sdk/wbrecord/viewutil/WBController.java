/*
 * Holds the whiteboard state behind a recording screen and drives the sketch view and the fragment
 * from it. It keeps a list of user pages, each with one element page, plus a per-page redo store,
 * the pen settings and the current page index. Undo moves the last undoable element of the current
 * page into that page's redo list, and redo moves it back; both redraw the page through
 * restoreUndoCanvas and keep the sketch's undoCount at or below UNDO_LIMIT. A page change takes
 * two steps: requestChangeScreen redraws and snapshots the page being left, then reports through
 * onPageChanged, and doChangeScreen clears the view, binds the new page, loads its saved PNG and
 * only then updates currentIdx. Incoming Bezier segments are checked against the standard page box
 * and appended to stroke objects, while outgoing image and document commands are built as nested
 * protobuf messages and sent through the fragment.
 */
package com.norletia.livemeeting.sdk.wbrecord.viewutil;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;

import com.norletia.livemeeting.sdk.WBImageModel;
import com.norletia.livemeeting.sdk.WbProto3Jksdk;
import com.norletia.livemeeting.sdk.wbrecord.sketch.Constants;
import com.norletia.livemeeting.sdk.wbrecord.sketch.WBInterface;
import com.norletia.livemeeting.sdk.wbrecord.util.BitmapUtil;
import com.norletia.livemeeting.sdk.wbrecord.util.LoadPNGTask;
import com.norletia.livemeeting.sdk.wbrecord.util.ScreenShotTask;
import com.norletia.livemeeting.sdk.wbrecord.util.Utils;
import com.norletia.sdk.abcpenutils.ABCBaseFileUtils;
import com.norletia.sdk.abcpenutils.ABCFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WBController {

    public int drawMode = 0;
    private final RecordFragment fragment;
    private final ZenSketch sketch;
    /**
     * A value of 0 is treated by setColor as the erase colour, not as a real ink colour.
     */
    private int currentColor = Color.BLACK;
    /**
     * Starts as the base width 6.0 multiplied by scale, and is recomputed by setSize and
     * setStrokeWidth.
     */
    private float currentWidth = 6.0F;
    public boolean initPortrait = true;
    public WbProto3Jksdk.WLBezierSegment.PenType penType = WbProto3Jksdk.WLBezierSegment.PenType.INKPEN;

    /**
     * Static, so every controller shares these sizes; setSize overwrites them.
     */
    public static int SCREEN_WIDTH, SCREEN_HEIGHT;
    /**
     * Screen width in dip divided by the standard width in portrait, or by the standard height
     * otherwise. It scales stroke widths, and through dip2px it scales incoming touch coordinates.
     */
    public float scale = 1;
    /**
     * redo refuses to run when undoCount is at or above this value, and addPhotoImage clamps
     * undoCount to it.
     */
    public static final int UNDO_LIMIT = 10;
    public float waterMarginLeft;
    public float waterMarginRight;
    public float waterMarginBottom;
    public float waterMarginTop = 32.0F;

    public int bgMode= 0;


    private int totalPage = 1;

    /**
     * Alpha given to the paint for every non-zero colour. On Android's 0–255 alpha scale, 128 is
     * about half opacity.
     */
    public int mInkDensity=128;


    /**
     * Filled by init with 1000 pages whose stored index equals their position, so a page number
     * can be used directly as the list index.
     */
    ArrayList<UserPage> allpages = new ArrayList<>();
    /**
     * Each list works as a stack: undo appends the removed element, and redo takes the last one
     * back first.
     */
    Map<Integer,List<Object>> reDoPage = new HashMap<>(); //记录每页撤销的元素，用于重做

    /**
     * Start time in milliseconds; page-change callbacks report the current time minus this value,
     * cast to int.
     */
    public  long recTime ;


    /**
     * Changed only once a page load finishes, so during requestChangeScreen it still names the
     * page being left.
     */
    int currentIdx;
    private boolean isRecognizing = false;

    public int getAppType() {
        return clientType;
    }

    public void setWaterMargin(float top,float left,float bottom,float right){
        waterMarginTop = top;
        waterMarginLeft = left;
        waterMarginRight = right;
        waterMarginBottom = bottom;
    }

    public void setAppType(int type) {
        this.clientType = type;
    }

    private int clientType = 0;

    public List<UserPage> getUserPages(){
        return allpages;
    }

    /**
     * Enables the undo button before any check. The method returns false only when undoCount is at
     * or above UNDO_LIMIT, and returns true even when there is nothing to redo. Example: if undo
     * removed C and then B, the list is [C, B], so this call restores B first.
     */
    public boolean redo() {
        fragment.isCanUndo(true);
        if (sketch.undoCount>=UNDO_LIMIT){
            return false;
        }

        if (reDoPage.containsKey(getCurrentIdx())){
            List<Object> reDoitems = reDoPage.get(getCurrentIdx());
            if (reDoitems!=null&&reDoitems.size()>0){
                Page20 page = allpages.get(getCurrentIdx()).getPages().get(0);
                Object recoveryItem = reDoitems.get(reDoitems.size()-1);
                // The element goes back at the end of the current page's first Page20, so its
                // drawing order can differ from where it was before the undo.
                page.addElement(recoveryItem);
                reDoitems.remove(recoveryItem);
                reDoPage.put(getCurrentIdx(),reDoitems);
                sketch.undoCount++;
                // Redraws the whole element list, not just the restored element, and counts the
                // redo toward the undo limit.
                sketch.restoreUndoCanvas(page.getElements());

                // Disables the redo button once this page's stack is empty.
                if (reDoitems.size() == 0)
                    fragment.isCanRedo(false);
            }
        }
        return true;
    }

    /**
     * Clears the redo lists of all pages, not only the current one, and disables the redo button.
     */
    public void cleanRedo(){
        if (reDoPage.size() > 0){
            reDoPage.clear();
        }
        fragment.isCanRedo(false);
    }

    /**
     * Creates the current page's list on first use and appends the element, so the most recently
     * undone element ends up last.
     */
    private void saveRedo(Object element){
        List<Object> reDoList;
        if (reDoPage.containsKey(getCurrentIdx())){
             reDoList = reDoPage.get(getCurrentIdx());
        }else{
            reDoList = new ArrayList<>();
            reDoPage.put(getCurrentIdx(),reDoList);
        }

        reDoList.add(element);
        reDoPage.put(getCurrentIdx(),reDoList);
    }

    /**
     * Returns false only when undoCount is 0 or less. Otherwise it removes the last undoable
     * element, stores it for redo, lowers the count and redraws the remaining elements.
     */
    public boolean undo() {

        if (sketch.undoCount<=0){
            return false;
        }

        // At a count of 1 this undo uses up the last allowed step, so the button is disabled
        // before the element is removed.
        if (sketch.undoCount==1){
            fragment.isCanUndo(false);
        }

        UserPage userPage = allpages.get(getCurrentIdx());

        ArrayList<Page20> pages = userPage.getPages();
        if (pages != null && pages.size() > 0) {
            ArrayList<Object> items = pages.get(0).getElements();

            if (items != null && items.size() > 0) {
                // Starts from the last element; getUndoElements moves back past photos that were
                // marked as not undoable.
                Object element = getUndoElements(items,items.size()-1);
                saveRedo(element);
                items.remove(element);
                sketch.undoCount -- ;
                sketch.restoreUndoCanvas(items);
                fragment.isCanRedo(true);
            }
        }

        return true;
    }

    //获取撤销的元素
    public Object getUndoElements(ArrayList<Object> items,int index){

        // Walks backward one index per call. Example: for [stroke S, photo P with isUndo false],
        // index 1 is P, so it recurses to index 0 and returns S.
        Object element = items.get(index);
        if (element instanceof BitmapTexture){
            boolean isUndo = ((BitmapTexture) element).getIsUndo();
            if (!isUndo){
               return getUndoElements(items,index-1);
            }else{
                return element;
            }
        }else{
            return element;
        }

    }


    /**
     * 设置本地照片是否可撤销
     */
    private boolean isUndo = true;
    public void  setIsUndo(boolean isUndo){
        this.isUndo = isUndo;
    }

    public boolean getIsUndo(){
        return this.isUndo;
    }

    /**
     * Clears every page's redo history and then appends the element to the current page. It does
     * not change the sketch's undoCount.
     */
    public void addElement(Object bt){

        //添加此action之前调用，用来清空之前操作的redo
        cleanRedo();

        getPage(currentIdx).getPage(0).addElement(bt);

        //标记可以发起撤销
        fragment.isCanUndo(true);
    }

    /**
     * Each user page is built by init with exactly one Page20, so index 0 holds all of its
     * elements.
     */
    public Page20 getCurrentPage(){
        return allpages.get(currentIdx).getPage(0);
    }

    /**
     * Discards the redo history on every page and disables redo.
     */
    public void endLoadLocal(){
        cleanRedo();
    }


    public boolean isRecording(){
        return fragment.isRecording();
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public  void sendWBMsg(WbProto3Jksdk.WLCommand cmd ,int pageIndex){
        fragment.sendWBMsg(cmd,pageIndex);
    }

    /**
     * Calls clearAll on every page in the list, 1000 of them after a single init.
     */
    public void removeAllSegments(){
        for(UserPage page:allpages){
            page.clearAll();
        }
    }

    public void clearPDF(){
        if(sketch!=null)
            sketch.clearPDF();
    }

    /**
     * The sketch is linked to this controller before init runs, and init then configures the
     * sketch's paint through setColor.
     */
    public WBController(final RecordFragment fragment, ZenSketch sketch,boolean initPortrait) {
        this.fragment = fragment;
        this.sketch = sketch;
        sketch.setController(this);
        init(initPortrait);
    }

    public void isCanUndo(boolean isCanUndo){
        fragment.isCanUndo(isCanUndo);
    }

    /**
     * Colour is set before the pages are built. The list is not emptied first, so each call adds
     * another 1000 pages.
     */
    public void init(boolean initPortrait) {
        this.initPortrait = initPortrait;
        setColor(Color.BLACK);

        for (int i = 0; i < 1000; i++) {
            ArrayList<Page20> pages_tmp = new ArrayList<>();
            for (int j = 0; j < 1; j++) {
                pages_tmp.add(new Page20());
            }
            UserPage newUserPage = new UserPage();
            newUserPage.setIndex(i);
            newUserPage.setPages(pages_tmp);
            allpages.add(newUserPage);
        }
        // The pages-in-use count starts at 1; requestChangeScreen raises it as the user moves past
        // the last page reached.
        Utils.setUsePage(1);
    }

    /**
     * Example: if px2dip turns the width into 360 dip and the standard width is 720, scale becomes
     * 0.5 and the pen width 3.0. A stroke width set earlier is reset to this base value.
     */
    public void setSize(int width, int height) {
        SCREEN_WIDTH = width;
        SCREEN_HEIGHT = height;
        float screenWidth = BitmapUtil.px2dip(fragment.getActivity(), SCREEN_WIDTH);
        scale = screenWidth / (initPortrait ? Constants.STANDARD_WIDTH : Constants.STANDARD_HEIGHT);
        currentWidth = scale * 6.0F;

    }

    /**
     * Colour goes first, then pen type, then width, because the width depends on the same tool id.
     */
    public void setToolType(int color, int strokeW, int toolId) {
        setColor(color);
        setPenType(toolId);
        setStrokeWidth(strokeW, toolId);

    }

    /**
     * Tool 5, which setPenType maps to ERASER, gets a fixed 24 × scale and ignores strokeWidth.
     * Example: strokeWidth 2 with scale 0.5 gives 2 × 6 × 0.5 = 6.0.
     */
    public void setStrokeWidth(int strokeWidth, int toolId) {
            if (toolId == 5)
                currentWidth = scale * 24.0F;
            else
                currentWidth = strokeWidth * 6.0F * scale;
    }

    public void setPenType(int id) {

        // Only ids 0, 3, 4 and 5 are mapped; any other id leaves penType as it was.
        if (id == 0)
            penType = WbProto3Jksdk.WLBezierSegment.PenType.INKPEN;
        else if (id == 3)
            penType = WbProto3Jksdk.WLBezierSegment.PenType.ROUNDEDPEN;
        else if (id == 4)
            penType = WbProto3Jksdk.WLBezierSegment.PenType.MARKER;
        else if (id == 5)
              penType = WbProto3Jksdk.WLBezierSegment.PenType.ERASER;
    }

    public void setColor(int currentColor) {
        this.currentColor = currentColor;
            // Colour 0 switches the paint to DST_OUT, which removes pixels already drawn instead
            // of adding colour.
            if (currentColor == 0) {
                sketch.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                sketch.setColor(Color.BLACK);
            } else {
                sketch.setXfermode(null);
                // Any non-zero colour clears the erase mode, applies the ink alpha and tints the
                // paint through a SRC_ATOP colour filter.
                sketch.setPaintAlpha(mInkDensity);
                sketch.setColorFilter(new PorterDuffColorFilter(currentColor, PorterDuff.Mode.SRC_ATOP));
            }

    }

    public float getStrokeWidth() {
        return currentWidth;
    }

    public int getCurColor() {
        return currentColor;
    }

    /**
     * Shared by both requestChangeScreen methods and by getScreenShot; each of them cancels the
     * held task before starting a new one.
     */
    private ScreenShotTask screenShotTask;

    /**
     * First half of a step to the next or previous page: loading is shown, the page being left is
     * redrawn and saved as a PNG, and onPageChanged fires from either callback. doChangeScreen
     * then finishes the switch.
     */
    public void requestChangeScreen(final boolean isNext ) {
        fragment.setLoading(true);

        int pNextIndex = isNext ? getCurrentIdx() + 1 : getCurrentIdx() - 1;
        boolean pIsNew = false;


        // Example: on page 2 with three pages in use, going forward targets index 3. Since 3 < 4,
        // the page is marked new, the pages-in-use count becomes 4 and totalPage grows to at least
        // 4.
        if (isNext && Utils.getUsePage() < pNextIndex + 1) {
            pIsNew = true;
            Utils.setUsePage(pNextIndex + 1);
            if (totalPage < Utils.getUsePage())
                totalPage = Utils.getUsePage();
        }


        final int finalPNextIndex = pNextIndex;
        final boolean finalPIsNew = pIsNew;

        if(sketch==null)
            return;

        if(screenShotTask!=null){
            screenShotTask.cancel(true);
            screenShotTask = null;
        }
        // The file is named after the page being left; doChangeScreen reads the same directory and
        // naming to restore a page.
        String dirPath = ABCFileUtils.getSaveDirectory(fragment.getActivity(),"tempWBPNG",false);
        String path = dirPath + File.separator + getCurrentIdx() + ".png";
        //渲染本地历史数据 还原操作
        UserPage userPage = allpages.get(getCurrentIdx());
        ArrayList<Page20> pages = userPage.getPages();
        // When the page has no elements, the canvas is not redrawn and the snapshot captures it as
        // it is.
        if (pages==null || pages.size()<=0){

        }else{
            ArrayList<Object> items = pages.get(0).getElements();
            if (items == null || items.size() <= 0) {

            } else {
                sketch.restoreUndoCanvas(items);
            }
        }


        //截图
        screenShotTask = new ScreenShotTask(sketch.getBitmap(), getCurrentIdx(), path, new ScreenShotTask.OnScreenShotLinstener() {

            // Both outcomes report the same page change, so a failed snapshot still lets
            // navigation continue.
            @Override
            public void onScreenShotError() {

                fragment.onPageChanged(getCurrentIdx(),finalPNextIndex,Utils.getUsePage(), (int) (System.currentTimeMillis() - recTime),finalPIsNew);
            }

            @Override
            public void onScreenShotComplete() {

                fragment.onPageChanged(getCurrentIdx(),finalPNextIndex,Utils.getUsePage(), (int) (System.currentTimeMillis() - recTime),finalPIsNew);
            }
        });
        screenShotTask.execute();
    }


    /**
     * Jumps straight to toIndex. Example: with two pages in use, toIndex 5 raises the count to 6.
     * The change is always reported with isNew false, even when the count grows.
     */
    public void requestChangeScreen(final int  toIndex ) {

        fragment.setLoading(true);
        if(sketch==null)
            return;

        if(screenShotTask!=null){
            screenShotTask.cancel(true);
            screenShotTask = null;
        }

        if(Utils.getUsePage()<toIndex+1) {
            Utils.setUsePage(toIndex + 1);
            if (totalPage<Utils.getUsePage())
             totalPage = Utils.getUsePage();
        }

        String dirPath = ABCFileUtils.getSaveDirectory(fragment.getActivity(),"tempWBPNG",false);

        String path = dirPath + File.separator + getCurrentIdx() + ".png";
        //渲染本地历史数据 还原操作
        UserPage userPage = allpages.get(getCurrentIdx());
        ArrayList<Page20> pages = userPage.getPages();
        if (pages==null || pages.size()<=0){

        }else{
            ArrayList<Object> items = pages.get(0).getElements();
            if (items == null || items.size() <= 0) {

            } else {
                sketch.restoreUndoCanvas(items);
            }
        }

        // Captures the sketch bitmap after the leaving page's elements were redrawn onto it.
        screenShotTask = new ScreenShotTask(sketch.getBitmap(), getCurrentIdx(), path, new ScreenShotTask.OnScreenShotLinstener() {

            @Override
            public void onScreenShotError() {

                fragment.onPageChanged(getCurrentIdx(),toIndex,Utils.getUsePage(), (int) (System.currentTimeMillis() - recTime),false);
            }

            @Override
            public void onScreenShotComplete() {

                fragment.onPageChanged(getCurrentIdx(),toIndex,Utils.getUsePage(), (int) (System.currentTimeMillis() - recTime),false);

            }
        });
        screenShotTask.execute();
    }




    /**
     * Binds the sketch to the chosen UserPage so that later drawing and getScreenIdx refer to it.
     */
    private void setUserPageData(int pageIndex) {
        UserPage userPage = allpages.get(pageIndex);

        if (userPage == null) {
            return;
        }

        sketch.setPage(userPage);
    }

    private LoadPNGTask loadPNGTask;

    public void resetViewport() {
        sketch.resetViewport();
    }

    /**
     * Second half of a page change. The view and undo counters are cleared, but the per-page redo
     * lists in reDoPage are kept. The new page is bound, and its saved PNG is loaded if one
     * exists.
     */
    public void doChangeScreen(final int i) {
        sketch.clearDrawing();
        sketch.clearGesture();
        resetViewport();


        clearUndoAndRedo();

        setUserPageData(i);


        String dirPath = ABCFileUtils.getSaveDirectory(fragment.getActivity(),"tempWBPNG",false);
        String path  = dirPath + File.separator + i + ".png";
        // When a snapshot exists, currentIdx changes only inside a load callback, so getCurrentIdx
        // still returns the previous page until the load ends.
        if(ABCBaseFileUtils.isExist(path)) {
            if (loadPNGTask != null) {
                loadPNGTask.cancel(true);
                loadPNGTask = null;
            }

            loadPNGTask = new LoadPNGTask(i, path, new LoadPNGTask.OnLoadPNGTaskListener() {
                @Override
                public void onLoadError() {
                    fragment.setLoading(false);
                    setCurrentIdx(i);
                }

                @Override
                public void onLoadSuccess(Bitmap bitmap) {
                    fragment.setLoading(false);
                    // The bitmap is recycled right after loadBitmap returns, so loadBitmap must
                    // draw or copy it rather than keep it.
                    sketch.loadBitmap(bitmap);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    setCurrentIdx(i);
                }
            });

            loadPNGTask.execute();
        }else{
            fragment.setLoading(false);
            setCurrentIdx(i);
        }
    }

    public void setRecTime(){
        recTime = System.currentTimeMillis();
    }

    /**
     * Moving the start time forward by preRecTime milliseconds lowers every later elapsed time
     * reported to onPageChanged by the same amount.
     */
    public void addRecTime(long preRecTime){
        recTime += preRecTime;
    }
    /**
     * Replaces any background bitmaps on the page's first Page20 with this single texture and
     * draws it. It is kept apart from the element list, so undo never removes it.
     */
    public void addPDFImage(WBImageModel model, int pageNo) {
        UserPage userPage = allpages.get(pageNo);

        if (userPage == null) {
            return;
        }

        Page20 page20 = userPage.getPage(0); //暂不考虑多张背景图
        if (page20.getBitmapStrokes().size()>0){
            page20.getBitmapStrokes().clear();
        }

        BitmapTexture bitmapStroke = new BitmapTexture(model);
        page20.addBitmapStroke(bitmapStroke);
        sketch.drawPdf(bitmapStroke);
    }


    public void addPhotoImage(WBImageModel model){
        addPhotoImage(model,true);
    }


    /**
     * The texture is stored in the page, drawn on the main canvas and then sent out. Only undoable
     * photos count toward undoCount.
     */
    public void addPhotoImage(WBImageModel model,boolean isUndo) {

        BitmapTexture texture = new BitmapTexture(model);
        texture.setIsUndo(isUndo);
        addElement(texture,isUndo);
        sketch.drawPhotoImage(texture,sketch.getMainCanvas());
        if (isUndo){
            // The count is raised to at least 0 before the increment. Example: at 10, adding a
            // photo gives 11, which is set back to 10 and triggers postUndoTask.
            if (sketch.undoCount<0){
                sketch.undoCount = 0;
            }
            sketch.undoCount++;
            if (sketch.undoCount>UNDO_LIMIT){
                sketch.undoCount = UNDO_LIMIT;
                sketch.postUndoTask();
            }
        }
        sendImage(model);
    }

    /**
     * Non-undoable elements are still appended, but they keep the existing redo history and leave
     * the undo button untouched.
     */
    public void addElement(Object bt,boolean isUndo){

        if (isUndo){
            //添加此action之前调用，用来清空之前操作的redo
            cleanRedo();
            //标记可以发起撤销
            fragment.isCanUndo(true);
        }

        getPage(currentIdx).getPage(0).addElement(bt);
    }


    /**
     * Builds a WLImage from the model's rectangle, local path and remote URI. It is wrapped as
     * bytes in a CREATE_ELEMENT element for the current page, and that element is wrapped again as
     * bytes in a WLCommand.
     */
    private void sendImage(WBImageModel model) {
        WbProto3Jksdk.WLImage.Builder imageBuilder = WbProto3Jksdk.WLImage.newBuilder();
        WbProto3Jksdk.WLRect.Builder rectBuilder = WbProto3Jksdk.WLRect.newBuilder();
        rectBuilder.setX(model.x);
        rectBuilder.setY(model.y);
        rectBuilder.setW(model.width);
        rectBuilder.setH(model.height);

        WbProto3Jksdk.WLRect rect = rectBuilder.build();
        imageBuilder.setRect(rect);
        imageBuilder.setPath(model.local_url);
        imageBuilder.setUri(model.remote_url);

        WbProto3Jksdk.WLImage image = imageBuilder.build();
        WbProto3Jksdk.WLCreateElement.Builder elementBuilder = WbProto3Jksdk.WLCreateElement.newBuilder();
        elementBuilder.setType(WbProto3Jksdk.WLCreateElement.Type.IMAGE);
        elementBuilder.setPageId(getCurrentIdx());
        elementBuilder.setElementData(image.toByteString());

        WbProto3Jksdk.WLCreateElement element = elementBuilder.build();
        WbProto3Jksdk.WLCommand.Builder cmdBuilder = WbProto3Jksdk.WLCommand.newBuilder();
        cmdBuilder.setType(WbProto3Jksdk.WLCommand.Type.CREATE_ELEMENT);
        cmdBuilder.setCommandData(element.toByteString());
        fragment.sendWBMsg(cmdBuilder.build(),getCurrentIdx());
    }

    /**
     * Reads the index of the page bound through setPage, which can run ahead of currentIdx while a
     * PNG load is pending.
     */
    public int getScreenIdx() {
        return sketch.getPage().getIndex();
    }

    public int getCurrentIdx() {
        return currentIdx;
    }


    public void setCurrentIdx(int currentIdx) {
        this.currentIdx = currentIdx;
    }




    /**
     * Incoming coordinates are in standard units and are turned into pixels by one factor,
     * dip2px(scale), for both axes. Example: if that factor is 1.5, the point (100, 40) becomes
     * (150, 60).
     */
    public void doMouseDown(float mouseX, float mouseY, float pressure) {

        float zeroLineX = BitmapUtil.dip2px(fragment.getActivity(),  scale);
        float zeroLineY = zeroLineX;

        sketch.singleFingerDown(mouseX*zeroLineX, mouseY*zeroLineY, pressure,true);

    }


    public void doMouseDragged(float mouseX, float mouseY, float pressure) {

        float zeroLineX = BitmapUtil.dip2px(fragment.getActivity(),  scale);
        float zeroLineY = zeroLineX;

        // A drag also moves the hover marker to the same pixel position.
        sketch.singleFingerMove(mouseX*zeroLineX, mouseY*zeroLineY, pressure,true);

        sketch.hover(mouseX*zeroLineX, mouseY*zeroLineY, 0);
    }

    public void doMouseUp(float mouseX, float mouseY, float pressure) {

        float zeroLineX = BitmapUtil.dip2px(fragment.getActivity(),  scale);
        float zeroLineY = zeroLineX;

        sketch.singleFingerUp(mouseX*zeroLineX, mouseY*zeroLineY, pressure,true);

    }

    /**
     * Moves only the hover marker and draws nothing.
     */
    public void doHangDraw(float mouseX, float mouseY) {

        float zeroLineX = BitmapUtil.dip2px(fragment.getActivity(),  scale);
        float zeroLineY = zeroLineX;

        sketch.hover(mouseX*zeroLineX, mouseY*zeroLineY, 0);
    }


    /**
     * Resets the page's first Page20 and then clears the view's drawing and undo counters.
     */
    public void clearScreen(int pageIndex) {
        UserPage userPage = allpages.get(pageIndex);

        if (userPage != null) {
            userPage.getPage(0).reset();
        }
        clearUndoAndRedo();
    }

    /**
     * Sets undoCount to 0, disables both buttons and clears the drawings. The redo lists in
     * reDoPage are not touched.
     */
    public void clearUndoAndRedo(){
        sketch.undoCount = 0;
        fragment.isCanRedo(false);
        fragment.isCanUndo(false);
        sketch.clearDrawing();
        sketch.clearUndoDrawing();
    }


    public void clearAllPage(){
        for (int i=0;i<allpages.size();i++){
            allpages.get(i).clearAll();
        }
    }

    public UserPage getPage(int index) {


        return allpages.get(index);

    }

    private boolean enabled = true;
    /**
     * Both limits are inclusive, and the two axes swap when the page is not portrait; in portrait,
     * for example, x equal to STANDARD_WIDTH is still accepted.
     */
    private boolean isOutOfBox(WbProto3Jksdk.WLTouchPoint point) {
        // 段已转回屏幕坐标，竖屏时宽高互换
        return point.getX() < 0 || point.getX() > (initPortrait ? Constants.STANDARD_WIDTH : Constants.STANDARD_HEIGHT)
                || point.getY() < 0 || point.getY() > (initPortrait ? Constants.STANDARD_HEIGHT : Constants.STANDARD_WIDTH);
    }

    /**
     * One slot per stroke index, holding the stroke being built so that later segments can be
     * appended to it. With a length of 1, only stroke index 0 is accepted.
     */
    LineStroke20[] lineStroke = new LineStroke20[1];
    public void addSegmentToPage(WbProto3Jksdk.WLBezierSegment segment, int pageIndex, int strokeIndex, boolean isAdd) {

        WbProto3Jksdk.WLTouchPoint startPoint = segment.getStart();
        WbProto3Jksdk.WLTouchPoint inPoint = segment.getInHandle();
        WbProto3Jksdk.WLTouchPoint outPoint = segment.getOutHandle();
        WbProto3Jksdk.WLTouchPoint endPoint = segment.getEnd();

        // A segment is dropped whole if any of its four control points lies outside the page box.
        if (isOutOfBox(startPoint) || isOutOfBox(inPoint) || isOutOfBox(outPoint) || isOutOfBox(endPoint)) return;

        if (pageIndex < 0 || pageIndex >= allpages.size() || strokeIndex < 0 || strokeIndex >= lineStroke.length) return;

        UserPage userPage = allpages.get(pageIndex);
        Page20 page = userPage.getPage(strokeIndex);


        boolean isStrokeHead = segment.getPosition() == WbProto3Jksdk.WLBezierSegment.Type.HEAD;
        // A HEAD or BOTH segment starts a new stroke with its own colour and size and appends it
        // to the page. Other segments extend the stroke held in the slot.
        if (isStrokeHead || segment.getPosition() == WbProto3Jksdk.WLBezierSegment.Type.BOTH) {
            int color = segment.getColor();
            float strokeWidth = segment.getSize();
            lineStroke[strokeIndex] = new LineStroke20(color, strokeWidth, strokeIndex);
            page.addElement(lineStroke[strokeIndex]);
        }
        // Segments that arrive before any head segment are ignored.
        if (lineStroke[strokeIndex] == null) return;
        lineStroke[strokeIndex].addSegment(segment);
    }

    public void removePageSegments(int pageIndex, int strokeIndex) {

        if (pageIndex >= 0 && pageIndex < allpages.size()) {
            UserPage userPage = allpages.get(pageIndex);
            // Only stroke index 0 is cleared; indexes out of range are skipped without an error.
            if (strokeIndex >= 0 && strokeIndex < 1) {
                Page20 page = userPage.getPage(strokeIndex);
                page.clear();
            }
        }

    }

    /**
     * The element and the send both use page 0, whatever page is current.
     */
    public void sendPicMsg(WbProto3Jksdk.WLImage image) {
        int lastPageIndex = 0;
        WbProto3Jksdk.WLCreateElement.Builder elementBuilder = WbProto3Jksdk.WLCreateElement.newBuilder();
        elementBuilder.setType(WbProto3Jksdk.WLCreateElement.Type.IMAGE);
        elementBuilder.setPageId(lastPageIndex);
        elementBuilder.setElementData(image.toByteString());

        WbProto3Jksdk.WLCommand.Builder cmdBuilder = WbProto3Jksdk.WLCommand.newBuilder();
        cmdBuilder.setType(WbProto3Jksdk.WLCommand.Type.CREATE_ELEMENT);
        cmdBuilder.setCommandData(elementBuilder.build().toByteString());

        fragment.sendWBMsg( cmdBuilder.build(),0);
    }



    /**
     * Sends a CREATE_DOCUMENT command carrying the size, with timestamp 0, tagged with the current
     * page.
     */
    public void sendConfigMsg(int w,int h) {
        WbProto3Jksdk.WLSize.Builder sizeBuilder = WbProto3Jksdk.WLSize.newBuilder();
        sizeBuilder.setW(w);
        sizeBuilder.setH(h);

        WbProto3Jksdk.WLCommand.Builder cmdBuilder = WbProto3Jksdk.WLCommand.newBuilder();
        cmdBuilder.setType(WbProto3Jksdk.WLCommand.Type.CREATE_DOCUMENT);
        cmdBuilder.setTimestamp(0);
        cmdBuilder.setCommandData(sizeBuilder.build().toByteString());

        fragment.sendWBMsg( cmdBuilder.build(),getCurrentIdx());
    }


    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }


    /**
     * The sketch's laser icon is reset on every mode change.
     */
    public void setDrawMode(int mode) {
        this.drawMode = mode;
        sketch.resetLaserIcon();
    }

    public void resetTouchUp(int x,int y) {
        sketch.resetTouchUp(x,y);
    }


    public void clearBgPics() {
        for (UserPage userPage : allpages) {
            Page20 page20 = userPage.getPage(0); //暂不考虑多张背景图
            page20.clearBitmaps();
        }
    }

    /**
     * The pen icon is hidden before the drawing cache is built, so it does not appear in the
     * capture. Both callbacks show it again. If a page change is loading, the method shows the icon
     * again and returns early.
     */
    public void getScreenShot(final String path, final WBInterface wbInterface){
        if (sketch!=null){
            sketch.showPenIcon = false;
            sketch.invalidate();
            // The drawing cache is built while the pen icon is hidden, and that cache is the
            // bitmap passed to the task below.
            sketch.buildDrawingCache();
        }


        if (fragment.isLoading()){
            if (sketch!=null){
                sketch.showPenIcon = true;
                sketch.invalidate();
            }
            return;
        }


        if(screenShotTask!=null){
            screenShotTask.cancel(true);
            screenShotTask = null;
        }

        screenShotTask = new ScreenShotTask(sketch.getDrawingCache(), getCurrentIdx(), path, new ScreenShotTask.OnScreenShotLinstener() {

            @Override
            public void onScreenShotError() {
                // The callbacks only set the flag without invalidating, so the icon reappears on
                // the sketch's next redraw; on error, wbInterface is not notified.
                if (sketch!=null){
                    sketch.showPenIcon = true;
                }
            }

            @Override
            public void onScreenShotComplete() {

                if (sketch!=null){
                    sketch.showPenIcon = true;
                }

                if (wbInterface!=null)
                wbInterface.onScreenShot(path);
            }
        });
        screenShotTask.execute();
    }


    public void setPenRegion(float x, float y, float penRegionW, float penRegionH) {
        // Turns region display on before passing the region, with the last argument false.
        sketch.showPenRegion = true;
        sketch.setPenRegion(x, y, penRegionW, penRegionH,false);
    }

    /**
     * Steps run in this order: background mode, background bitmaps, the sketch's PDF, redo lists,
     * page elements, undo state, then back to page 0 with one page in use.
     */
    public void resetPDF() {
        this.bgMode =0;
        clearBgPics();
        clearPDF();
        cleanRedo();
        removeAllSegments();
        clearUndoAndRedo();
        this.setCurrentIdx(0);
        Utils.setUsePage(1);
    }


    public void resetScale() {
        sketch.resetViewport();
    }


    public void handWritingRecognize(boolean isStart) {

        isRecognizing=isStart;
    }

    /**
     * Clears the current page and its undo state, clears the view's drawings and gestures, and
     * resets the viewport before drawing the word with the given zoom and left margin.
     */
    public void drawRecoResult(String word, int zoomRatio, int margin_left) {
        isRecognizing = false;
        clearScreen(getCurrentIdx());
        sketch.clearDrawing();
        sketch.clearUndoDrawing();
        sketch.clearGesture();
        resetViewport();
        sketch.drawText(word,zoomRatio,margin_left);
    }

}
