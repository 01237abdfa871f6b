/*
 * Holds the text of a log entry sent to the server.
 */
package com.talsadex.patient.Model;

public class RemoteLogRequest {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
