/*
 * Holds an exercise's feedback kind and its data.
 */
package com.talsadex.patient.Model;

public class IHHAPI_Exercise {
    /**
     * A first exercise with "schedule" sends the set to the scheduling screen.
     */
    private String feedback;
    /**
     * Appended to the scheduling base address by Common.getCogsWorthURl.
     */
    private String feedbackData;

    public String getFeedback() {
        return feedback;
    }

    public String getFeedbackData() {
        return feedbackData;
    }
}
