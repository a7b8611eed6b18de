/*
 * Builds Retrofit service proxies and caches one per interface. Every request goes through one
 * shared OkHttp client whose interceptor adds the saved user token as a header when there is one.
 * addService can bind an interface to its own Retrofit. Otherwise getService creates the proxy
 * from the main Retrofit, which is built on first use. Every map access is synchronized on the
 * manager.
 */
package com.abc.agency.baseapi.domain.api;

import android.text.TextUtils;

import com.abc.agency.baseapi.BaseApiApp;
import com.abc.agency.baseapi.Env;
import com.abc.agency.baseapi.domain.api.converter.ResponseConverterFactory;
import com.abc.agency.baseapi.util.SharePreferencesUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * 接口服务管理：默认走 Env.DO_MAIN 的 Retrofit，请求头带登录 token。
 */
public class ApiManager {
    /**
     * Per-interface Retrofit override; an interface with no entry here uses the main Retrofit.
     */
    private final Map<Class, Retrofit> retrofits = new HashMap<>();
    private final Map<Class, Object> services = new HashMap<>();
    private Retrofit mainRetrofit;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    // The token is read on every request, so a login or logout takes effect
                    // without rebuilding the client; an empty token sends no header.
                    String token = SharePreferencesUtil.getInstance(BaseApiApp.getAppCtx()).getUserToken();
                    if (!TextUtils.isEmpty(token)) {
                        request = request.newBuilder().header("token", token).build();
                    }
                    return chain.proceed(request);
                }
            })
            .build();

    // Env.DO_MAIN 由 initEnv 设置，首次取服务时才建
    private synchronized Retrofit mainRetrofit() {
        if (mainRetrofit == null) {
            // Retrofit asks converter factories in the order they were added, and
            // ResponseConverterFactory accepts every type, so it must stay the last one added.
            mainRetrofit = new Retrofit.Builder()
                    .baseUrl(Env.getNodeApiServerPrefix())
                    .client(client)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(StringConverterFactory.create())
                    .addConverterFactory(ResponseConverterFactory.create())
                    .build();
        }
        return mainRetrofit;
    }

    public <T> void addService(Class<T> cls) {
        addService(cls, mainRetrofit());
    }

    public synchronized <T> void addService(Class<T> cls, Retrofit retrofit) {
        retrofits.put(cls, retrofit);
        // Drops any cached proxy so the next getService builds it from the newly bound Retrofit.
        services.remove(cls);
    }

    public synchronized <T> T getService(Class<T> cls) {
        Object service = services.get(cls);
        if (service == null) {
            Retrofit retrofit = retrofits.get(cls);
            service = (retrofit != null ? retrofit : mainRetrofit()).create(cls);
            services.put(cls, service);
        }
        return (T) service;
    }
}
