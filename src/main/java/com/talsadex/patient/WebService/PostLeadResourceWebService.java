/*
 * Posts a lead to "branded-apps/{brandId}/leads". The given IHHAPI_LeadResource is sent as the
 * body, the same type is expected back, and the result goes straight to the listener.
 */
package com.talsadex.patient.WebService;

import com.talsadex.patient.Model.IHHAPI_LeadResource;
import com.talsadex.patient.Utility.AppError;
import com.talsadex.patient.WebService.Common.WebService;
import com.talsadex.patient.WebService.Common.WebServiceListener;

import java.util.HashMap;

public class PostLeadResourceWebService extends WebService {

    private String wsUrl = "branded-apps/{brandId}/leads";

    /**
     * Kept as passed in and read only when execute runs, so changes the caller makes before then
     * are sent.
     */
    private IHHAPI_LeadResource leadResource;

    public PostLeadResourceWebService(IHHAPI_LeadResource leadResourceParam, WebServiceListener callback) {
        super(callback);

        leadResource = leadResourceParam;
    }

    @Override
    public void execute() {

        // No query parameters; the path map supplies the brand id for the placeholder.
        wsImplementation.executePost(wsUrl, buildPathParams(), null, leadResource, IHHAPI_LeadResource.class,
                new WebServiceListener() {
                    @Override
                    public void onCompletion(Object response, AppError error) {
                        callbackListener.onCompletion(response, error);
                    }
                });
    }

    private HashMap<String, String> buildPathParams() {
        HashMap<String, String> pathParams = new HashMap<>();
        // Same fixed brand id as the lead-generation GET, so both calls address one brand.
        pathParams.put("brandId", "com.talsadex.coreptiowa.patient");
        return pathParams;
    }
}
