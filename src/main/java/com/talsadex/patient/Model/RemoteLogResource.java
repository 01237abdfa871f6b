/*
 * Holds a stored log entry, its text and its parameters, in public fields.
 */
package com.talsadex.patient.Model;

import java.util.Map;

/**
 * A log the server stored, with the query parameters it came with.
 */
public class RemoteLogResource {
    public String objectId;
    public String text;
    public Map<String, String> parameters;
}
