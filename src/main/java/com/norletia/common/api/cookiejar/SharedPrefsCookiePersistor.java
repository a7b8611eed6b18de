/*
 * Stores OkHttp cookies in a private SharedPreferences file named "CookiePersistence", one entry
 * per cookie. Each value is a URL rebuilt from the cookie, a newline, then the cookie's Set-Cookie
 * text. loadAll reverses this and drops entries that fail to parse. saveAll and removeAll each
 * batch their changes in one editor and apply it asynchronously.
 */
package com.norletia.common.api.cookiejar;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * 把持久 cookie 以 Set-Cookie 文本存进 SharedPreferences。
 */
public class SharedPrefsCookiePersistor {
    private final SharedPreferences sp;

    public SharedPrefsCookiePersistor(Context context) {
        sp = context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE);
    }

    List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<>();
        for (Object value : sp.getAll().values()) {
            // A limit of 2 splits only at the first newline, so any later newlines stay in the
            // cookie text.
            String[] parts = String.valueOf(value).split("\n", 2);
            HttpUrl url = parts.length == 2 ? HttpUrl.parse(parts[0]) : null;
            // Entries with no newline or an unparsable URL become null here. Cookie.parse may also
            // return null, for example when the text does not match the URL, and those entries are
            // skipped too.
            Cookie cookie = url == null ? null : Cookie.parse(url, parts[1]);
            if (cookie != null) cookies.add(cookie);
        }
        return cookies;
    }

    void saveAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = sp.edit();
        for (Cookie cookie : cookies) {
            String url = (cookie.secure() ? "https://" : "http://") + cookie.domain() + cookie.path();
            editor.putString(key(cookie), url + "\n" + cookie);
        }
        editor.apply();
    }

    void removeAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = sp.edit();
        for (Cookie cookie : cookies) {
            editor.remove(key(cookie));
        }
        editor.apply();
    }

    private static String key(Cookie cookie) {
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path() + "|" + cookie.name();
    }
}
