/*
 * Response carrying one micro-course's detail, including its title, cover, subject, teacher,
 * counts, labels and share link. It also holds the list of sections, plus a password flag and a
 * password value.
 */
package com.abc.agency.baseapi.resp;

import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.mo.LabelMo;
import com.abc.agency.baseapi.mo.SectionMo;

import java.util.ArrayList;

public class WeiKeSectionResp extends BaseResponse{
    public DataBean data;

    public static class DataBean {
        public int id ;

        public int orgId ;

        public String title ;

        public int subjectId;

        public String coverUrl;

        public String videoDuration;

        public String  subjectStr ;

        public int  sectionNum ;

        public int  browseTimes;

        public String teacherAvatar ;

        public int teacherId ;

        public String teacherName ;

        public String  createTime;

        public int thumbUpTimes ;
        /**
         * hasPassword and password are separate fields. Nothing in this class keeps them
         * consistent, so readers see each one exactly as it was sent.
         */
        public boolean hasPassword;
        public String password;

        public ArrayList<LabelMo> labelBOList;
        public String shareUrl;
        public ArrayList<SectionMo> sectionList;
    }


}
