/*
 * Removes a call-center queue together with its agent tiers from one datasource, and an extension
 * from a separate one. Each method runs in its own named transaction manager. deleteFromCoralApps
 * deletes every tiers row of the queue and then the queue itself, so both commit or roll back
 * together. deleteFromExtensions commits independently of that deletion.
 */
package com.welrozo.service.coralApps.main.service;

import com.welrozo.db.coralapps.callcenter.repository.QueueRepository;
import com.welrozo.db.coralapps.main.entity.Tiers;
import com.welrozo.db.coralapps.main.repository.TiersRepository;
import com.welrozo.db.telephony.pbx.repository.ExtensionsRepository;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class SwitchAcdTransactionalService {
	@Autowired
	private TiersRepository tiersRepository;

	@Autowired
	private QueueRepository queueRepository;

	@Autowired
	private ExtensionsRepository extensionsRepository;

	@Transactional("coralAppsTransactionManager")
	public void deleteFromCoralApps(String queueSystemName, Integer queueId) {
		List<Tiers> tiers = tiersRepository.findByQueue(queueSystemName);
		if (tiers != null && !tiers.isEmpty()) {
			for (Tiers tier : tiers) {
				// Rows are deleted one at a time by id, which still rolls back as a whole with the
				// queue deletion if that deletion fails.
				tiersRepository.deleteById(tier.getId());
			}
		}
		queueRepository.deleteById(queueId);
	}

	@Transactional("switchTransactionManager")
	public void deleteFromExtensions(String extension) {
		extensionsRepository.deleteByExtension(extension);
	}
}
