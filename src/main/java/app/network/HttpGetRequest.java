/*
 * Performs one HTTPS GET: execute calls NetworkPolicy.enforce, appends the encoded query to the
 * base URL, logs it, applies the headers collected by addHeader with 10-second timeouts, and reads
 * the body as UTF-8. The code and body are returned together in an HttpResponse, and the stream
 * and connection are closed in a finally block even when reading fails.
 */
package app.network;

import app.logging.AppLogger;
import app.policy.NetworkPolicy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpGetRequest {

    private final String baseUrl;
    private final Map<String, String> queryParams;
    private final Map<String, String> headers;

    public HttpGetRequest(String url, Map<String, String> params) {
        this.baseUrl = url;
        this.queryParams = params;
        this.headers = new HashMap<>();
    }

    // Construct URL query string
    private String buildQuery(Map<String, String> params) throws UnsupportedEncodingException {
        // Keys are written as given and only values are URL-encoded, in map iteration order; a
        // null value yields key= with nothing after it. Example: {q: "a b", n: null} gives
        // q=a+b&n=.
        StringBuilder queryBuilder = new StringBuilder();
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        if (!iterator.hasNext()) {
            return "";
        }

        Map.Entry<String, String> firstPair = iterator.next();
        queryBuilder.append(firstPair.getKey())
                .append("=")
                .append(firstPair.getValue() != null ? URLEncoder.encode(firstPair.getValue(), "UTF-8") : "");

        while (iterator.hasNext()) {
            Map.Entry<String, String> nextPair = iterator.next();
            queryBuilder.append("&")
                    .append(nextPair.getKey())
                    .append("=")
                    .append(nextPair.getValue() != null ? URLEncoder.encode(nextPair.getValue(), "UTF-8") : "");
        }
        return queryBuilder.toString();
    }

    // Append query string to base URL
    private String appendQuery(String url, Map<String, String> params) throws UnsupportedEncodingException {
        String query = buildQuery(params);
        if (query.isEmpty()) {
            return url;
        }

        if (url.contains("?")) {
            if (!url.endsWith("&")) {
                url += "&";
            }
            url += query;
        } else {
            url += "?" + query;
        }
        return url;
    }

    // Read stream contents
    private String readStream(InputStream inputStream) throws IOException {
        // Reads the whole body in 8192-char chunks until read returns -1, with no size limit.
        Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        char[] buffer = new char[8192];
        StringBuilder result = new StringBuilder();
        int charsRead;

        while ((charsRead = reader.read(buffer)) != -1) {
            result.append(buffer, 0, charsRead);
        }
        return result.toString();
    }

    public HttpResponse execute() throws IOException {
        NetworkPolicy.enforce();

        InputStream inputStream = null;
        HttpsURLConnection connection = null;
        String responseBody = null;
        int responseCode;

        try {
            String fullUrl = appendQuery(baseUrl, queryParams);
            AppLogger.instance().info("GET Request URL: " + fullUrl);

            // The cast needs an https URL; a plain http URL yields a connection that is not an
            // HttpsURLConnection and throws ClassCastException.
            connection = (HttpsURLConnection) new URL(fullUrl).openConnection();
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestMethod("GET");

            // Add headers
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.addRequestProperty(header.getKey(), header.getValue());
            }

            connection.connect();
            responseCode = connection.getResponseCode();
            // For status 400 and above getInputStream throws IOException, so such replies reach
            // the caller as an exception rather than an HttpResponse.
            inputStream = connection.getInputStream();

            if (inputStream != null) {
                responseBody = readStream(inputStream);
            }
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return new HttpResponse(responseCode, responseBody);
    }

    /**
     * A repeated key replaces the earlier value; headers only reach the connection when execute
     * runs.
     */
    public HttpGetRequest addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }
}
