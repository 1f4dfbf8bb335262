/*
 * Wraps a list of IP address strings in a single object.
 */
package com.welrozo.service.telemetry.main.discoveryIp.model;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class IpListModel {
	private List<String> ipList;
}
