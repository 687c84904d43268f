/*
 * Declares the server endpoints as Retrofit call methods, each a POST to a relative path resolved
 * against the base URL of the service that ApiClient built. Most send form-encoded fields, either
 * named @Field values or a map the caller builds. A few take no arguments, and uploadFile sends
 * one multipart part. Every method returns a Call whose body is a BaseResp wrapping the typed
 * payload, which ResponseCallback then unpacks.
 */
package com.zalnodex.witbox.common.network;

import com.zalnodex.witbox.common.network.common.login.LoginResp;
import com.zalnodex.witbox.common.network.common.update.Update;
import com.zalnodex.witbox.common.network.common.usercenter.MsgItemResp;
import com.zalnodex.witbox.common.network.v2.coupon.CouponEntity;
import com.zalnodex.witbox.common.network.v2.hire.HireLockResp;
import com.zalnodex.witbox.common.network.v2.hire.HirePriceResp;
import com.zalnodex.witbox.common.network.v2.hire.PrepayResp;
import com.zalnodex.witbox.common.network.v2.hire.TotalPriceResp;
import com.zalnodex.witbox.common.network.v2.hire.WaitpayResp;
import com.zalnodex.witbox.common.network.v2.index.DataResp;
import com.zalnodex.witbox.common.network.v2.index.InitMainResp;
import com.zalnodex.witbox.common.network.v2.index.MapDataResp;
import com.zalnodex.witbox.common.network.v2.index.QRDataResp;
import com.zalnodex.witbox.common.network.v2.mini.UploadResp;
import com.zalnodex.witbox.common.network.v2.take.DelayDataResp;
import com.zalnodex.witbox.common.network.v2.take.OpenPwdResp;
import com.zalnodex.witbox.common.network.v2.take.OrderItemResp;

import java.util.List;
import java.util.Map;

import library.network.model.BaseResp;
import library.network.model.ListResp;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * 接口定义服务
 */
public interface ApiService {

    /**
     * The id goes out as form field cabinId, and the payload is a plain list of coupons rather
     * than a paged ListResp.
     */
    @FormUrlEncoded
    @POST("info/list")
    Call<BaseResp<List<CouponEntity>>> listCoupons(@Field("cabinId") String id);

    @FormUrlEncoded
    @POST("list")
    Call<BaseResp<ListResp<OrderItemResp>>> listOrders(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("calculate")
    Call<BaseResp<TotalPriceResp>> calculateTotalPrice(@Field("priceId") String priceId, @Field("couponId") String couponId);

    @FormUrlEncoded
    @POST("renewLock")
    Call<BaseResp<HireLockResp>> renewLock(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("createOpenPwd")
    Call<BaseResp<OpenPwdResp>> createOpenPassword(@Field("orderId") String orderId);

    @FormUrlEncoded
    @POST("lock")
    Call<BaseResp<HireLockResp>> lockCabin(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("pay")
    Call<BaseResp<PrepayResp>> prepay(@FieldMap Map<String, Object> params);

    /**
     * The raw BaseResp leaves the payload untyped, so callers can rely only on its code and
     * message.
     */
    @FormUrlEncoded
    @POST("pay/status")
    Call<BaseResp> queryPayStatus(@Field("transactionId") String id);

    @POST("createCode")
    Call<BaseResp<String>> createCode();

    @FormUrlEncoded
    @POST("qrcode")
    Call<BaseResp<QRDataResp>> parseQrCode(@Field("qrData") String qrData);


    /**
     * The dotted names entity.category and entity.type are sent as literal form keys.
     */
    @FormUrlEncoded
    @POST("info/view")
    Call<BaseResp<Update>> viewUpdateInfo(@Field("entity.category") int category, @Field("entity.type") int type);


    @FormUrlEncoded
    @POST("countOvertime")
    Call<BaseResp<DelayDataResp>> countOvertime(@Field("orderId") String orderId);


    @FormUrlEncoded
    @POST("temporaryOpen")
    Call<BaseResp<DelayDataResp>> temporaryOpen(@Field("orderId") String orderId);


    @FormUrlEncoded
    @POST("getPriceList")
    Call<BaseResp<HirePriceResp>> getPriceList(@FieldMap Map<String, Object> params);


    /**
     * This takes no parameters and returns the unpaid orders wrapped in WaitpayResp.
     */
    @POST("getNonePayOrderList")
    Call<BaseResp<WaitpayResp>> getUnpaidOrderList();


    @FormUrlEncoded
    @POST("cancelOrder")
    Call<BaseResp<Object>> cancelOrder(@Field("orderId") String orderId);


    @POST("logout")
    Call<BaseResp> logout();

    @FormUrlEncoded
    @POST("message/list")
    Call<BaseResp<ListResp<MsgItemResp>>> listMessages(@FieldMap Map<String, Object> params);

    /**
     * Retrofit repeats the field once for each list element, so ids [3, 7] are sent as id=3&id=7.
     */
    @FormUrlEncoded
    @POST("message/updateStatus")
    Call<BaseResp> updateMessageStatus(@Field("id") List<Long> ids);



    /**
     * This uses the same relative path list as listOrders, so which data comes back depends on the
     * base URL the service was created with; query.type picks the map data kind.
     */
    @FormUrlEncoded
    @POST("list")
    Call<BaseResp<DataResp<List<MapDataResp>>>> listMapData(@Field("query.type") int type);

    @POST("init")
    Call<BaseResp<InitMainResp>> init();


    @FormUrlEncoded
    @POST("login")
    Call<BaseResp<LoginResp>> login(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("auth")
    Call<BaseResp<Object>> auth(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("sendVerificationCode")
    Call<BaseResp> sendVerificationCode(@Field("phone") String phone);

    /**
     * This is multipart rather than form-encoded, and the caller builds the MultipartBody.Part
     * with its own field name and file body.
     */
    @Multipart
    @POST("upload")
    Call<BaseResp<UploadResp>> uploadFile(@Part MultipartBody.Part file);


    @FormUrlEncoded
    @POST("updateCabinPwd")
    Call<BaseResp> updateCabinPassword(@Field("cabinPwd") String cabinPwd);

    /**
     * Like countOvertime and temporaryOpen, this returns a DelayDataResp.
     */
    @FormUrlEncoded
    @POST("finish")
    Call<BaseResp<DelayDataResp>> finishOrder(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("applyview")
    Call<BaseResp> applyView(@Field("entity.cabinId") String cabinId);


}
