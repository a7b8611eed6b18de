/*
 * HTTP verbs; only POST makes ABCHttp write a request body.
 */
package com.norletia.im.http;

public enum RequestMethod {
    GET, POST
}
