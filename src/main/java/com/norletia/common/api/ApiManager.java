/*
 * Builds one OkHttp client and registers a Retrofit per service interface, creating and caching
 * each service on first request. Every call passes through a logger, then a hook that may answer
 * in place of the network, then an interceptor that merges per-host fields into the body and adds
 * per-host headers, both taken from the optional InterceptListener. Cookies persist through a
 * memory store backed by shared preferences. Register services with addService before getService.
 */
package com.norletia.common.api;

import android.content.Context;

import com.norletia.common.api.cookiejar.PersistentCookieJar;
import com.norletia.common.api.cookiejar.SharedPrefsCookiePersistor;
import com.norletia.common.api.cookie.MemoryCookieStore;
import com.norletia.common.api.gson.ApiConverterFactory;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Authenticator;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Route;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/**
 * okhttp 管理工具
 *
 */
public class ApiManager {

    private HashMap<Class,Retrofit> retrofits = new HashMap<>();
    /**
     * Service proxies already made by getService; once one is cached, a later addService for the
     * same class does not replace it.
     */
    private ConcurrentHashMap<Class,Object> services = new ConcurrentHashMap<>();
    private OkHttpClient client;
    /**
     * Read by both interceptors on each call; while null, no fields, headers or substitute
     * responses are applied.
     */
    private InterceptListener interceptListener;

