/*
 * Saves CLI server command log entities through the repository after logging the command text. Any
 * exception raised while saving is logged and swallowed, so callers never see a failure.
 */
package com.welrozo.service.pbx.cLIServerCommandLog.service;

import com.welrozo.db.telephony.pbx.entity.CLIServerCommandLog;
import com.welrozo.db.telephony.pbx.repository.CLIServerCommandLogRepository;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CLIServerCommandLogService {

	private static final Logger logger = LogManager.getLogger(CLIServerCommandLogService.class);

	@Autowired
	private CLIServerCommandLogRepository cLIServerCommandLogRepository;

	public void save(CLIServerCommandLog dataToSave) {
		try {
			// dataToSave is dereferenced inside the try, so a null argument is caught below and
			// only logged.
			logger.info("Received data Logs to save {}",dataToSave.getCLICommand());			
			cLIServerCommandLogRepository.save(dataToSave);
		} catch (Exception ex) {
			logger.error("Error while saving data logs"  ,ex);
		}
	}

}
