/*
 * Cookie container that can be iterated and filled in bulk.
 */
package com.norletia.common.api.cookie;

import java.util.Collection;

import okhttp3.Cookie;

public interface CookieStore extends Iterable<Cookie>{

    void addAll(Collection<Cookie> cookies);
}
