/*
 * Base class for whiteboard page elements, holding the author's uid in a public mutable field.
 */
package com.calsazo.livemeeting.sdk.biz.core;

/**
 * 白板页上的一个元素，uid 为作者
 */
public class ABCElement {
    public String uid;

    public ABCElement(String uid) {
        this.uid = uid;
    }
}
