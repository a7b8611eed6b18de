/*
 * Maps the comment label choices into two LabelMo lists, positive labels in niceLabel and negative
 * ones in badLabel. In the sample, each nice label has classification 1 and each bad label
 * classification 2, with id, name, orgId, subjectName and millisecond timestamps. Because the
 * lists arrive already split, callers need not sort labels by classification.
 */
package com.abc.agency.baseapi.resp;

import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.mo.LabelMo;

import java.util.List;

/**
 * 评论标签
 */

public class GetCommentLabelResp extends BaseResponse {
    /**
     * data : {"niceLabel":[{"classification":1,"createTime":1479111792000,"id":6,"name":"回答问题及时","orgId":6,"subjectName":"语文","updateTime":1479111792000},{"classification":1,"createTime":1479111792000,"id":5,"name":"团队教学能力强","orgId":6,"subjectName":"数学","updateTime":1479111792000},{"classification":1,"createTime":1479111792000,"id":4,"name":"经验丰富","orgId":6,"subjectName":"化学","updateTime":1479111792000},{"classification":1,"createTime":1479111792000,"id":3,"name":"备课充分","orgId":6,"subjectName":"物理","updateTime":1479111792000},{"classification":1,"createTime":1479111792000,"id":2,"name":"课程实用","orgId":6,"subjectName":"英语","updateTime":1479111792000},{"classification":1,"createTime":1479111792000,"id":1,"name":"讲解清晰","orgId":6,"subjectName":"英语","updateTime":1479111792000}],"badLabel":[{"classification":2,"createTime":1479111792000,"id":12,"name":"您说的太快","orgId":6,"subjectName":"数学","updateTime":1479111792000},{"classification":2,"createTime":1479111792000,"id":11,"name":"作业太少不够练","orgId":6,"subjectName":"物理","updateTime":1479111792000},{"classification":2,"createTime":1479111792000,"id":10,"name":"讲太多听不懂","orgId":6,"subjectName":"语文","updateTime":1479111792000},{"classification":2,"createTime":1479111792000,"id":9,"name":"感情不投入","orgId":6,"subjectName":"化学","updateTime":1479111792000},{"classification":2,"createTime":1479111792000,"id":8,"name":"不耐心守时","orgId":6,"subjectName":"数学","updateTime":1479111792000},{"classification":2,"createTime":1479111792000,"id":7,"name":"您就是带所二本需改进","orgId":6,"subjectName":"数学","updateTime":1479111792000}]}
     */

    public DataBean data;

    /**
     * Groups the two label lists; it has no other fields.
     */
    public static class DataBean {

        /**
         * Labels offered for a positive review; the sample ids run from 1 to 6.
         */
        public List<LabelMo> niceLabel;//好评选择
        /**
         * Labels offered for a negative review; the sample ids run from 7 to 12.
         */
        public List<LabelMo> badLabel;//差评选择


    }
}