    private ResponseHeaderInterceptor responseHeaderInterceptor = new ResponseHeaderInterceptor();
    /**
     * A non-null response from interceptResp is returned without calling proceed, so
     * requestInterceptor and the network are skipped for that call.
     */
    class ResponseHeaderInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Response response = interceptListener != null ? interceptListener.interceptResp(chain) : null;
            if (interceptListener!=null && response!=null){
                return response;
            }
            return chain.proceed(chain.request()).newBuilder().build();
        }
    }
    public ApiManager(Context context,HttpLoggingInterceptor.Level level){
        HttpLoggingInterceptor logInterceptor =
                new HttpLoggingInterceptor();
        logInterceptor.setLevel(level);

        PersistentCookieJar cookieJar = new PersistentCookieJar(new MemoryCookieStore(),new SharedPrefsCookiePersistor(context.getApplicationContext()));
        // Application interceptors run in the order added, so the logger sees the request before
        // fields and headers are added. requestInterceptor and authenticator are field
        // initializers, so they are already set when this constructor body runs.
        client = new OkHttpClient.Builder()
                .cookieJar(cookieJar)
                .addInterceptor(logInterceptor)
                .retryOnConnectionFailure(true)//是否断线重连
                .connectTimeout(15, TimeUnit.SECONDS)//连接时间
                .readTimeout(45,TimeUnit.SECONDS)//读超时
                .writeTimeout(55,TimeUnit.SECONDS)
                .addInterceptor(responseHeaderInterceptor)
                .addInterceptor(requestInterceptor)
                .authenticator(authenticator)
                .build();
    }


    Interceptor requestInterceptor = new Interceptor() {
        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {

            Request request = chain.request();

            // Fields for the request host are merged into the body; with null fields plain bodies
            // stay as they are, while form and multipart bodies are still rebuilt.
            Request resqnew = interceptFormBody(request, interceptListener != null?interceptListener.getInterceptBody(request.url().host()):null);
            // Headers and Content-Length are added only when there is a body, so a GET gets no
            // listener headers.
            if (resqnew.body() != null){

                Request.Builder builder = resqnew.newBuilder();

                if (interceptListener != null) {
                    // getInterceptHead must return a non-null map while a listener is set;
                    // addHeader keeps any header of the same name already present.
                    ConcurrentHashMap<String,String> map = interceptListener.getInterceptHead(request.url().host());
                    for (Map.Entry<String,String> entry : map.entrySet()){
                        builder.addHeader(entry.getKey(),entry.getValue());
                    }
                }

                // Length of the body after the fields were merged; OkHttp reports -1 when it is
                // unknown.
                builder.addHeader("Content-Length",""+resqnew.body().contentLength());

                resqnew = builder.build();
            }


            return chain.proceed(resqnew);
        }
    };


    Authenticator authenticator = new Authenticator() {
        @Override
        public Request authenticate(Route route, Response response) throws IOException {
            String newAccessToken = "newAccessToken";

            return response.request().newBuilder()
                    .addHeader("Authorization", newAccessToken)
                    .build();
        }
    };


    /**
     * Converters are tried in the order added, so String bodies and results use
     * StringConverterFactory and other types fall to ApiConverterFactory. Call adapters are added
     * in the order passed.
     */
    public <T> void addService(Class<T> cls,String baseUrl,CallAdapter.Factory... factory){
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(StringConverterFactory.create())
                .addConverterFactory(ApiConverterFactory.create())
                .client(client);

        if (factory!=null){
            for (CallAdapter.Factory f:factory){
                builder.addCallAdapterFactory(f);
            }
        }

        retrofits.put(cls,builder.build());
    }


    /**
     * The given Retrofit is stored as is, with whatever client it was built on, not this manager's
     * client.
     */
    public <T> void addService(Class<T> cls,Retrofit retrofit){
        retrofits.put(cls,retrofit);
    }




    public OkHttpClient getClient() {
        return client;
    }

    /**
     * Returns the cached proxy, else creates one from the registered Retrofit and caches it;
     * returns null when cls was never registered.
     */
    public <T> T getService(Class<T> cls){

        T result = (T) services.get(cls);

        if (result != null)
            return result;

        Retrofit retrofit = retrofits.get(cls);

        if (retrofit == null)
            return null;

        result = retrofit.create(cls);
        services.put(cls,result);

        return result;
    }


    public void setInterceptListener(InterceptListener l){
        interceptListener = l;

    }


    /**
     * Appends fields after the existing body content. Form and multipart bodies are rebuilt, and the
     * request keeps its method. A null body is returned unchanged.
     */
    public static Request interceptFormBody(Request request,Map<String,String> fields) throws IOException {
        RequestBody body = request.body();
        Request newRequest = null;
        // Existing pairs are copied in encoded form so they are not encoded twice, and new fields
        // are encoded by add. For example a=1 with {b: 2} becomes a=1&b=2; a key already present
        // is added again, not replaced.
        if (body instanceof FormBody){
            FormBody formBody = (FormBody) body;
            FormBody.Builder nb = new FormBody.Builder();
            if (formBody.size() > 0){
                for (int i = 0;i< formBody.size();i++){
                    String name = formBody.encodedName(i);
                    String value = formBody.encodedValue(i);
                    nb.addEncoded(name,value);
                }
            }

            if (fields != null && fields.size() > 0){
                for (Map.Entry<String,String> entry : fields.entrySet()){
                    nb.add(entry.getKey(),entry.getValue());
                }
            }

            newRequest = request.newBuilder().method(request.method(), nb.build()).build();

        }else if (body instanceof MultipartBody){
            MultipartBody multipartBody = (MultipartBody) body;

            // Parts are copied in order and each field follows them as a text/plain form-data
            // part, keeping the original multipart type.
            MultipartBody.Builder nb = new MultipartBody.Builder().setType(multipartBody.type());

            if (multipartBody.size() > 0){
                for (int i = 0;i< multipartBody.size(); i++){
                    MultipartBody.Part p = multipartBody.part(i);
                    nb.addPart(p);
                }
            }

            if (fields != null && fields.size() > 0){
                for (Map.Entry<String,String> entry : fields.entrySet()){
                    nb.addFormDataPart(entry.getKey(),null,RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"),entry.getValue()));
                }
            }

            MultipartBody mb = nb.build();
            // The builder makes a new boundary, so Content-Type is set again to match it and the
            // original type.
            newRequest = request.newBuilder().method(request.method(), mb).header("Content-Type", mb.contentType().toString()).build();

        }else if (body != null){
            // Any other body on a POST is returned unchanged, so only other methods, such as PUT,
            // get fields appended here.
            if (request.method().equals("POST")){
                return request;
            }
            StringBuilder sb = new StringBuilder("");

            if (fields != null && fields.size() > 0){
                for (Map.Entry<String,String> entry : fields.entrySet()){
                    // Only the value is URL-encoded; body a=1 with {b: 2} becomes a=1&b=2, and an
                    // empty body gives &b=2.
                    sb.append("&").append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue()));
                }
            }else {
                return request;
            }

            Buffer sink = new Buffer();
            request.body().writeTo(sink);
            sink.writeString(sb.toString(), Charset.defaultCharset());

            // The whole body and the fields stay in the buffer and are read back from it.
            String body2 = sink.readUtf8();

            RequestBody rb = RequestBody.create(request.body().contentType(), body2);

            newRequest = request.newBuilder().method(request.method(), rb).build();

        }else {
            return request;
        }

        return newRequest;
    }



    /**
     * interceptResp returns a response to skip the network or null to go on; getInterceptBody may
     * return null for no fields, while getInterceptHead must not be null.
     */
    public interface InterceptListener{

        Response interceptResp(Interceptor.Chain chain) throws IOException;

        ConcurrentHashMap<String,String> getInterceptBody(String host);

        ConcurrentHashMap<String,String> getInterceptHead(String host);
    }


}
