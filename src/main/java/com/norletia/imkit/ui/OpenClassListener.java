/*
 * Callback for opening a course by position, id and content.
 */
package com.norletia.imkit.ui;

public interface OpenClassListener {
    void onOpenCourse(int position, String id, String content);
}
