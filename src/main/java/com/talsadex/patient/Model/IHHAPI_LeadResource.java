/*
 * Holds a lead's contact details and message in public fields.
 */
package com.talsadex.patient.Model;

/**
 * A lead sent to a brand; the server gives it its objectId.
 */
public class IHHAPI_LeadResource {
    /**
     * Null until the server returns the stored lead.
     */
    public String objectId;
    public String firstName;
    public String lastName;
    public String email;
    public String phone;
    public String message;
}
