/*
 * Declares the server endpoints for Retrofit, each one a POST that returns an RxJava Observable of
 * the raw ResponseBody, so callers parse the JSON themselves. Nothing is sent until the Observable
 * is subscribed. @Query values are appended to the URL even on a POST, and a call without @Body
 * sends an empty body. @Body objects become JSON through the Gson converter that RetrofitHelper
 * installs. Paths have no leading slash, so they resolve under the base URL's path.
 */
package com.xm.mingservice.http;

import com.xm.mingservice.bean.Cashout;
import com.xm.mingservice.bean.Company;
import com.xm.mingservice.bean.Feedback;
import com.xm.mingservice.bean.Invoice;
import com.xm.mingservice.bean.LoginBody;
import com.xm.mingservice.bean.OrderAddress;
import com.xm.mingservice.bean.SysUser;
import com.xm.mingservice.bean.UserBankcard;
import com.xm.mingservice.bean.UserCert;
import com.xm.mingservice.bean.UserProduct;
import com.xm.mingservice.bean.order.Comment;
import com.xm.mingservice.bean.order.Order;
import com.xm.mingservice.bean.order.OrderCheck;
import com.xm.mingservice.bean.order.OrderItems;
import com.xm.mingservice.bean.order.OrderPayment;
import com.xm.mingservice.bean.order.OrderService;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/** The app's server API: every call answers the envelope {code, msg, data}. */
public interface ApiService {

    /**
     * The same LoginBody type is the JSON body here and in the next two calls; Gson leaves out its
     * null fields by default, so each call sends only what was set.
     */
    @POST("api/LoginPhone")
    Observable<ResponseBody> LoginPhone(@Body LoginBody body);

    @POST("api/getCode")
    Observable<ResponseBody> getCode(@Body LoginBody body);

    @POST("api/loginCode")
    Observable<ResponseBody> loginCode(@Body LoginBody body);

    @POST("api/getInfoByUnion")
    Observable<ResponseBody> getInfoByUnion(@Query("unionId") String unionId);

    @POST("api/userEdit")
    Observable<ResponseBody> userEdit(@Body SysUser user);

    @POST("api/userEditCode")
    Observable<ResponseBody> userEditCode(@Query("inviteCode") String inviteCode);

    /**
     * userId is a boxed Long, so null omits it.
     */
    @POST("api/getUserInfo")
    Observable<ResponseBody> getUserInfo(@Query("userId") Long userId);

    /**
     * No parameters; the request carries only the token header RetrofitHelper adds when one is
     * stored.
     */
    @POST("api/getInviteCode")
    Observable<ResponseBody> getInviteCode();

    @POST("api/getInviteCount")
    Observable<ResponseBody> getInviteCount();

    @POST("api/addfeedback")
    Observable<ResponseBody> addfeedback(@Body Feedback feedback);

    @POST("api/getNewsCount")
    Observable<ResponseBody> getNewsCount(@Query("platform") String platform, @Query("type") String type);

    @POST("api/getOrdedrCount")
    Observable<ResponseBody> getOrdedrCount();

    @POST("api/getAddressList")
    Observable<ResponseBody> getAddressList();

    /**
     * id is a String here although getUserInfo takes a Long; either way it goes into the URL as
     * text.
     */
    @POST("api/deleteAddress")
    Observable<ResponseBody> deleteAddress(@Query("id") String id);

    @POST("api/addAddress")
    Observable<ResponseBody> addAddress(@Body OrderAddress address);

    @POST("api/editAddress")
    Observable<ResponseBody> editAddress(@Body OrderAddress address);

    @POST("api/getCityList")
    Observable<ResponseBody> getCityList(@Query("name") String name);

    @POST("api/getAd")
    Observable<ResponseBody> getAd();

    @POST("api/getBigService")
    Observable<ResponseBody> getBigService();

    @POST("api/getAllService")
    Observable<ResponseBody> getAllService();

    @POST("api/getHotService")
    Observable<ResponseBody> getHotService();

    @POST("api/getFreeJob")
    Observable<ResponseBody> getFreeJob();

    /**
     * categoryId is a primitive int, so it is always sent, 0 included.
     */
    @POST("api/getClothesService")
    Observable<ResponseBody> getClothesService(@Query("categoryId") int categoryId);

    /**
     * Each of the three is omitted from the query when null.
     */
    @POST("api/getAllValue")
    Observable<ResponseBody> getAllValue(@Query("categoryId") Integer categoryId, @Query("specValue") String specValue, @Query("tags") String tags);

    @POST("api/getAttrInfo")
    Observable<ResponseBody> getAttrInfo(@Query("attrId") Integer attrId);

    /**
     * attrId drops out when null; type is always sent.
     */
    @POST("api/addColl")
    Observable<ResponseBody> addColl(@Query("attrId") Integer attrId, @Query("type") int type);

    @POST("api/getCouponData")
    Observable<ResponseBody> getCouponData(@Query("categoryId") String categoryId, @Query("attrId") String attrId);

