/*
 * Turns a failed Volley request into a title, a message and optional lists of nested ApiError
 * entries, then flattens these into a title/msg map for display. The VolleyError constructor reads
 * the HTTP status and JSON body once. Statuses 422, 406 and 449 fill the nested lists, and other
 * 4xx codes read name and message. Anything that throws falls back to a generic message. Nested
 * entries reuse ApiError, with title as the key and message as the value. buildErrorMap needs a
 * Context for string resources.
 */
package unnamed;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiError {
    protected int statusCode;
    protected String title;
    protected String message;
    protected List<ApiError> fieldErrors;
    protected List<ApiError> messages;
    /**
     * Set true only by the VolleyError constructor, when the error carries no network response,
     * that is, when no HTTP reply arrived.
     */
    protected boolean dismissed;
    /**
     * Package-private and set only by the Context constructor; getResourceString depends on it.
     */
    Context context;

    public ApiError() {
        dismissed = false;
    }

    public ApiError(Context context) {
        dismissed = false;
        this.context = context;
    }

    public ApiError(VolleyError exception) {
        dismissed = false;

        // These defaults survive when the body lacks name or message. For example, a 500 response
        // keeps title "Error" and an empty message, because no branch below handles 5xx.
        title = "Error";
        message = "";

        try {
            NetworkResponse response = exception.networkResponse;

            if (response == null) {
                message = "No podemos obtener informaci\u00f3n en estos momentos. Por favor verifica tu conexi\u00f3n a internet o intenta nuevamente";
                setDismissed(true);
                return;
            }

            statusCode = response.statusCode;
            // The charset comes from the Content-Type header and defaults to UTF-8 when none is
            // given.
            String responseBody = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));

            // A body that is not JSON throws here and ends in the catch. statusCode is already
            // stored, and only the message becomes generic.
            JSONObject obj = new JSONObject(responseBody);

            // Each errors[] entry becomes a nested ApiError with field as its title. For example,
            // {"errors":[{"field":"email","message":"taken"}]} yields one entry titled email with
            // message taken.
            if(this.statusCode == 422){

                this.fieldErrors = new ArrayList<ApiError>();
                JSONArray errors = obj.getJSONArray("errors");
                for (int i = 0; i < errors.length(); i++) {
                    JSONObject e =  errors.getJSONObject(i);
                    ApiError f = new ApiError();
                    f.setTitle(e.getString("field"));
                    f.setMessage(e.getString("message"));
                    this.fieldErrors.add(f);
                }
            }
            else if(this.statusCode == 406){

                // The isNull checks keep the defaults when name or message is absent or JSON null.
                // The messages array is still required, because getJSONArray throws if it is
                // missing.
                if(!obj.isNull("name"))
                    this.title = obj.getString("name");

                if(!obj.isNull("message"))
                    this.message = obj.getString("message");

                // 406 entries go to messages rather than fieldErrors, with type as the title.
                this.setMessages(new ArrayList<ApiError>());
                JSONArray errors = obj.getJSONArray("messages");
                for (int i = 0; i < errors.length(); i++) {
                    JSONObject e =  errors.getJSONObject(i);
                    ApiError f = new ApiError();
                    f.setTitle(e.getString("type"));
                    f.setMessage(e.getString("message"));
                    this.getMessages().add(f);
                }
            }
            else if(this.statusCode == 449) {


                // getString throws when retryType is absent, which sends control to the catch.
                // Both branches store url first, then either modalData or urlNps as a second
                // titled entry.
                if (obj.getString("retryType") != null && obj.getString("retryType").equals("paymeredirect")) {

                    this.fieldErrors = new ArrayList<ApiError>();
                    ApiError f = new ApiError();
                    f.setTitle("url");
                    f.setMessage(obj.getString("url"));
                    this.fieldErrors.add(f);


                    ApiError f2 = new ApiError();
                    f2.setTitle("modalData");
                    f2.setMessage(obj.getString("modalData"));
                    this.fieldErrors.add(f2);
                }
                else {
                    this.fieldErrors = new ArrayList<ApiError>();
                    ApiError f = new ApiError();
                    f.setTitle("url");
                    f.setMessage(obj.getString("url"));
                    this.fieldErrors.add(f);

                    ApiError f2 = new ApiError();
                    f2.setTitle("urlNps");
                    f2.setMessage(obj.getString("urlNps"));
                    this.fieldErrors.add(f2);
                }
            }
            else if(this.statusCode >= 400 && this.statusCode <= 499){
                // Both keys are required here. If message is missing, title has already been
                // replaced by name, and the catch then swaps in the generic message.
                this.title = obj.getString("name");
                this.message = obj.getString("message");
            }
        } catch (Exception ex) {
            // Whatever was filled before the failure is kept, including partial fieldErrors; only
            // message is overwritten.
            this.message = "Ha ocurrido un error desconocido, por favor int\u00e9ntalo nuevamente o m\u00e1s tarde.";
        }
    }

    /**
     * Throws a NullPointerException unless the instance was built with the Context constructor.
     */
    public String getResourceString(int resourceId) {
        return this.context.getResources().getString(resourceId);
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<ApiError> getFieldErrors() {
        return fieldErrors;
    }

    public void setFieldErrors(List<ApiError> fieldErrors) {
        this.fieldErrors = fieldErrors;
    }

    public List<ApiError> getMessages() {
        return messages;
    }

    public void setMessages(List<ApiError> messages) {
        this.messages = messages;
    }

    public boolean isDismissed() {
        return dismissed;
    }

    public void setDismissed(boolean dismissed) {
        this.dismissed = dismissed;
    }

    /**
     * Returns a map with keys title and msg. Title falls back to the app name when empty. msg
     * joins the message with bulleted lists from messages and fieldErrors, each headed by the
     * error_by_fields string. For example, message "Bad" with no lists gives msg "Bad". An empty
     * message with no lists gives the error_unexpected string.
     */
    public HashMap<String, String> buildErrorMap(Context context){
        HashMap<String, String> errorMap = new HashMap<>();

        String title = context.getString(R.string.app_name);
        if(this.getTitle() != null && !this.getTitle().equals(""))
            title = this.getTitle();

        // br becomes a newline only when a message was written, so a list section starts on its
        // own line after the message but right at the start otherwise.
        String br = "";
        StringBuilder sb = new StringBuilder();
        if(this.getMessage() != null && !this.getMessage().equals("")) {
            sb.append(this.getMessage());
            br = "\n";
        }

        if(this.getMessages() != null && this.getMessages().size() > 0) {
            sb.append(br);
            sb.append(context.getString(R.string.error_by_fields));

            sb.append("\n");
            for (int idx = 0; idx < this.getMessages().size(); idx++) {
                ApiError fe = this.getMessages().get(idx);
                sb.append("* ");
                sb.append(fe.getMessage());
            }

        }

        if(this.getFieldErrors() != null && this.getFieldErrors().size() > 0){
            sb.append(br);
            sb.append(context.getString(R.string.error_by_fields));

            sb.append("\n");
            for(int idx = 0; idx < this.getFieldErrors().size(); idx++){
                ApiError fe = this.getFieldErrors().get(idx);
                sb.append("* ");
                sb.append(fe.getMessage());
            }
        }

        errorMap.put("title", title);
        // Trim makes a whitespace-only result count as empty.
        if(sb.toString().trim().length() <= 0)
        {
            sb.append(context.getString(R.string.error_unexpected));
        }
        errorMap.put("msg", sb.toString());
        return errorMap;
    }
}
