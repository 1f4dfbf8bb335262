/*
 * Extends SearchRequest with a CustomerAccountSearchAttribute holder that starts as an empty,
 * non-null instance.
 */
package com.welrozo.service.uc.model.search;

import com.welrozo.model.SearchRequest;
import com.welrozo.service.uc.model.searchAttribute.CustomerAccountSearchAttribute;

public class CustomerAccountSearchRequest extends SearchRequest {

    public CustomerAccountSearchAttribute searchAttributes = new CustomerAccountSearchAttribute();

}