    /**
     * pageNo and pageSize are primitive and always present; the three strings drop out when null.
     */
    @POST("api/getCouponList")
    Observable<ResponseBody> getCouponList(@Query("name") String name, @Query("categoryId") String categoryId, @Query("status") String status, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    @POST("api/addCoupon")
    Observable<ResponseBody> addCoupon(@Query("couponId") Long couponId);

    @POST("api/getMyCouponList")
    Observable<ResponseBody> getMyCouponList(@Query("type") int type, @Query("status") int status);

    @POST("api/getMySelCouponList")
    Observable<ResponseBody> getMySelCouponList(@Query("cateType") String cateType, @Query("itemId") String itemId);

    @POST("api/getCouponValue")
    Observable<ResponseBody> getCouponValue(@Query("cateType") Integer cateType, @Query("limitItems") String limitItems);

    @POST("api/addOrder")
    Observable<ResponseBody> addOrder(@Body Order order);

    @POST("api/addOrderPayment")
    Observable<ResponseBody> addOrderPayment(@Body OrderPayment payment);

    @POST("api/addOrderItem")
    Observable<ResponseBody> addOrderItem(@Body OrderItems items);

    /**
     * status is boxed, so null sends no status at all, which differs from sending 0.
     */
    @POST("api/getUserOrderList")
    Observable<ResponseBody> getUserOrderList(@Query("status") Integer status, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    @POST("api/cancelOrder")
    Observable<ResponseBody> cancelOrder(@Query("orderId") String orderId, @Query("reason") String reason);

    @POST("api/getOrderLog")
    Observable<ResponseBody> getOrderLog(@Query("orderId") Integer orderId);

    @POST("api/editOrderTime")
    Observable<ResponseBody> editOrderTime(@Query("orderId") Integer orderId, @Query("datetime") String datetime);

    @POST("api/addOrderComment")
    Observable<ResponseBody> addOrderComment(@Body Comment comment);

    @POST("api/getOrderInfo")
    Observable<ResponseBody> getOrderInfo(@Query("orderId") Integer orderId);

    @POST("api/getPayList")
    Observable<ResponseBody> getPayList(@Query("status") String status, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    /**
     * All four ints are primitive, so status and invoiceStatus cannot be left out.
     */
    @POST("api/getInvoiceOrderList")
    Observable<ResponseBody> getInvoiceOrderList(@Query("status") int status, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize, @Query("invoiceStatus") int invoiceStatus);

    @POST("api/addInvoice")
    Observable<ResponseBody> addInvoice(@Body Invoice invoice);

    /**
     * The coordinates are doubles and always sent, 0.0 included; areaCode drops out when null.
     */
    @POST("api/getQiangReceiveList")
    Observable<ResponseBody> getQiangReceiveList(@Query("areaCode") String areaCode, @Query("longitude") double longitude, @Query("latitude") double latitude, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    @POST("api/getQiangReceive")
    Observable<ResponseBody> getQiangReceive(@Query("orderId") Integer orderId);

    @POST("api/getQiangOrderList")
    Observable<ResponseBody> getQiangOrderList(@Query("status") Integer status, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    @POST("api/getQiangService")
    Observable<ResponseBody> getQiangService(@Body OrderService service);

    @POST("api/getQiangCheck")
    Observable<ResponseBody> getQiangCheck(@Body OrderCheck check);

    @POST("api/addPay")
    Observable<ResponseBody> addPay(@Body OrderPayment payment);

    @POST("api/getBankList")
    Observable<ResponseBody> getBankList();

    @POST("api/deleteBank")
    Observable<ResponseBody> deleteBank(@Query("id") String id);

    @POST("api/addBank")
    Observable<ResponseBody> addBank(@Body UserBankcard bank);

    @POST("api/editBank")
    Observable<ResponseBody> editBank(@Body UserBankcard bank);

    @POST("api/addCashout")
    Observable<ResponseBody> addCashout(@Body Cashout cashout);

    @POST("api/getOutFee")
    Observable<ResponseBody> getOutFee(@Query("type") String type, @Query("month") String month, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    @POST("api/getTuiFee")
    Observable<ResponseBody> getTuiFee();

    @POST("api/addTuiFeeById")
    Observable<ResponseBody> addTuiFeeById(@Query("id") Integer id);

    @POST("api/addAuthUser")
    Observable<ResponseBody> addAuthUser(@Body SysUser user);

    @POST("api/addCompany")
    Observable<ResponseBody> addCompany(@Body Company company);

    @POST("api/editCert")
    Observable<ResponseBody> editCert(@Body UserCert cert);

    @Multipart
    @POST("api/uploadImage")
    Observable<ResponseBody> uploadImage(@Part MultipartBody.Part file);

    /**
     * MainHomeActivity calls this with page 1 and size 100.
     */
    @POST("api/getNews")
    Observable<ResponseBody> getNews(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    @POST("api/readNews")
    Observable<ResponseBody> readNews(@Query("id") Long id);

    @POST("api/getArticleList")
    Observable<ResponseBody> getArticleList(@Query("title") String title, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    @POST("api/getarticleDetail")
    Observable<ResponseBody> getarticleDetail(@Query("id") Integer id);

    @POST("api/getarticleLike")
    Observable<ResponseBody> getarticleLike(@Query("id") Integer id, @Query("type") int type);

    @POST("api/getCommentList")
    Observable<ResponseBody> getCommentList(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    @POST("api/getMyColl")
    Observable<ResponseBody> getMyColl(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    @POST("api/getMyProduct")
    Observable<ResponseBody> getMyProduct(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    /**
     * Integer ids like this one are omitted when null.
     */
    @POST("api/deleteProduct")
    Observable<ResponseBody> deleteProduct(@Query("id") Integer id);

    @POST("api/getProduct")
    Observable<ResponseBody> getProduct(@Query("search") String search, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    /**
     * id is a primitive long and always sent, unlike the Integer ids elsewhere.
     */
    @POST("api/addProductPraise")
    Observable<ResponseBody> addProductPraise(@Query("id") long id, @Query("type") int type);

    @POST("api/addProduct")
    Observable<ResponseBody> addProduct(@Body UserProduct product);

    @POST("api/editProduct")
    Observable<ResponseBody> editProduct(@Body UserProduct product);
}
