/*
 * Builds the JSON request bodies the app sends to its server, one builder method per request, each
 * returning a new JSONObject. Every builder combines its arguments with values read at call time
 * from PreferencesUtils: the user id, user name, phone number, selected community, and area, house
 * and name entries stored under Auth_ keys. All callers share one ApiBody, reached through
 * getInstance, which also records the calling activity in a static weak reference. A JSONException
 * is caught inside each builder, so callers always get an object back, even if it is only partly
 * filled.
 */
package com.cyvirel.app.net;

import android.app.Activity;

import com.cyvirel.app.common.PreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

public class ApiBody {
    /**
     * A weak reference does not stop the garbage collector from reclaiming the activity, so get()
     * on it can return null once the activity is gone.
     */
    private static WeakReference<Activity> context;

    public static ApiBody getInstance(Activity activity) {
        // Every call replaces the one shared weak activity reference; the returned instance is the
        // same object whatever activity is passed.
        context = new WeakReference<Activity>(activity);
        // Holder is initialized on its first use, which is the first getInstance call; JVM class
        // initialization creates the instance exactly once, even when threads race.
        return Holder.instance;
    }


    /**
     * 登录入参
     *
     * @param userName 用户名
     * @param psw      密码
     */
    public JSONObject putJsonObject_login(String userName, String psw) {
        JSONObject jsonObject = new JSONObject();
            try {
                // The password goes into the body exactly as the caller gives it; this method does
                // not transform it.
                jsonObject.put("user_name", userName);
                jsonObject.put("user_pwd", psw);
                // The community is stored in the "COMMUNITY" preferences file; "" when none is chosen.
                jsonObject.put("housing_id", PreferencesUtils.getString("housing_id", "COMMUNITY"));
                // opt_source is the fixed number 4 in every login body, whatever the arguments
                // are.
                jsonObject.put("opt_source", 4);
            } catch (JSONException e) {
                // The keys are non-null literals and the values are strings or ints, so put is not
                // expected to throw here; if it did, the body would hold only the keys added
                // before the failure. The same catch appears in every builder below.
                e.printStackTrace();
            }

        return jsonObject;
    }

