/*
 * Drawing-path contract: a path is created, built with move, line and quadratic curve calls, and
 * can be undone or redone. Page and pen changes apply to later strokes, and save reports its
 * outcome asynchronously through OnABCPathCallBack.
 */
package com.norletia.livemeeting.sdk.wbrecord.viewutil;

import android.content.Context;

public interface IABCPath {

    void create(String type) ;

    void lineTo(float x, float y) ;

    void unDo() ;

    void reDo();

    /**
     * 再生成一段新的曲线
     *
     * @param ctrX
     * @param ctrY
     */
    void quadTo(float ctrX, float ctrY, float x, float y) ;

    void moveTo(float x, float y) ;

    void create() ;

    void reset() ;

    void cancel() ;

    void changePage(int index) ;

    void changePen(int index) ;

    void setStrokeWidth(int width) ;

    void addImage(String path) ;

    void save(Context ctx, OnABCPathCallBack callBack) ;


    /**
     * 保存回调接口
     */
    interface OnABCPathCallBack {

        /**
         * Receives zero or more resulting file names as varargs on success.
         */
        void onSaveSuccess(String... abcFileArray) ;

        void onSaveError();
    }

}
