/*
 * Pairs a DynamicFormModel with a String-to-Object map through Lombok-generated accessors; neither
 * field is initialised, so both start null.
 */
package com.welrozo.service.telemetry.coralnms.scada_asset.model;

import com.welrozo.service.pbx.formJson.model.DynamicFormModel;

import java.util.Map;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class AssetFormResponseModel {
    private DynamicFormModel form;
    private Map<String, Object> formData;
}
