/*
 * Base RxJava observer for network calls that registers each subscription with a view's disposable
 * list and reports results through onSuccess and onFinish. It can also cache responses on disk. On
 * subscribe it reads the @CacheName annotation from the subclass's onCacheData override. When a
 * name is found, it loads the cached file on an io thread and delivers it through onCacheData, but
 * only while no live response has arrived. Each live onNext rewrites the cache file, records the
 * server time offset and then calls onSuccess.
 */
package com.abc.agency.baseui.presenter;

import android.text.TextUtils;

import com.abc.agency.baseapi.BaseApiApp;
import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.domain.rx.RxSchedulers;
import com.abc.agency.baseui.AppUtil;
import com.abc.agency.baseui.ErrorDataResult;
import com.abc.agency.baseui.cache.CacheModelUtil;
import com.abc.agency.baseui.cache.CacheName;
import com.abc.agency.baseui.utils.FileCachePathUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class BaseCallBack<T> implements Observer<T> {
    private Disposable mDisposable, mCacheDisposable;
    /**
     * "NOT_CACHE" is the sentinel for no caching. It stays set when the annotation lookup throws,
     * because initCache swallows the exception.
     */
    private String cacheName = "NOT_CACHE";
    /**
     * Set true by the first live onNext, and the cache reader checks it so cached data is not
     * shown after fresh data.
     */
    private boolean isGetDataFinish = false;
    private IBaseUIView mIBaseUIView;

    public BaseCallBack() {

    }

    public BaseCallBack(@NonNull IBaseUIView iBaseUIView) {
        this.mIBaseUIView = iBaseUIView;
    }

    @Override
    public void onSubscribe(@NonNull Disposable disposable) {
        // Registering with the view lets the view dispose the request. initCache runs here so
        // cached data can load while the request is in flight.
        if (disposable != null) {
            mDisposable = disposable;
            if (mIBaseUIView != null) {
                mIBaseUIView.addDisposable(disposable);
            }
            initCache();
        }
    }

    /**
     * Only the live request is disposed here. A cache read that has already started keeps running.
     */
    public void cancelReq() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            if (mIBaseUIView != null) {
                mIBaseUIView.removeDisposable(mDisposable);
            }
        }
    }

    @Override
    public void onComplete() {
        // Completion calls onFinish with no arguments, while onError passes the throwable, which
        // is how subclasses tell the two apart.
        onFinish();
        if (mIBaseUIView != null && mDisposable != null) {
            mIBaseUIView.removeDisposable(mDisposable);
        }
    }

    @Override
    public void onNext(@NonNull T t) {
        try {
            // The cache is written before onSuccess, so a response is stored even if onSuccess
            // throws. Any exception is printed and swallowed.
            if ((!cacheName.equals("NOT_CACHE")) && (!isCancelCache())) {
                insertCache(t);
            }
            if (t instanceof BaseResponse) {// 计算差值，修改差值
                // Server timestamp minus the local clock: a timestamp of 5000 with a local clock
                // of 4000 gives del_time 1000.
                BaseApiApp.getInstance().del_time = ((BaseResponse) t).timestamp - System.currentTimeMillis();
            }
            // Set before onSuccess so a cache read that finishes afterward skips onCacheData.
            isGetDataFinish = true;
            onSuccess(t);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onError(@NonNull Throwable e) {
        try {
            // The error is processed first, then passed as onFinish's single argument. Exceptions
            // from these steps are swallowed.
            ErrorDataResult.processError(e);
            if (mIBaseUIView != null && mDisposable != null) {
                mIBaseUIView.removeDisposable(mDisposable);
            }
            onFinish(e);
        } catch (Exception ee) {

        }
    }

    /**
     * @param obj onComplete  otherwise onError has param exception
     */
    protected abstract void onFinish(Object... obj);

    protected abstract void onSuccess(@NonNull T data);

    /**
     * 初始化缓存信息
     */
    private void initCache() {
        try {
            if (isCancelCache()) {
                return;
            }
            isGetDataFinish = false;
            // Reads T from the direct superclass's type argument. This works only when a subclass
            // extends BaseCallBack with a concrete class. Otherwise the cast throws and caching
            // stays off.
            Type tType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            // getMethod needs onCacheData declared with exactly T's class. The inherited version
            // erases to Object, so for any T other than Object a subclass without an override
            // throws here.
            Method method = getClass().getMethod("onCacheData", (Class<?>) tType);
            //返回Annotation对象
            CacheName c = method.getAnnotation(CacheName.class);
            // A missing annotation makes c null, so this line throws and cacheName stays
            // NOT_CACHE.
            cacheName = c.value();
            if (cacheName.equals("NOT_CACHE")) {
                return;
            }
            String addParams = addCacheParams();
            if (!TextUtils.isEmpty(addParams)) {
                // Extra params give each request its own file, so the name "list" with params "2"
                // becomes "list/2".
                cacheName = cacheName + "/" + addParams;
            }
            getCache();
        } catch (Exception e) {
        }
    }

    /**
     * 获取缓存的数据
     */
    private void getCache() {
        Type tType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        File file = FileCachePathUtil.getCacheNetWorkCache(AppUtil.getAppCtx(), cacheName);
        // Nothing is loaded when no cache file exists.
        if (file.exists()) {
            Observable.just(1)
                    .observeOn(Schedulers.io())
                    .map(new Function<Integer, T>() {
                        @Override
                        public T apply(@NonNull Integer integer) throws Exception {
                            return CacheModelUtil.getCache(file, (Class<T>) tType);
                        }
                    })
                    .compose(RxSchedulers.<T>io_main())
                    .subscribe(new Observer<T>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable disposable) {
                            if (mIBaseUIView != null) {
                                // The disposable is kept only when a view exists, so without a
                                // view removeCacheDisposable does nothing.
                                mCacheDisposable = disposable;
                                mIBaseUIView.addDisposable(disposable);
                            }
                        }

                        @Override
                        public void onNext(@NonNull T bean) {
                            // Cached data is dropped once the live response has arrived.
                            if (!isGetDataFinish) {
                                onCacheData(bean);
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            removeCacheDisposable();
                        }

                        @Override
                        public void onComplete() {
                            removeCacheDisposable();
                        }
                    });
        }
    }

    private void removeCacheDisposable() {
        if (mCacheDisposable != null) {
            if (mIBaseUIView != null) {
                mIBaseUIView.removeDisposable(mCacheDisposable);
            }
        }
    }

    /**
     * Subclasses override this to append a suffix to the cache name. Returning empty keeps the
     * base name.
     */
    public String addCacheParams() {
        return "";
    }

    public void onCacheData(T bean) {
    }

    /**
     * Returning true skips both reading and writing the cache.
     */
    public boolean isCancelCache() {
        return false;
    }

    private void insertCache(final T t) {
        // A null response is not cached. Otherwise the write runs on an io thread and replaces any
        // file with the same cache name.
        if (t != null) {
            Observable.just(t)
                    .observeOn(Schedulers.io())
                    .subscribe(new Consumer<T>() {
                        @Override
                        public void accept(T o) throws Exception {
                            File file = FileCachePathUtil.getCacheNetWorkCache(AppUtil.getAppCtx(),
                                    cacheName);
                            if (file.exists()) {
                                file.delete();
                            }
                            CacheModelUtil.addCache(file, o);
                        }
                    });
        }
    }
}