    public JSONObject putJsonObject_order_status() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The user id is read from preferences on each call, so the body carries whatever
            // value is stored at that moment.
            jsonObject.put("user_id", PreferencesUtils.getString("user_id"));
            jsonObject.put("housing_id", PreferencesUtils.getString("housing_id", "COMMUNITY"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 我的单子 入参
     *
     * @param state     状态码
     * @param page_size 每页数量
     * @param page_num  当前页数
     */
    public JSONObject putJsonObject_my_order(int state, int page_size, int page_num) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", PreferencesUtils.getString("user_id"));
            // The state argument is sent under the key sel_id. Page size and number pass through
            // unchecked, so zero or negative values reach the server unchanged.
            jsonObject.put("sel_id", state);
            jsonObject.put("page_size", page_size);
            jsonObject.put("page_num", page_num);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 地址列表
     */
    public JSONObject putJsonObject_addr_lists() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", PreferencesUtils.getString("user_id"));
            jsonObject.put("housing_id", PreferencesUtils.getString("housing_id", "COMMUNITY"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 添加地址
     */
    public JSONObject putJsonObject_addr_add(String name, String phone, String sex, String add) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", PreferencesUtils.getString("user_id"));
            // Appending "" turns a null argument into the text "null", so a null name is sent as
            // "name":"null". Without it, org.json's put with a null value removes the key, and the
            // field would be missing.
            jsonObject.put("name", name + "");
            jsonObject.put("phone", phone + "");
            jsonObject.put("sex", sex + "");
            jsonObject.put("address", add + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 积分列表
     */
    public JSONObject putJsonObject_Scoring_lists(int page_num) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", PreferencesUtils.getString("user_id"));
            // Only the page number is sent, with no page size, unlike the other paged builders.
            jsonObject.put("page_num", page_num);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 领券中心
     */
    public JSONObject putJsonObject_Coupon_lists() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", PreferencesUtils.getString("user_id"));
            // sel_id is sent as the JSON string "0", while putJsonObject_my_order puts sel_id as a
            // number.
            jsonObject.put("sel_id", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 添加优惠券
     */
    public JSONObject putJsonObject_Coupon_add(String coupon_code) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", PreferencesUtils.getString("user_id"));
            jsonObject.put("coupon_code", coupon_code + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 设置新密码
     */
    public JSONObject putJsonObject_Sys_pwd(String newPassword) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The account comes from the stored user_name, not from the caller; only the new
            // password is passed in.
            jsonObject.put("user_name", PreferencesUtils.getString("user_name"));
            jsonObject.put("user_pwd", newPassword + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 评论订单
     *
     * @param order_id  订单号
     * @param star      5颗星数
     * @param reviews   备注
     */
    public JSONObject putJsonObject_order_comment(String order_id, int[] star,
                                                  String reviews) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", PreferencesUtils.getString("user_id"));
            jsonObject.put("order_id", order_id);
            // star must have at least five entries, and indices 0 to 4 map in this fixed order;
            // later entries are ignored. A shorter array throws ArrayIndexOutOfBoundsException,
            // which the JSONException catch does not handle, so it reaches the caller.
            jsonObject.put("punctuality", star[0]);
            jsonObject.put("dress", star[1]);
            jsonObject.put("attitude", star[2]);
            jsonObject.put("commodity", star[3]);
            jsonObject.put("package", star[4]);
            // reviews is passed without appending "", so a null value leaves the key out of the
            // body.
            jsonObject.put("reviews", reviews);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 搜索
     */
    public JSONObject putJsonObject_search(String keys, int page_num) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The search body has no user or community fields, only the keywords and the page.
            jsonObject.put("keys"
                    , keys + "");
            jsonObject.put("page_num", page_num);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 用户认证
     */
    public JSONObject putJsonObject_userAuth() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The stored phone_number preference is sent under the key mobile.
            jsonObject.put("mobile", PreferencesUtils.getString("phone_number"));
            jsonObject.put("user_id", PreferencesUtils.getString("user_id"));
            jsonObject.put("housing_id", PreferencesUtils.getString("housing_id", "COMMUNITY"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 判断用户是否已经认证
     */
    public JSONObject putJsonObject_userIsAuth() {
        JSONObject jsonObject = new JSONObject();
        try {
            // This is the same as putJsonObject_userAuth minus user_id, so the check goes by phone
            // number and community alone.
            jsonObject.put("mobile", PreferencesUtils.getString("phone_number"));
            jsonObject.put("housing_id", PreferencesUtils.getString("housing_id", "COMMUNITY"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 获取维修列表
     */
    public JSONObject putJsonObject_Repair_lists(int type, int page_size, int page_num) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", PreferencesUtils.getString("user_id"));
            jsonObject.put("housing_id", PreferencesUtils.getString("housing_id", "COMMUNITY"));
            // The caller's type goes out under the key type here, while putJsonObject_Advice_lists
            // sends the same kind of argument under status.
            jsonObject.put("type", type);
            jsonObject.put("page_size", page_size);
            jsonObject.put("page_num", page_num);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 报事列表
     */
    public JSONObject putJsonObject_Advice_lists(int type, int page_size, int page_num) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", PreferencesUtils.getString("user_id"));
            jsonObject.put("housing_id", PreferencesUtils.getString("housing_id", "COMMUNITY"));
            // The type argument is sent as status, not type.
            jsonObject.put("status", type);
            jsonObject.put("page_size", page_size);
            jsonObject.put("page_num", page_num);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 添加报事
     */
    public JSONObject putJsonObject_Advice_add(String class_name, String content, int type, String pic1, String pic2, String pic3) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", PreferencesUtils.getString("user_id"));
            jsonObject.put("housing_id", PreferencesUtils.getString("housing_id", "COMMUNITY"));
            jsonObject.put("mobile", PreferencesUtils.getString("phone_number"));
            // Area, house and contact name come from the Auth_ preference entries rather than from
            // the caller.
            jsonObject.put("area_id", PreferencesUtils.getString("Auth_area_id"));
            jsonObject.put("area_name", PreferencesUtils.getString("Auth_area_name"));
            jsonObject.put("house_id", PreferencesUtils.getString("Auth_house_id"));
            jsonObject.put("name", PreferencesUtils.getString("Auth_name"));
            jsonObject.put("class_name", class_name);
            // The address is always an empty string in this body; putJsonObject_repair_add takes
            // it from its caller instead.
            jsonObject.put("address", "");
            // The picture arguments are passed raw, so any null picture drops its key, and the
            // body then has fewer than three pic fields.
            jsonObject.put("pic1", pic1);
            jsonObject.put("pic2", pic2);
            jsonObject.put("pic3", pic3);
            jsonObject.put("content", content);
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 报事详情
     */
    public JSONObject putJsonObject_Advice_detail(String id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", PreferencesUtils.getString("user_id"));
            jsonObject.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 家政预约列表
     */
    public JSONObject putJsonObject_Household_lists(int page_size, int page_num) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", PreferencesUtils.getString("user_id"));
            jsonObject.put("housing_id", PreferencesUtils.getString("housing_id", "COMMUNITY"));
            jsonObject.put("page_size", page_size);
            jsonObject.put("page_num", page_num);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 添加家政服务
     */
    public JSONObject putJsonObject_Household_add(String contact, String phone, String addr, String beizhu, String time, String date, String pclass) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", PreferencesUtils.getString("user_id"));
            jsonObject.put("housing_id", PreferencesUtils.getString("housing_id", "COMMUNITY"));
            // All seven arguments get "" appended, so every field is present, and a null argument
            // becomes the text "null".
            jsonObject.put("name", contact + "");
            jsonObject.put("mobile", phone + "");
            jsonObject.put("address", addr + "");
            jsonObject.put("remark", beizhu + "");
            jsonObject.put("r_time", time + "");
            jsonObject.put("r_date", date + "");
            jsonObject.put("pclass", pclass + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 维修详情
     */
    public JSONObject putJsonObject_Repair_detail(String id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", PreferencesUtils.getString("user_id"));
            jsonObject.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 添加维修单
     */
    public JSONObject putJsonObject_repair_add(String address, String content, String pic1, String pic2, String pic3) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", PreferencesUtils.getString("user_id"));
            jsonObject.put("housing_id", PreferencesUtils.getString("housing_id", "COMMUNITY"));
            jsonObject.put("mobile", PreferencesUtils.getString("phone_number"));
            jsonObject.put("area_id", PreferencesUtils.getString("Auth_area_id"));
            jsonObject.put("area_name", PreferencesUtils.getString("Auth_area_name"));
            jsonObject.put("house_id", PreferencesUtils.getString("Auth_house_id"));
            jsonObject.put("name", PreferencesUtils.getString("Auth_name"));
            // Only address is protected by appending ""; a null content or picture drops its key.
            jsonObject.put("address", address + "");
            jsonObject.put("pic1", pic1);
            jsonObject.put("pic2", pic2);
            jsonObject.put("pic3", pic3);
            jsonObject.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 获取缴费订单详情
     */
    public JSONObject putJsonObject_Pay_order_detail(String id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", PreferencesUtils.getString("user_id"));
            jsonObject.put("mobile", PreferencesUtils.getString("phone_number"));
            // The detail request pairs the given id with both the stored user id and phone number.
            jsonObject.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 提交缴费订单
     */
    public JSONObject putJsonObject_Pay_order_submit(String order_id, String coupon_id, String coupon_price, String score, String bill_head) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The caller's order_id is sent under the key id. No stored user fields are added, and
            // each null argument drops its key.
            jsonObject.put("id", order_id);
            jsonObject.put("coupon_id", coupon_id);
            jsonObject.put("coupon_price", coupon_price);
            jsonObject.put("score", score);
            jsonObject.put("bill_head", bill_head);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * The nested holder keeps the singleton from being created when ApiBody itself loads; only
     * reading Holder.instance creates it.
     */
    private static class Holder {
        private static ApiBody instance = new ApiBody();
    }
}
