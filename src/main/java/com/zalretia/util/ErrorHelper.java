/*
 * Turns a failed Retrofit response into readable text. The error body must be a JSON array of
 * objects, each with an integer "code". Code n maps to entry n-1 of a string-array resource, and
 * the messages are joined by blank lines. Any failure gives "Unable to connect", whether the body
 * is missing, is not such an array, or has a code outside the array.
 */
package com.zalretia.util;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalretia.R;

import retrofit2.Response;

public class ErrorHelper {
    public static String getErrors(Context context,Response<JsonObject> response)  {
        String errorMessage;
        try {
            errorMessage = "";
            JsonParser parser = new JsonParser();
            JsonArray responseArray = parser.parse(response.errorBody().string()).getAsJsonArray();
            boolean firstMessage = true;
            String[] responseMessages = context.getResources().getStringArray(R.array.server_response_messages);
            for(int i = 0; i < responseArray.size(); i++) {
                int code = responseArray.get(i).getAsJsonObject().get("code").getAsInt();
                // Codes [2, 5] give entry 1, then "\n\n", then entry 4; an empty array returns "".
                errorMessage = errorMessage + (firstMessage ? "" : "\n\n") + responseMessages[code-1];
                firstMessage = false;
            }
        }
        catch (Exception ex) {
            errorMessage = "Unable to connect";
        }
        return errorMessage;
    }
}
