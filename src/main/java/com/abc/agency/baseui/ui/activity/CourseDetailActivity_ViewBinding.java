/*
 * Connects a CourseDetailActivity to the views in its layout. The constructor looks up each
 * required view by id, casts it to the field's type and stores it on the activity. Three clickable
 * views also get debouncing listeners that forward to the activity's single onClick. Those three
 * views are kept in this object's own fields so that unbind can detach their listeners later.
 * unbind must run exactly once: afterwards every bound field on the activity is null, and a second
 * call throws IllegalStateException.
 */
package com.abc.agency.baseui.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.view.CircleImageView;
import com.abc.agency.baseui.ui.widget.CustomTitleLayout;
import com.abc.agency.baseui.ui.widget.ShowLabelsView;

public class CourseDetailActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled in. unbind sets it to null, and that null is how a
     * repeated unbind is detected.
     */
    private CourseDetailActivity target;

    /**
     * These three fields hold the bt_intoclassroom, fm_advisory and bt_comment views in that
     * order, so unbind can clear their click listeners without looking the views up again.
     */
    private View view2131296446;
    private View view2131296750;
    private View view2131296441;

    @UiThread
    public CourseDetailActivity_ViewBinding(CourseDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CourseDetailActivity_ViewBinding(final CourseDetailActivity target, View source) {
        this.target = target;

        target.mIvImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'mIvImage'", ImageView.class);
        target.mRlImg = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'mRlImg'", CardView.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTvTitle'", CustomTitleLayout.class);
        target.mCirAvatar = Utils.findRequiredViewAsType(source, R.id.cir_avatar, "field 'mCirAvatar'", CircleImageView.class);
        target.mTvAuthor = Utils.findRequiredViewAsType(source, R.id.tv_author, "field 'mTvAuthor'", TextView.class);
        target.mTvAuthorDes = Utils.findRequiredViewAsType(source, R.id.tv_author_des, "field 'mTvAuthorDes'", TextView.class);
        // Bound as a plain View with no cast, so a view of any type with this id is accepted.
        target.desCenterView = Utils.findRequiredView(source, R.id.view5, "field 'desCenterView'");
        target.mTvTeacherFens = Utils.findRequiredViewAsType(source, R.id.tv_author_fens, "field 'mTvTeacherFens'", TextView.class);
        target.mTvIntroduction = Utils.findRequiredViewAsType(source, R.id.tv_introduction, "field 'mTvIntroduction'", TextView.class);
        target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'mTvPrice'", TextView.class);
        target.mTvPeopleNum = Utils.findRequiredViewAsType(source, R.id.tv_people_num, "field 'mTvPeopleNum'", TextView.class);
        // Lookup and cast are split here because the same view both fills a field and receives a
        // listener. The message names the method too, so a missing view reports both.
        View view = Utils.findRequiredView(source, R.id.bt_intoclassroom, "field 'mBtIntoClassroom' and method 'onClick'");
        target.mBtIntoClassroom = Utils.castView(view, R.id.bt_intoclassroom, "field 'mBtIntoClassroom'", Button.class);
        view2131296446 = view;
        // The debouncing listener ignores a further click that arrives before the previous one has
        // been handled, so a quick double tap calls onClick once. All three listeners call the
        // same onClick, which must tell them apart by the clicked view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // mBtnAdvisory is a FrameLayout rather than a Button but is wired the same way.
        view = Utils.findRequiredView(source, R.id.fm_advisory, "field 'mBtnAdvisory' and method 'onClick'");
        target.mBtnAdvisory = Utils.castView(view, R.id.fm_advisory, "field 'mBtnAdvisory'", FrameLayout.class);
        view2131296750 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mTvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'mTvDes'", TextView.class);
        target.mRlBottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'mRlBottom'", LinearLayout.class);
        target.mActivityCourseDetail = Utils.findRequiredViewAsType(source, R.id.activity_course_detail, "field 'mActivityCourseDetail'", RelativeLayout.class);
        target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tvStartTime'", TextView.class);
        target.mTvSignUpKnow = Utils.findRequiredViewAsType(source, R.id.tv_sign_up_know, "field 'mTvSignUpKnow'", TextView.class);
        target.mTvSignUpDes = Utils.findRequiredViewAsType(source, R.id.tv_sign_up_des, "field 'mTvSignUpDes'", TextView.class);
        target.mTvRoomId = Utils.findRequiredViewAsType(source, R.id.tv_room_id, "field 'mTvRoomId'", TextView.class);
        target.mLiveTypeIcon = Utils.findRequiredViewAsType(source, R.id.iv_live_type_icon, "field 'mLiveTypeIcon'", ImageView.class);
        target.mRlClassView = Utils.findRequiredViewAsType(source, R.id.rl_class_view, "field 'mRlClassView'", RelativeLayout.class);
        target.mTvClassTitle = Utils.findRequiredViewAsType(source, R.id.tv_class_title, "field 'mTvClassTitle'", TextView.class);
        target.mRlTeacherInfo = Utils.findRequiredViewAsType(source, R.id.rl_teacher_info, "field 'mRlTeacherInfo'", RelativeLayout.class);
        target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", ScrollView.class);
        view = Utils.findRequiredView(source, R.id.bt_comment, "field 'mBtComment' and method 'onClick'");
        target.mBtComment = Utils.castView(view, R.id.bt_comment, "field 'mBtComment'", Button.class);
        view2131296441 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mViewBottom = Utils.findRequiredView(source, R.id.view_bottom, "field 'mViewBottom'");
        target.mTvScore = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'mTvScore'", TextView.class);
        target.showLabelView = Utils.findRequiredViewAsType(source, R.id.showLabelView, "field 'showLabelView'", ShowLabelsView.class);
        target.mTvSubject = Utils.findRequiredViewAsType(source, R.id.tv_subject, "field 'mTvSubject'", TextView.class);
        target.subjectAndDateCenterView = Utils.findRequiredView(source, R.id.subject_and_date_center_view, "field 'subjectAndDateCenterView'");
        target.mIvGoGroup = Utils.findRequiredViewAsType(source, R.id.iv_go_group, "field 'mIvGoGroup'", ImageView.class);
        target.tvLimitTime = Utils.findRequiredViewAsType(source, R.id.tv_limit_time, "field 'tvLimitTime'", TextView.class);
        target.timeLimitPrice = Utils.findRequiredViewAsType(source, R.id.time_limit_price, "field 'timeLimitPrice'", LinearLayout.class);
        target.tvOriginalPrice = Utils.findRequiredViewAsType(source, R.id.tv_original_price, "field 'tvOriginalPrice'", TextView.class);
        target.tvOriginalTxt = Utils.findRequiredViewAsType(source, R.id.tv_original_txt, "field 'tvOriginalTxt'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is copied to a local and the field is cleared before any other work. A second
        // call therefore sees null and throws instead of clearing the fields twice.
        CourseDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Drops every reference the activity holds to a bound view, including the three clickable
        // ones.
        target.mIvImage = null;
        target.mRlImg = null;
        target.mTvTitle = null;
        target.mCirAvatar = null;
        target.mTvAuthor = null;
        target.mTvAuthorDes = null;
        target.desCenterView = null;
        target.mTvTeacherFens = null;
        target.mTvIntroduction = null;
        target.mTvPrice = null;
        target.mTvPeopleNum = null;
        target.mBtIntoClassroom = null;
        target.mBtnAdvisory = null;
        target.mTvDes = null;
        target.mRlBottom = null;
        target.mActivityCourseDetail = null;
        target.tvStartTime = null;
        target.mTvSignUpKnow = null;
        target.mTvSignUpDes = null;
        target.mTvRoomId = null;
        target.mLiveTypeIcon = null;
        target.mRlClassView = null;
        target.mTvClassTitle = null;
        target.mRlTeacherInfo = null;
        target.scrollview = null;
        target.mBtComment = null;
        target.mViewBottom = null;
        target.mTvScore = null;
        target.showLabelView = null;
        target.mTvSubject = null;
        target.subjectAndDateCenterView = null;
        target.mIvGoGroup = null;
        target.tvLimitTime = null;
        target.timeLimitPrice = null;
        target.tvOriginalPrice = null;
        target.tvOriginalTxt = null;

        // The listeners are also removed from the views themselves. Each anonymous listener
        // captures the activity, so a view that outlives unbind would otherwise keep the activity
        // reachable.
        view2131296446.setOnClickListener(null);
        view2131296446 = null;
        view2131296750.setOnClickListener(null);
        view2131296750 = null;
        view2131296441.setOnClickListener(null);
        view2131296441 = null;
    }
}
