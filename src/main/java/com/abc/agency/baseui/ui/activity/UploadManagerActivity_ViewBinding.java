/*
 * Fills UploadManagerActivity's RecyclerView and ViewStub fields by looking their ids up inside a
 * source view, and clears them again on unbind.
 */
package com.abc.agency.baseui.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvevia.bsmeet.room.R;

public class UploadManagerActivity_ViewBinding implements Unbinder {
    private UploadManagerActivity target;

    @UiThread
    public UploadManagerActivity_ViewBinding(UploadManagerActivity target) {
        // Uses the window's decor view as the source, so the layout must already be set when this
        // constructor runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UploadManagerActivity_ViewBinding(UploadManagerActivity target, View source) {
        this.target = target;

        // The required lookups throw, quoting the field description, if a view is missing or has
        // another type.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.view_stub_empty = Utils.findRequiredViewAsType(source, com.abc.agency.baseui.R.id.view_stub_empty, "field 'view_stub_empty'", ViewStub.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UploadManagerActivity target = this.target;
        // Clearing target makes a second unbind throw instead of silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mRecyclerView = null;
        target.view_stub_empty = null;
    }
}
