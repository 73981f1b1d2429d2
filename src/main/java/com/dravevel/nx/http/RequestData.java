/*
 * Static helpers that each build a GET request to the same endpoint, choose the server action with
 * a method parameter and always ask for JSON. Every call except the binding pair also sends the
 * stored mac value as address, so the server receives the device identifier with each listing or
 * search. Results arrive asynchronously through the caller's xUtils CacheCallback, and these
 * methods return as soon as the request is queued.
 */
package com.dravevel.nx.http;

import com.dravevel.nx.common.Log;
import com.dravevel.nx.common.SpFile;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class RequestData {
    /**
     * A single field shared by all methods; each call replaces it before sending, so it reflects
     * only the latest request.
     */
    private static RequestParams params;

    /**
     * Binds a phone number to an address; here the caller supplies the address instead of it being
     * read from SpFile.
     */
    public static void getBindPhone(String phone, String address, Callback.CacheCallback<String> callback) {
        params = new RequestParams("http://txl.directory.example/nxtxl/rest/main");
        params.addBodyParameter("format", "json");
        params.addBodyParameter("method", "binding");
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("address", address);
        Log.e(params.toString());
        x.http().get(params,
                callback);
    }

    /**
     * Asks whether the given address is already bound, under method isbinding.
     */
    public static void isBindAddress(String address, Callback.CacheCallback<String> callback) {
        params = new RequestParams("http://txl.directory.example/nxtxl/rest/main");
        params.addBodyParameter("format", "json");
        params.addBodyParameter("method", "isbinding");
        params.addBodyParameter("address", address);
        Log.e(params.toString());
        x.http().get(params,
                callback);
    }

    public static void getRegionList(long id, Callback.CacheCallback<String> callback) {
        params = new RequestParams("http://txl.directory.example/nxtxl/rest/main");
        params.addBodyParameter("format", "json");

        // The long id is sent as text; for example, 42 becomes "42".
        params.addBodyParameter("id", "" + id);
        params.addBodyParameter("method", "mail.list");
        // Reads the mac entry from SpFile; it has to be stored before this call for the server to
        // receive a value.
        params.addBodyParameter("address", SpFile.getString("mac"));
        Log.e(params.toString());
        x.http().get(params,
                callback);
    }

    /**
     * The same parameters as getRegionList plus a region filter, under method type.list.
     */
    public static void getRegionLimitData(long id, String region, Callback.CacheCallback<String> callback) {
        params = new RequestParams("http://txl.directory.example/nxtxl/rest/main");
        params.addBodyParameter("format", "json");
        params.addBodyParameter("id", "" + id);
        params.addBodyParameter("region", region);
        params.addBodyParameter("method", "type.list");
        params.addBodyParameter("address", SpFile.getString("mac"));
        Log.e(params.toString());
        x.http().get(params,
                callback);
    }

    /**
     * Narrows a listing by both region and key, under method county.
     */
    public static void getTypeData(long id, String region, String key, Callback.CacheCallback<String> callback) {
        params = new RequestParams("http://txl.directory.example/nxtxl/rest/main");
        params.addBodyParameter("format", "json");
        params.addBodyParameter("id", "" + id);
        params.addBodyParameter("region", region);
        params.addBodyParameter("address", SpFile.getString("mac"));
        params.addBodyParameter("key", key);
        params.addBodyParameter("method", "county");
        Log.e(params.toString());
        x.http().get(params,
                callback);
    }

    /**
     * Unlike getTypeData, this sends area rather than region, under method tourism.
     */
    public static void getDistrictData(long id, String area, String key, Callback.CacheCallback<String> callback) {
        params = new RequestParams("http://txl.directory.example/nxtxl/rest/main");
        params.addBodyParameter("format", "json");
        params.addBodyParameter("id", "" + id);
        params.addBodyParameter("area", area);
        params.addBodyParameter("address", SpFile.getString("mac"));
        params.addBodyParameter("key", key);
        params.addBodyParameter("method", "tourism");
        Log.e(params.toString());
        x.http().get(params,
                callback);
    }

    /**
     * name selects the entry whose details are requested, under method details.
     */
    public static void getBusinessNameData(long id, String name, String key, Callback.CacheCallback<String> callback) {
        params = new RequestParams("http://txl.directory.example/nxtxl/rest/main");
        params.addBodyParameter("format", "json");
        params.addBodyParameter("id", "" + id);
        params.addBodyParameter("key", key);
        params.addBodyParameter("method", "details");
        params.addBodyParameter("address", SpFile.getString("mac"));
        params.addBodyParameter("name", name);
        Log.e(params.toString());
        x.http().get(params,
                callback);
    }

    /**
     * The argument order differs here, with keyword before id.
     */
    public static void getSearchData(String keyword, long id, Callback.CacheCallback<String> callback) {
        params = new RequestParams("http://txl.directory.example/nxtxl/rest/main");
        params.addBodyParameter("format", "json");
        params.addBodyParameter("keyword", keyword);
        params.addBodyParameter("method", "search");
        params.addBodyParameter("address", SpFile.getString("mac"));
        params.addBodyParameter("id", "" + id);
        Log.e(params.toString());
        x.http().get(params,
                callback);
    }
}
