package com.abc.agency.baseapi.domain.api;

import com.abc.agency.baseapi.resp.GetPayResultResp;
import com.abc.agency.baseapi.resp.pay.AliPayResp;
import com.abc.agency.baseapi.resp.pay.WxPagePayResp;
import com.abc.agency.baseapi.resp.pay.WxPayResp;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * 支付服务（Env.DO_MAIN_PAY）。sourceType 为支付资源类型(PayConstant)，bizParams 为业务参数 JSON。
 */
public interface PayService {

    /**
     * 课程订单支付结果
     */
    @FormUrlEncoded
    @POST("api/pay/coursePayResult")
    Observable<GetPayResultResp> getCoursePayResult(@Field("orderId") long orderId,
                                                    @Field("platType") int platType,
                                                    @Header("token") String token);

    /**
     * 班级订单支付结果
     */
    @FormUrlEncoded
    @POST("api/pay/classPayResult")
    Observable<GetPayResultResp> getClassPayResult(@Field("orderId") long orderId,
                                                   @Field("platType") int platType,
                                                   @Header("token") String token);

    /**
     * 支付宝下单；pageMode 为空时是 APP 支付
     */
    @FormUrlEncoded
    @POST("api/pay/aliPayCharge")
    Observable<AliPayResp> getAliPayCharge(@Field("sourceType") int sourceType,
                                           @Field("platType") int platType,
                                           @Field("pageMode") Integer pageMode,
                                           @Field("bizParams") String bizParams,
                                           @Field("num") String num,
                                           @Header("token") String token);

    /**
     * 微信 APP 支付下单
     */
    @FormUrlEncoded
    @POST("api/pay/wxPayCharge")
    Observable<WxPayResp> getWxPayCharge(@Field("sourceType") int sourceType,
                                         @Field("platType") int platType,
                                         @Field("bizParams") String bizParams,
                                         @Field("num") String num,
                                         @Header("token") String token);

    /**
     * 微信网页支付下单，返回支付页地址
     */
    @FormUrlEncoded
    @POST("api/pay/wxPagePayCharge")
    Observable<WxPagePayResp> getWxPagePayCharge(@Field("sourceType") int sourceType,
                                                 @Field("platType") int platType,
                                                 @Field("bizParams") String bizParams,
                                                 @Field("num") String num,
                                                 @Header("token") String token);
}
