/*
 * Base for the web service calls. A subclass builds its request in execute() and sends it through
 * its own WebServiceImplementation. completed() forwards the result to the listener given at
 * construction.
 */
package com.talsadex.patient.WebService.Common;

import com.talsadex.patient.Utility.AppError;

/**
 * The base of the web services: each builds its request in execute() and sends it through
 * wsImplementation; the answer reaches callbackListener on the main thread.
 */
public abstract class WebService {

    protected WebServiceImplementation wsImplementation;
    protected WebServiceListener callbackListener;

    public WebService(WebServiceListener callback) {
        wsImplementation = new WebServiceImplementation();
        callbackListener = callback;
    }

    public abstract void execute();

    /**
     * A null listener is allowed here; the result is then dropped.
     */
    protected void completed(Object response, AppError error) {
        if (callbackListener != null) {
            callbackListener.onCompletion(response, error);
        }
    }
}
