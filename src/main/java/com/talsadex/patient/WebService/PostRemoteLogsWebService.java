/*
 * Uploads a remote log entry as a POST to "remote-logs" and reports the outcome through completed.
 * Before sending, it adds the OS API level and the app version to the end of the log text.
 */
package com.talsadex.patient.WebService;

import android.os.Build;

import com.talsadex.patient.Model.RemoteLogRequest;
import com.talsadex.patient.Model.RemoteLogResource;
import com.talsadex.patient.Utility.AppError;
import com.talsadex.patient.WebService.Common.WebService;
import com.talsadex.patient.WebService.Common.WebServiceListener;

import java.util.HashMap;

public class PostRemoteLogsWebService extends WebService {

    /** Interface **/
    public interface PostRemoteLogsWebServiceListener extends WebServiceListener{}

    /** Private Instance Variables **/
    private RemoteLogRequest requestObject;
    private HashMap<String, String> queryParams;
    private String wsUrl;

    public PostRemoteLogsWebService(RemoteLogRequest requestObject, HashMap<String, String> queryParams, PostRemoteLogsWebServiceListener callback) {
        super (callback);
        this.requestObject = requestObject;
        // For example, on API 29 this adds "  OSVersion: 29  AppVersion: 3.0.4 (525)" to the end
        // of the text.
        String deviceInfo = "  OSVersion: " + Build.VERSION.SDK_INT + "  AppVersion: 3.0.4 (525)";
        // This changes the caller's object itself, and getText must not return null. Building two
        // services from one request appends the info twice.
        this.requestObject.setText(requestObject.getText().concat(deviceInfo));
        wsUrl = "remote-logs";
        // Stored as given and sent with the request at execute.
        this.queryParams = queryParams;
    }

    /** Override Methods **/
    @Override
    public void execute() {
        wsImplementation.executePost(wsUrl, null, queryParams, requestObject, RemoteLogResource.class, new WebServiceListener() {
            @Override
            public void onCompletion(Object response, AppError error) {
                completed(response, error);
            }
        });
    }
}
