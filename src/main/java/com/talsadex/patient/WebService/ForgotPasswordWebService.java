/*
 * Sends a password-reset request as a POST to the "passwords" endpoint. The body carries the
 * email, the application key "patient" and a fixed brand id, and the outcome is handed to the
 * listener through completed.
 */
package com.talsadex.patient.WebService;

import com.talsadex.patient.Utility.AppError;
import com.talsadex.patient.WebService.Common.WebService;
import com.talsadex.patient.WebService.Common.WebServiceListener;

public class ForgotPasswordWebService extends WebService {

    /**
     * Adds nothing to WebServiceListener; it gives callers a type specific to this request.
     */
    public interface ForgotPasswordWebServiceListener extends WebServiceListener {

    };

    public final static String DEBUG_TAG = "ForgotPasswordWebService";

    public final static String FORGOT_PASSWORD_KEY_PATIENT = "patient";

    public ForgotPasswordRequest forgotPasswordRequest;
    public String wsUrl = "passwords";

    public ForgotPasswordWebService(String email, ForgotPasswordWebServiceListener callback) {
        super(callback);
        // The body is built once here, so every execute call sends the same email.
        forgotPasswordRequest = new ForgotPasswordRequest(email, FORGOT_PASSWORD_KEY_PATIENT, "com.talsadex.coreptiowa.patient");
    }

    @Override
    public void execute() {
        // Path parameters, query parameters and the response class are all null; only the body is
        // sent.
        wsImplementation.executePost(wsUrl, null, null, forgotPasswordRequest, null, new WebServiceListener() {
            @Override
            public void onCompletion(Object response, AppError error) {
                completed(response, error);
            }
        });
    }

    /**
     * Its three fields are the request body passed to executePost.
     */
    private class ForgotPasswordRequest {
        String email;
        String application;
        String brandId;

        public ForgotPasswordRequest(String email, String application, String brandId) {
            this.email = email;
            this.application = application;
            this.brandId = brandId;
        }
    }
}
