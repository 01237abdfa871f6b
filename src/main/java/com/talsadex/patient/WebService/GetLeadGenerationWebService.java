/*
 * Fetches the brand's lead-generation settings with a GET on "branded-apps/{brandId}", asks for an
 * IHHAPI_LeadGeneration response, and passes the result unchanged to the listener.
 */
package com.talsadex.patient.WebService;

import com.talsadex.patient.Model.IHHAPI_LeadGeneration;
import com.talsadex.patient.Utility.AppError;
import com.talsadex.patient.WebService.Common.WebService;
import com.talsadex.patient.WebService.Common.WebServiceListener;

import java.util.HashMap;

public class GetLeadGenerationWebService extends WebService {

    /**
     * The {brandId} placeholder is filled from the "brandId" key of buildPathParams.
     */
    private String wsUrl = "branded-apps/{brandId}";

    public GetLeadGenerationWebService(WebServiceListener callback) {
        super(callback);
    }

    @Override
    public void execute() {
        wsImplementation.executeGet(wsUrl, buildPathParams(), null, null, IHHAPI_LeadGeneration.class, new WebServiceListener() {
            @Override
            public void onCompletion(Object response, AppError error) {
                // Calls the listener directly rather than through completed().
                callbackListener.onCompletion(response, error);
            }
        });
    }

    private HashMap<String, String> buildPathParams() {
        HashMap<String, String> pathParams = new HashMap<>();
        // A new map is built on each call, always with the same fixed brand id.
        pathParams.put("brandId", "com.talsadex.coreptiowa.patient");
        return pathParams;
    }
}
