/*
 * Body for queue links. Create and the read endpoints use the queue list, while update uses the
 * single queueData id.
 */
package com.welrozo.service.coralApps.callcenter.queueTL.model;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Setter
@Getter
@NoArgsConstructor
@AllArgsConstructor
public class QueueTLModel {
	
	private Integer id;

	private List<Integer> queue;
	
	private Integer queueData;
	
	private String teamLeaderId;

}
