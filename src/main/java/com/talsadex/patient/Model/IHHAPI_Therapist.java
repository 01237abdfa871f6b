/*
 * Holds a therapist's first and last name and the address of a thumbnail image.
 */
package com.talsadex.patient.Model;

public class IHHAPI_Therapist {
    private String firstName;
    private String lastName;
    private String thumbnailUrl;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
