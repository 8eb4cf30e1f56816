/* Stand-in for the maker's order server (com.quanorix.Initialization): every order is unpaid unless a
 * test's own call marks it paid with markPaid; customizeEvent only logs. */
package com.quanorix;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Initialization {
    private static final String TAG = "Initialization";
    private static final Map<String, String> paidOrders = new ConcurrentHashMap<>();

    /** Marks an order as paid for the given sku (for tests only). */
    public static void markPaid(String orderId, String sku) {
        paidOrders.put(orderId, sku);
    }

    public static String queryRawOrder(String orderId) {
        JsonObject order = new JsonObject();
        order.addProperty("order_id", orderId);
        String sku = paidOrders.get(orderId);
        order.addProperty("pay_status", sku != null ? 1 : 0);
        if (sku != null) {
            order.addProperty("iap_id", sku);
        }
        JsonArray data = new JsonArray();
        data.add(order);
        JsonObject result = new JsonObject();
        result.add("data", data);
        return result.toString();
    }

    public static void customizeEvent(int eventId, String json) {
        Log.i(TAG, "customizeEvent " + eventId + ": " + json);
    }
}
