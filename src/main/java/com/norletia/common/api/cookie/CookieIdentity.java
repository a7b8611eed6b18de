package com.norletia.common.api.cookie;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

/**
 * CookieIdentity can be used as a key to identify duplicate cookies.
 * <p/>
 * Two cookies are considered the same when their name, domain, path,
 * secure flag and host-only flag all match.
 */
class CookieIdentity {
    private Cookie cookie;

    CookieIdentity(Cookie cookie) {
        this.cookie = cookie;
    }

    static List<CookieIdentity> fromCookies(Collection<Cookie> cookies) {
        List<CookieIdentity> identities = new ArrayList<>(cookies.size());

        // Null cookies are skipped, so the list can be shorter than the input.
        for (Cookie cookie : cookies) {
            if (cookie != null)
                identities.add(new CookieIdentity(cookie));
        }

        return identities;
    }

    Cookie getCookie() {
        return cookie;
    }

    @Override
    public boolean equals(Object object) {
        // The value and expiry are ignored. A newer cookie with the same name, domain, path and
        // flags therefore counts as the same one.
        if (!(object instanceof CookieIdentity)) {
            return false;
        }
        CookieIdentity other = (CookieIdentity) object;
        return other.cookie.name().equals(cookie.name()) &&
                    other.cookie.domain().equals(cookie.domain()) &&
                    other.cookie.path().equals(cookie.path()) &&
                    other.cookie.secure() == cookie.secure() &&
                    other.cookie.hostOnly() == cookie.hostOnly();
    }

    // Use all the fields used by equals in the hash
    @Override
    public int hashCode() {
        // Uses only the fields that equals compares, so equal identities always hash alike. Each
        // flag adds 0 or 1.
        int result = 17;
        result = 31 * result + cookie.name().hashCode();
        result = 31 * result + cookie.domain().hashCode();
        result = 31 * result + cookie.path().hashCode();
        result = 31 * result + (cookie.secure() ? 0 : 1);
        result = 31 * result + (cookie.hostOnly() ? 0 : 1);
        return result;

    }

}
