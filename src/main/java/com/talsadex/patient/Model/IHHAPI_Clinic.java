/*
 * Holds a clinic's name, as part of an episode.
 */
package com.talsadex.patient.Model;

public class IHHAPI_Clinic {
    private String name;

    public String getName() {
        return name;
    }
}
