/*
 * Defines a Volley request that may send a UTF-8 string body and hands back the reply body as a
 * string. The constructor stores the listener and body. Volley calls getBody when sending,
 * parseNetworkResponse on its worker thread, and then deliverResponse with the parsed string.
 */
package com.raltavex.tv;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.charset.StandardCharsets;

public class MonitorResponse extends Request<String> {

    private static final String TAG = "MetaRequest";

    private final Response.Listener<String> listener;
    private final String requestBody;

    public MonitorResponse(int method, String url, String requestBody, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);

        this.listener = listener;
        this.requestBody = requestBody;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        Log.d(TAG, "parseNetworkResponse: "+response.headers.toString());
        Log.d(TAG, "parseNetworkResponse: "+response.allHeaders.toString());
        Log.d(TAG, "parseNetworkResponse: "+response.data.toString());
        Log.d(TAG, "parseNetworkResponse: "+response.data.length);
        // Decodes the bytes as UTF-8 whatever charset the server declares. The cache entry comes
        // from the response headers.
        return Response.success(new String(response.data, StandardCharsets.UTF_8), HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        // Volley calls this only after a successful parse. Failures go to the error listener
        // passed to super.
        listener.onResponse(response);
    }

    @Override
    public byte[] getBody() {
        // Returning null makes Volley send no body, for example on GET.
        return requestBody == null ? null : requestBody.getBytes(StandardCharsets.UTF_8);
    }
}
