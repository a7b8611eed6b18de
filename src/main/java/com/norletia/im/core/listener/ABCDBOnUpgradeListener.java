/*
 * Callbacks that mark database upgrade progress: one while the upgrade runs, one when it ends.
 */
package com.norletia.im.core.listener;

/**
 * 数据库升级监听器
 */

public interface ABCDBOnUpgradeListener {

    void onUpgradeEnd();

    void onUpgradeIng();
}
