/*
 * Turns a Volley error into the title, message, status code and nested error lists held by its
 * ApiError superclass, choosing how to parse by HTTP status code. getErrorMap then flattens
 * whatever the constructor filled in into a fixed title and one display string.
 */
package unnamed;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiError2 extends ApiError{

    public ApiError2(Context context, VolleyError error){
        super(context);

        title = getResourceString(R.string.error);
        message = "";
        try {
            NetworkResponse response = error.networkResponse;
            // No network response means no HTTP reply arrived, so the connection-error text is
            // used and statusCode is left unset.
            if (response == null) {
                message = getResourceString(R.string.error_connection);
                setDismissed(true);
            } else {
                statusCode = response.statusCode;
                // Decoded with the charset from the Content-Type header, falling back to UTF-8.
                // The body must parse as a JSON object, or control jumps to the catch below.
                String json = new String(response.data,
                        HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                JSONObject jObj = new JSONObject(json);
                // 422 yields one fieldErrors entry per "errors" item, titled by its "field" and
                // worded by its "message".
                if(statusCode == 422){
                    //{  "errors": [    {      "field": "lastName",      "message": "All names are required."    }  ]}
                    fieldErrors = new ArrayList<ApiError>();
                    JSONArray jArr = jObj.getJSONArray("errors");
                    for (int i =0; i< jArr.length(); i++) {
                        JSONObject jErr = jArr.getJSONObject(i);
                        ApiError apiErr = new ApiError(context);
                        apiErr.setTitle(jErr.getString("field"));
                        apiErr.setMessage(jErr.getString("message"));
                        fieldErrors.add(apiErr);
                    }
                }else if(statusCode == 406){
                    // For 406, name and message are optional and keep their defaults when absent
                    // or null, but "messages" is required; each item becomes an entry titled by
                    // its "type".
                    if(!jObj.isNull("name"))
                        title = jObj.getString("name");
                    if(!jObj.isNull("message"))
                        message = jObj.getString("message");
                    setMessages(new ArrayList<ApiError>());
                    JSONArray jArr = jObj.getJSONArray("messages");
                    for (int i =0; i< jArr.length(); i++) {
                        JSONObject jErr = jArr.getJSONObject(i);
                        ApiError apiErr = new ApiError(context);
                        apiErr.setTitle(jErr.getString("type"));
                        apiErr.setMessage(jErr.getString("message"));
                        getMessages().add(apiErr);
                    }
                }else if(statusCode == 449){
                    // 449 is checked before the generic 4xx branch: the top-level "url" and
                    // "urlNps" strings, both required, become two fieldErrors entries titled with
                    // those key names.
                    fieldErrors = new ArrayList<ApiError>();
                    ApiError apiErr = new ApiError(context);
                    apiErr.setTitle("url");
                    apiErr.setMessage(jObj.getString("url"));
                    fieldErrors.add(apiErr);
                    apiErr = new ApiError(context);
                    apiErr.setTitle("urlNps");
                    apiErr.setMessage(jObj.getString("urlNps"));
                    fieldErrors.add(apiErr);

                }else if ((statusCode >= 400) && (statusCode <= 499)) {
                    //Error Response Object
                    title = jObj.getString("name");
                    // Other 4xx codes need both name and message. A status outside 400 to 499,
                    // such as 500, keeps the generic title and an empty message.
                    message = jObj.getString("message");
                }
            }
        } catch (Exception e){
            // Any exception, such as a missing required key, replaces only the message. Title,
            // statusCode and any list entries already added are kept.
            message = getResourceString(R.string.error_unknown);
        }
    }



    public HashMap<String, String> getErrorMap() {
        HashMap<String, String> map = new HashMap<>();
        // sep becomes a newline only when the top-level message is non-empty. With an empty
        // message, a messages section and a following fieldErrors section are joined with no
        // newline between them.
        String sep = "";
        StringBuilder msg = new StringBuilder();
        if (getMessage() != null && !getMessage().equals("")) {
            msg.append(getMessage());
            sep = "\n";
        }

        if (getMessages()!=null && getMessages().size() > 0) {
            msg.append(sep);
            msg.append(getResourceString(R.string.error_by_fields));
            msg.append("\n");
            for (int i = 0; i < getMessages().size(); i++) {
                ApiError err = getMessages().get(i);
                if (i > 0) msg.append("\n");
                msg.append("* ");
                msg.append(err.getTitle() + ": " + err.getMessage());
            }
        }

        if (getFieldErrors()!=null && getFieldErrors().size() > 0) {
            msg.append(sep);
            msg.append(getResourceString(R.string.error_by_fields));
            msg.append("\n");
            for (int i = 0; i < getFieldErrors().size(); i++) {
                ApiError err = getFieldErrors().get(i);
                if (i > 0) msg.append("\n");
                msg.append("* ");
                msg.append(err.getTitle() + ": " + err.getMessage());
            }
        }
        // The map title is always the literal "Error", not the parsed title field.
        map.put("title", "Error");
        // Example: message "Bad input" plus field error lastName / "All names are required." gives
        // "Bad input\n" + header + "\n* lastName: All names are required.". With no message and no
        // entries, the unexpected-error text is used instead.
        if (msg.toString().trim().length() <= 0) {
            msg.append(getResourceString(R.string.error_unexpected));
        }
        map.put("msg", msg.toString());
        return map;
    }
}
