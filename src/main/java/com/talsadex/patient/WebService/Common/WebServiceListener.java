/*
 * Receives a web service's result: the parsed response, or an AppError.
 */
package com.talsadex.patient.WebService.Common;

import com.talsadex.patient.Utility.AppError;

public interface WebServiceListener {
    void onCompletion(Object response, AppError error);
}
