/*
 * Carries one field's name and its type's simple name, as built by the service's field listing.
 */
package com.welrozo.service.coralApps.callcenter.callDispositionLead.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ModelReturn {
    public String fieldName;
    public String dataType;
}
