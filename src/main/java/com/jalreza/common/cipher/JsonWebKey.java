/*
 * Turns a JSON response into public-key value objects. parseJson walks the keys array, and each
 * element becomes one JsonWebKey through the private constructor.
 */
package com.jalreza.common.cipher;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonWebKey {
    private String Modulus;
    private String Exponent;
    private String KeyType;
    private String KeyID;
    private String PublickKeyUse;

    /**
     * n, e and kty are required and throw JSONException when absent. kid and use are optional and
     * stay null when missing.
     */
    private JsonWebKey(JSONObject jo) throws JSONException {
        Modulus = jo.getString("n");
        Exponent = jo.getString("e");
        KeyType = jo.getString("kty");
        if (jo.has("kid")) {
            KeyID = jo.getString("kid");
        }
        if (jo.has("use")) {
            PublickKeyUse = jo.getString("use");
        }
    }

    public static ArrayList<JsonWebKey> parseJson(JSONObject jsonObject) throws JSONException {
        ArrayList<JsonWebKey> keys = new ArrayList<>();

        // Expects the shape {pk: {keys: [...]}}. One bad element aborts the whole parse with no
        // partial list, and an empty array yields an empty list.
        JSONArray jsonArray = jsonObject.getJSONObject("pk").getJSONArray("keys");

        for (int i = 0; i < jsonArray.length(); i++) {
            JsonWebKey key = new JsonWebKey(jsonArray.getJSONObject(i));
            keys.add(key);
        }

        return keys;
    }

    public String getExponent() {
        return Exponent;
    }

    public String getKeyID() {
        return KeyID;
    }

    public String getKeyType() {
        return KeyType;
    }

    public String getModulus() {
        return Modulus;
    }

    public String getPublickKeyUse() {
        return PublickKeyUse;
    }
}
