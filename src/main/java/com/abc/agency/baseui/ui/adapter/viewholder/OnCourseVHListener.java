/*
 * Callbacks a course row uses to report join and playback taps and fetch items by position.
 */
package com.abc.agency.baseui.ui.adapter.viewholder;

import com.abc.agency.baseapi.mo.CourseMo;

public interface OnCourseVHListener {
    void onJoinRoomClick(CourseMo data, int position);
    CourseMo getItemData(int  position);
    void onLivePlaybackClick(CourseMo data);
}
