/*
 * Keeps cookies in a HashSet keyed by CookieIdentity, so a cookie with the same name, domain, path
 * and flags replaces the earlier one. The iterator unwraps each identity to its cookie, follows
 * HashSet order and supports remove.
 */
package com.norletia.common.api.cookie;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import okhttp3.Cookie;

/**
 * Very basic CookieStore that stores its cookies in memory.
 */
public class MemoryCookieStore implements CookieStore {

    private Set<CookieIdentity> cookies = new HashSet<>();

    private void replaceCookies(Collection<CookieIdentity> toAdd) {
        // addAll on a set keeps an equal element already present, so without this removal the old
        // cookie would stay.
        cookies.removeAll(toAdd); // Remove first to handle overwrites
        cookies.addAll(toAdd);
    }

    @Override
    public void addAll(Collection<Cookie> added) {
        replaceCookies(CookieIdentity.fromCookies(added));
    }


    @Override
    public Iterator<Cookie> iterator() {
        return new CookieIterator();
    }

    /**
     * Provides an Iterator<Cookie> over our CookieIdentity set.
     */
    private class CookieIterator implements Iterator<Cookie> {
        private Iterator<CookieIdentity> delegate = cookies.iterator();

        @Override
        public boolean hasNext() {
            return delegate.hasNext();
        }

        @Override
        public Cookie next() {
            return delegate.next().getCookie();
        }

        @Override
        public void remove() {
            delegate.remove();
        }
    }
}
