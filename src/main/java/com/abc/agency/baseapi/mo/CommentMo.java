/*
 * Holds one course comment (student, teacher, course, score, text and a teacher reply) as public
 * fields and makes it Parcelable. The CREATOR rebuilds instances through the protected Parcel
 * constructor.
 */
package com.abc.agency.baseapi.mo;

import android.os.Parcel;
import android.os.Parcelable;

public class CommentMo extends BaseMo implements Parcelable {

    public int id;
    public String createTime;
    public int orgId;
    public int studentId;
    public String studentNickName;
    public String studentAvatar;
    public int teacherId;
    public int courseId;
    public String courseTitle;
    public String content;
    public int score;
    public String teacherReplyTime;
    public String teacherReplyContent;

    public CommentMo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the thirteen fields in a fixed order. A Parcel stores no field names, so the
     * protected constructor must read the same types in the same order. A field added here without
     * the matching read shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.createTime);
        dest.writeInt(this.orgId);
        dest.writeInt(this.studentId);
        dest.writeString(this.studentNickName);
        dest.writeString(this.studentAvatar);
        dest.writeInt(this.teacherId);
        dest.writeInt(this.courseId);
        dest.writeString(this.courseTitle);
        dest.writeString(this.content);
        dest.writeInt(this.score);
        dest.writeString(this.teacherReplyTime);
        dest.writeString(this.teacherReplyContent);
    }

    /**
     * Mirrors writeToParcel step for step. A String field that was null when written comes back
     * null.
     */
    protected CommentMo(Parcel in) {
        this.id = in.readInt();
        this.createTime = in.readString();
        this.orgId = in.readInt();
        this.studentId = in.readInt();
        this.studentNickName = in.readString();
        this.studentAvatar = in.readString();
        this.teacherId = in.readInt();
        this.courseId = in.readInt();
        this.courseTitle = in.readString();
        this.content = in.readString();
        this.score = in.readInt();
        this.teacherReplyTime = in.readString();
        this.teacherReplyContent = in.readString();
    }

    /**
     * The Android framework uses this to rebuild single instances and arrays when a CommentMo is
     * unparceled.
     */
    public static final Parcelable.Creator<CommentMo> CREATOR = new Parcelable.Creator<CommentMo>() {
        @Override
        public CommentMo createFromParcel(Parcel source) {
            return new CommentMo(source);
        }

        @Override
        public CommentMo[] newArray(int size) {
            return new CommentMo[size];
        }
    };
}
