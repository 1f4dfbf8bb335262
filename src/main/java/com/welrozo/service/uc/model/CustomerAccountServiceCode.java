/*
 * Bundles a customer account with a ServiceCodeAttribute held as extensionRange and a list of
 * ServiceCodeModel entries, so they travel together as one object.
 */
package com.welrozo.service.uc.model;

import com.welrozo.service.pbx.extension_service.model.ServiceCodeAttribute;
import com.welrozo.service.pbx.extension_service.model.ServiceCodeModel;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class CustomerAccountServiceCode {

	private CustomerAccountModel customerAccount;
	private ServiceCodeAttribute  extensionRange;
	private List<ServiceCodeModel> serviceCodeModel;
}
