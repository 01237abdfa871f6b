/*
 * Sends HTTP requests to the API and parses the answers. executeGet and executePost both go
 * through execute. It builds the address from the stored base URL plus path and query parameters,
 * serializes the body to JSON, reads the session's authorization headers on the calling thread and
 * runs the request on a pool thread. The parsed response or an AppError is then posted to the
 * listener on the main thread, so a caller needs a running main looper to see it.
 */
package com.talsadex.patient.WebService.Common;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.talsadex.patient.Manager.UserSessionManager;
import com.talsadex.patient.PatientApplication;
import com.talsadex.patient.R;
import com.talsadex.patient.Utility.AppError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the web services' requests to the API: JSON bodies, the session's authorization headers,
 * HTTP on a background thread, and the answer handed to the listener on the main thread.
 */
public class WebServiceImplementation {

    /** The API's base address; the default is R.string.api_base_url. */
    public static final String API_BASE_URL_KEY = "api_base_url";

    /**
     * One instance is used both ways, so dates are written and read in this pattern, with
     * milliseconds and a zone offset.
     */
    public static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").create();

    /**
     * A cached pool gives each concurrent request its own thread and reuses idle ones.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public void executeGet(String url, Map<String, String> pathParams, Map<String, String> queryParams,
                           Object body, Class<?> responseClass, WebServiceListener listener) {
        execute("GET", url, pathParams, queryParams, body, responseClass, listener);
    }

    public void executePost(String url, Map<String, String> pathParams, Map<String, String> queryParams,
                            Object body, Class<?> responseClass, WebServiceListener listener) {
        execute("POST", url, pathParams, queryParams, body, responseClass, listener);
    }

    /**
     * listener is called without a null check, so it must not be null; response stays null when
     * responseClass is null or the call fails.
     */
    private void execute(final String method, String url, Map<String, String> pathParams, Map<String, String> queryParams,
                         Object body, final Class<?> responseClass, final WebServiceListener listener) {
        final String address = buildUrl(url, pathParams, queryParams);
        final String json = body == null ? null : GSON.toJson(body);
        // The headers are read before the hand-off, so the request carries the session as it is
        // when execute is called.
        final Map<String, String> headers = UserSessionManager.getSharedUserSessionManager().getAuthorizationHeaders();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Object response = null;
                AppError error = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                    connection.setRequestMethod(method);
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                    // A request without a body sends no Content-Type and opens no output stream.
                    if (json != null) {
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/json");
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write(json.getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    int status = connection.getResponseCode();
                    // Any 2xx status counts as success; for example 204 / 100 is 2. A success body
                    // is parsed only when a response class was given.
                    if (status / 100 == 2) {
                        String answer = read(connection.getInputStream());
                        if (responseClass != null) {
                            response = GSON.fromJson(answer, responseClass);
                        }
                    } else {
                        // getErrorStream can be null; read then returns an empty string, Gson
                        // parses that to null and the fallback below applies. Example: a 401 with
                        // an empty body gives AppError(401, its status message).
                        AppError serverError = GSON.fromJson(read(connection.getErrorStream()), AppError.class);
                        // An error body without a code keeps the HTTP status, never the success code 0.
                        error = serverError != null && serverError.errorCode != 0 ? serverError
                                : new AppError(status, connection.getResponseMessage());
                    }
                } catch (IOException | JsonParseException e) {
                    // Network failures and bodies that can't be parsed both become
                    // NO_RESPONSE_CODE, with the exception's message.
                    error = new AppError(AppError.NO_RESPONSE_CODE, e.getMessage());
                }
                final Object finalResponse = response;
                final AppError finalError = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCompletion(finalResponse, finalError);
                    }
                });
            }
        });
    }

    private static String buildUrl(String url, Map<String, String> pathParams, Map<String, String> queryParams) {
        String address = PatientApplication.getPreferences().getString(API_BASE_URL_KEY,
                PatientApplication.getContext().getString(R.string.api_base_url)) + url;
        if (pathParams != null) {
            for (Map.Entry<String, String> param : pathParams.entrySet()) {
                // replace swaps every occurrence of {key}; a placeholder without a matching entry
                // stays in the address.
                address = address.replace("{" + param.getKey() + "}", Uri.encode(param.getValue()));
            }
        }
        if (queryParams != null && !queryParams.isEmpty()) {
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, String> param : queryParams.entrySet()) {
                // The first pair starts with ? and later ones with &; keys and values are
                // percent-encoded.
                query.append(query.length() == 0 ? "?" : "&")
                        .append(Uri.encode(param.getKey())).append('=').append(Uri.encode(param.getValue()));
            }
            address += query;
        }
        return address;
    }


    /**
     * Reads the whole stream as UTF-8 and closes it; a null stream gives an empty string.
     */
    private static String read(InputStream in) throws IOException {
        if (in == null) return "";
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
