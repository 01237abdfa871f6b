/*
 * Holds the id of the object that moves an episode's workflow on.
 */
package com.talsadex.patient.Model;

/**
 * What moves an episode's workflow on: the object, such as an exercise set, that does.
 */
public class IHHAPI_WorkflowTrigger {
    private String objectId;

    public String getObjectId() {
        return objectId;
    }
}
