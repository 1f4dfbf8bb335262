/*
 * Extends SearchRequest with a ViewChannelUCSearchAttribute holder that starts as an empty,
 * non-null instance.
 */
package com.welrozo.service.uc.model.search;

import com.welrozo.model.SearchRequest;
import com.welrozo.service.uc.model.searchAttribute.ViewChannelUCSearchAttribute;

public class ViewChannelUCSearchRequest extends SearchRequest {

    public ViewChannelUCSearchAttribute searchAttributes = new ViewChannelUCSearchAttribute();

}
