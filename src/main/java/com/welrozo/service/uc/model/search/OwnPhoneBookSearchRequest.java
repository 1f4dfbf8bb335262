/*
 * Extends SearchRequest with an OwnPhoneBookSearchAttribute holder that starts as an empty,
 * non-null instance.
 */
package com.welrozo.service.uc.model.search;

import com.welrozo.model.SearchRequest;
import com.welrozo.service.uc.model.searchAttribute.OwnPhoneBookSearchAttribute;

public class OwnPhoneBookSearchRequest extends SearchRequest {

    public OwnPhoneBookSearchAttribute searchAttributes = new OwnPhoneBookSearchAttribute();

}
