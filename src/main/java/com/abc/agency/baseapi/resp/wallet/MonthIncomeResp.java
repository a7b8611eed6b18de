/*
 * Income response, where data pairs an overall income total, held as a double, with per-entry
 * details as MonthIncomeMo.
 */
package com.abc.agency.baseapi.resp.wallet;

import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.mo.MonthIncomeMo;

import java.util.ArrayList;

public class MonthIncomeResp extends BaseResponse {

    public DataBean data;

    public static class DataBean {
        public double allIncome;
        public ArrayList<MonthIncomeMo> teacherIncomeDetail;
    }
}
