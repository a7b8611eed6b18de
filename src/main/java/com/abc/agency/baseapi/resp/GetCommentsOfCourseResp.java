/*
 * Maps one course review in data: its score, text and labels, the teacher's reply, and ids for the
 * course, org, student and teacher. Unlike GetCommentsResp, data here is a single review rather
 * than a page, and both times arrive as strings rather than epoch numbers.
 */
package com.abc.agency.baseapi.resp;

import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.mo.LabelMo;

import java.util.List;

/**
 * 获取课程的评论
 */

public class GetCommentsOfCourseResp extends BaseResponse {

    public DataBean data;

    public static class DataBean {
        /**
         * 	课程id
         */
        public int courseId;
        /**
         * 评价内容
         */
        public String content;
        /**
         * 创建时间
         */
        public String createTime;
        /**
         * 标签
         */
        public List<LabelMo> estimateLabelAndNumVOList;
        /**
         * 评论id
         */
        public int id;
        /**
         * 分数
         */
        public double score;
        /**
         * 组织id
         */
        public int orgId;
        /**
         * 学生id
         */
        public int studentId;
        /**
         * 教师id
         */
        public int teacherId;
        /**
         * 教师回复内容
         */
        public String teacherReplyContent;
        /**
         * 教师回复时间
         */
        public String teacherReplyTime;



    }
}
