/*
 * Gives node-cluster searches their own request type, inheriting everything from SearchRequest
 * unchanged.
 */
package com.welrozo.db.telephony.main.model;

import com.welrozo.model.SearchRequest;

public class NodeClusterSearchRequest extends SearchRequest {

}
