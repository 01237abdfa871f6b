/*
 * Holds a brand's lead-generation settings in public fields.
 */
package com.talsadex.patient.Model;

/**
 * A brand's lead-generation settings.
 */
public class IHHAPI_LeadGeneration {
    public String brandId;
    public boolean enabled;
    public String title;
    public String description;
}
