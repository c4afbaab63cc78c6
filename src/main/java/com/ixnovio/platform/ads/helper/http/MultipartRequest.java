/*
 * Volley request that POSTs a map of strings as multipart/form-data text parts and parses the
 * reply into a JSONObject. getBodyContentType and getBody must agree on BOUNDARY. Volley calls
 * parseNetworkResponse off the main thread and deliverResponse on it. A parse failure goes to the
 * error listener instead of the success listener.
 */
package com.ixnovio.platform.ads.helper.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A POST whose body is multipart/form-data, one text part for each entry of the params, and
 * whose answer is a JSON object.
 */
public class MultipartRequest extends Request<JSONObject> {
	/**
	 * Fixed once when the class loads, so every request in a process uses the same boundary
	 * string.
	 */
	private static final String BOUNDARY = "KNAdsBoundary" + System.currentTimeMillis();
	private static final String LINE_END = "\r\n";

	private final Response.Listener<JSONObject> listener;
	private final Map<String, String> headers;
	private final Map<String, String> params;

	/**
	 * @param headers extra request headers, or null for none
	 */
	public MultipartRequest(String url, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener, Map<String, String> headers,
			Map<String, String> params) {
		super(Method.POST, url, errorListener);
		this.listener = listener;
		this.headers = headers;
		this.params = params;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// A null map falls back to Volley's default headers, and a non-null map replaces them
		// entirely.
		return (headers == null) ? super.getHeaders() : headers;
	}

	@Override
	public String getBodyContentType() {
		return "multipart/form-data; boundary=" + BOUNDARY;
	}

	@Override
	public byte[] getBody() {
		StringBuilder body = new StringBuilder();
		// params must not be null. Each entry becomes one part: a boundary line, a
		// Content-Disposition naming the key, a blank line, then the value. For {"adid":"7"} that
		// is "--B", the disposition with name "adid", a blank line, "7".
		for (Map.Entry<String, String> param : params.entrySet()) {
			body.append("--").append(BOUNDARY).append(LINE_END)
					.append("Content-Disposition: form-data; name=\"").append(param.getKey())
					.append("\"").append(LINE_END).append(LINE_END)
					.append(param.getValue()).append(LINE_END);
		}
		// The closing delimiter carries two trailing dashes. An empty map yields only this line.
		body.append("--").append(BOUNDARY).append("--").append(LINE_END);
		return body.toString().getBytes(StandardCharsets.UTF_8);
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			// Uses the charset named in the Content-Type header, or UTF-8 when the header names
			// none.
			String json = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			return Response.success(new JSONObject(json),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException | JSONException e) {
			// A reply that is not a JSON object, or that names an unknown charset, reaches the
			// error listener as a ParseError.
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		// Runs on the main thread with the object parsed above.
		listener.onResponse(response);
	}
}
