/*
 * Keeps a map of pending order ids to order types in SharedPreferences. checkOrder queries each of
 * these orders and replays paid purchases as EventBus events on the UI thread. serialize stores
 * the map as gzip-compressed, Base64-encoded JSON, and deserialize reads it back. saveOrder does
 * nothing until checkOrder has set mPreferences. lastOrderMap is the shared in-memory copy that
 * saveOrder writes out. postJkEvent is a separate helper that forwards an order event string to
 * Initialization.
 */
package com.bradedex.mao.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Base64InputStream;
import android.util.Base64OutputStream;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.bradedex.demand.agreement.util.AgreementUtils;
import com.quanorix.Initialization;
import com.ixtenix.talkingfriends.event.EventBus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class JkUtils {
    public static final String ORDER_KEY = "orderKey";
    public static final String ORDER_NAME = "orderName";
    private static final String TAG = "JKMAO_BILLING";
    /**
     * Null until checkOrder runs with a non-null activity, and saveOrder does nothing while it is
     * null.
     */
    public static SharedPreferences mPreferences;
    public static String orderStr;
    /**
     * Maps each order id to an order type string, where "1" makes checkOrder fire an extra event.
     * ConcurrentHashMap throws on a null key or value.
     */
    public static Map<String, String> lastOrderMap = new ConcurrentHashMap<>();

    public static void checkOrder(Activity context) {
        if (context == null) {
            Log.e(TAG, "查单中---checkOrder-->activity为空");
            return;
        }
        //读取上次保存的订单
        mPreferences = context.getSharedPreferences(ORDER_NAME, Context.MODE_PRIVATE);
        orderStr = mPreferences.getString(ORDER_KEY, "");
        Log.i(TAG, "查单开始：：orderStr：：" + orderStr);
        // An empty stored string means no pending orders, so deserialize is skipped.
        if (!orderStr.isEmpty()) {
            Map<String, String> orderMaps = deserialize(orderStr, new TypeToken<Map<String, String>>() {
            }.getType());
            // A copy of the loaded map becomes lastOrderMap, so later saveOrder calls persist from it
            // and clearing it below does not disturb this loop over orderMaps.
            lastOrderMap = new ConcurrentHashMap<>(orderMaps);
            Set<String> strings = orderMaps.keySet();
            for (String orderId : strings) {
                String orderType = orderMaps.get(orderId);
                Log.i(TAG, "查单中---orderId-->订单类型:" + orderType);
                String jsonData = Initialization.queryRawOrder(orderId);
                Log.i(TAG, "查单中:::orderJson::" + jsonData);
                // As soon as one query returns a non-empty response, lastOrderMap is cleared and
                // saved empty. This drops every stored id from storage, while the loop still
                // queries the remaining ids from orderMaps. An empty response leaves the stored
                // map unchanged.
                if (!jsonData.isEmpty()) {
                    JsonArray json = AgreementUtils.getJsonArray(jsonData, "data");
                    for (JsonElement jsonElement : json) {
                        JsonObject jsonObject = jsonElement.getAsJsonObject();
                        // An element counts only if pay_status is 1 and iap_id is present. For
                        // example, {"pay_status":1,"iap_id":"x"} fires events, while pay_status 0
                        // or a missing iap_id is skipped. Each paid element in the array fires its
                        // own events.
                        if (jsonObject.get("pay_status") != null && jsonObject.get("pay_status").getAsInt() == 1 && jsonObject.get("iap_id") != null) {
                            String sku = jsonObject.get("iap_id").getAsString();
                            Log.i(TAG, "查单中:::iap_id::" + sku);
                            // On the UI thread, an order of type "1" fires event 9786 first, and
                            // every paid element then fires 9790 with its sku.
                            context.runOnUiThread(() -> {
                                if("1".equals(orderType)){
                                    EventBus.getInstance().fireEvent(9786);
                                }
                                EventBus.getInstance().fireEvent(9790, sku);
                                Log.d(TAG, "补单完成");
                            });

                        }
                    }
                    lastOrderMap.clear();
                    saveOrder();
                }
            }
        }
    }


    public static void saveOrder() {
        if (mPreferences != null && lastOrderMap != null) {
            SharedPreferences.Editor editor = mPreferences.edit();
            // orderStr changes in memory at once, while apply writes to storage in the background.
            orderStr = serialize(lastOrderMap);
            Log.i(TAG, "saveOrder------------>");
            editor.putString(ORDER_KEY, orderStr);
            editor.apply();
        }
    }

    /**
     * 对象序列化为压缩的Base64字符串
     *
     * @param data 序列化数据
     * @return 序列化字符串
     */
    public static String serialize(Object data) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        GZIPOutputStream gzipOutputStream = null;
        try {
            // Gzip wraps the Base64 stream, so data is compressed first and then encoded. Closing
            // the gzip stream in finally writes its trailer and closes the Base64 stream, which
            // flushes the last characters, so toByteArray has to come after the close. With
            // NO_PADDING, 10 compressed bytes become 14 characters instead of 16 ending in two
            // equals signs.
            gzipOutputStream = new GZIPOutputStream(new Base64OutputStream(byteArrayOutputStream, Base64.NO_PADDING));
            gzipOutputStream.write(new Gson().toJson(data).getBytes("UTF-8"));
        } catch (Exception e) {
            Log.e(TAG, "serialize::" + e.getMessage());
            e.printStackTrace();
        } finally {
            if (gzipOutputStream != null) {
                try {
                    gzipOutputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "logOrIgnore::" + e.getMessage());
                }
            }
        }

        // If an exception occurred, this returns whatever had been encoded so far, which may be an
        // empty string.
        return new String(byteArrayOutputStream.toByteArray());
    }

    /**
     * 压缩的Base64字符串反序列化为对象
     *
     * @param data 序列化字符串
     * @param type 泛型
     * @return 泛型对象实例
     */
    public static <T> T deserialize(String data, Type type) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        GZIPInputStream gzipInputStream = null;
        try {
            // Undoes serialize in reverse order: Base64 decoding with the same NO_PADDING flag,
            // then gunzip, read one byte at a time until read returns -1.
            gzipInputStream = new GZIPInputStream(new Base64InputStream(new ByteArrayInputStream(data.getBytes("UTF-8")), Base64.NO_PADDING));

            int len;
            while ((len = gzipInputStream.read()) > -1) {
                byteArrayOutputStream.write(len);
            }
        } catch (Exception e) {
            Log.e(TAG, "deserialize::" + e.getMessage());
            e.printStackTrace();
        } finally {
            if (gzipInputStream != null) {
                try {
                    gzipInputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "deserialize-->logOrIgnore::" + e.getMessage());
                }
            }
        }

        // If decoding fails before any byte is produced, Gson receives an empty string and returns
        // null.
        return new Gson().fromJson(new String(byteArrayOutputStream.toByteArray()), type);
    }


    public static void postJkEvent(String eventInfo) {
        JSONObject eventObject = new JSONObject();
        try {
            eventObject.put("orderEvent", eventInfo);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        // eventInfo is wrapped as {"orderEvent": eventInfo} and sent as a JSON string with event
        // id 172. A JSONException from put is rethrown as an unchecked exception.
        Initialization.customizeEvent(172, eventObject.toString());
    }
}
