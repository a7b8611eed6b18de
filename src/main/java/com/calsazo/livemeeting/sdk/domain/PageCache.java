/*
 * Groups a fixed set of fifteen command caches with a page index and a refresh flag. The caches
 * are created once in the constructor, and clear() empties their commands without removing or
 * replacing any entry.
 */
package com.calsazo.livemeeting.sdk.domain;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PageCache {
    private List<CommandCaChe> cmdCaches = null;
    private boolean isRefresh = false;
    /**
     * Stays -1 until setPageindex is called.
     */
    private int pageindex = -1;
    public static final int MAX_USER = 15;

    public PageCache() {
        List<CommandCaChe> las = new ArrayList<CommandCaChe>();
        for (int i = 0; i < MAX_USER; i++) {
            las.add(new CommandCaChe());
        }
        // Iterating a copy-on-write list, as clear() does, walks a snapshot, so a concurrent
        // change to the list cannot throw ConcurrentModificationException.
        cmdCaches = new CopyOnWriteArrayList<CommandCaChe>(las);
    }

    public List<CommandCaChe> getCmdCaches() {
        return cmdCaches;
    }

    public int getPageindex() {
        return pageindex;
    }

    public void setPageindex(int pageindex) {
        this.pageindex = pageindex;
    }

    public void setRefresh(boolean flag) {
        isRefresh = flag;
    }

    public boolean getRefresh() {
        return isRefresh;
    }

    public void clear() {
        for (CommandCaChe c : cmdCaches) {
            c.clearCmds();
        }
    }
}
