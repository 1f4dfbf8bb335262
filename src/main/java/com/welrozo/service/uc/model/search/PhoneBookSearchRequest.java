/*
 * Extends SearchRequest with a PhoneBookSearchAttribute holder that starts as an empty, non-null
 * instance.
 */
package com.welrozo.service.uc.model.search;

import com.welrozo.model.SearchRequest;
import com.welrozo.service.uc.model.searchAttribute.PhoneBookSearchAttribute;

public class PhoneBookSearchRequest extends SearchRequest {

    public PhoneBookSearchAttribute searchAttributes = new PhoneBookSearchAttribute();

}
