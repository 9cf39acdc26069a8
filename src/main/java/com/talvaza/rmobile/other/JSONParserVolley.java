package com.talvaza.rmobile.other;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONParserVolley {

    private String response;

    public JSONParserVolley(String response) {
        this.response = response;
    }

    // An answer that isn't a JSON object gives an empty one, so the caller's getString throws JSONException.
    public JSONObject JSONParseVolley() {
        try {
            return new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }
}
