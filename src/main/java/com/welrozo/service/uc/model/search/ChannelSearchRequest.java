/*
 * Extends SearchRequest with a ChannelSearchAttribute holder that starts as an empty, non-null
 * instance.
 */
package com.welrozo.service.uc.model.search;

import com.welrozo.model.SearchRequest;
import com.welrozo.service.uc.model.searchAttribute.ChannelSearchAttribute;

public class ChannelSearchRequest extends SearchRequest {

    public ChannelSearchAttribute searchAttributes = new ChannelSearchAttribute();

}
