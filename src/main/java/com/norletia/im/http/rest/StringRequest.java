/*
 * Mutable description of one HTTP call that ABCHttp.startRequestSync reads. URL and method are
 * fixed at construction; headers, body and content type are set afterwards.
 */
package com.norletia.im.http.rest;

import com.norletia.im.http.BasicBinary;
import com.norletia.im.http.RequestMethod;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 响应体按字符串返回的请求
 */
public class StringRequest {
    private final String url;
    private final RequestMethod method;
    /**
     * Headers are applied in insertion order, and adding the same key again replaces its value.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();
    private String body;
    private BasicBinary binary;
    private String contentType;

    public StringRequest(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    public void setDefineRequestBody(String body, String contentType) {
        this.body = body;
        this.contentType = contentType;
    }

    /**
     * Setting a binary does not clear a string body. ABCHttp sends the binary when both exist,
     * with the content type from whichever setter ran last.
     */
    public void setDefineRequestBinary(BasicBinary binary, String contentType) {
        this.binary = binary;
        this.contentType = contentType;
    }

    public String getUrl() { return url; }

    public RequestMethod getMethod() { return method; }

    public Map<String, String> getHeaders() { return headers; }

    public String getBody() { return body; }

    public BasicBinary getBinary() { return binary; }

    public String getContentType() { return contentType; }
}
