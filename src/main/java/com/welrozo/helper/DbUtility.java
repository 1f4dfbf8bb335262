/*
 * Resets two PostgreSQL id sequences to match their tables through the switchJdbcTemplate
 * connection, reading each table's maximum id from its repository. A table with rows gets its
 * sequence set so the next generated id is one above the maximum; otherwise the sequence restarts
 * at 1. Both methods follow the same steps on different sequences.
 */
package com.welrozo.helper;

import com.welrozo.db.telephony.pbx.repository.ConferenceRoomRepository;
import com.welrozo.db.telephony.pbx.repository.ConfigureConferenceRepository;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class DbUtility {

	@Autowired
	@Qualifier("switchJdbcTemplate")
	private JdbcTemplate jdbcTemplate;

	@Autowired
	ConfigureConferenceRepository configureConferenceRepository;
	
	@Autowired
	ConferenceRoomRepository conferenceRoomRepository;
	
	public void initializeSequenceForConferenceRoom() {
        // Find the current maximum ID
        Integer maxId = conferenceRoomRepository.findMaxId();
       
        // PostgreSQL sequence modification
        if (maxId != null) {
            String sequenceName = "pbx.m_conferenceroom_id_seq";
            
            // Set the sequence to the current maximum ID
            String updateSequenceSql = "SELECT setval('" + sequenceName + "', " + maxId + ", true)";
            
            // Execute the update
            jdbcTemplate.execute(updateSequenceSql);
        } else if (maxId == null) {
            // If maxId is null, reset the sequence to start from 1
            String sequenceName = "pbx.m_conferenceroom_id_seq";
            // When findMaxId gives null, restarting at 1 makes the next nextval return 1.
            String createSequenceSql = "ALTER SEQUENCE " + sequenceName + " RESTART WITH 1";
            
            // Execute the sequence reset
            jdbcTemplate.execute(createSequenceSql);
        }
    }
	
	public void initializeSequenceForCofigureConference() {
        // Find the current maximum ID
        Integer maxId = configureConferenceRepository.findMaxId();
        
        if (maxId != null) {
            String sequenceName = "pbx.t_configureconferencer_id_seq";
            String updateSequenceSql = "SELECT setval('" + sequenceName + "', " + maxId + ", true)";
            jdbcTemplate.execute(updateSequenceSql);
        } else if (maxId == null) {
            String sequenceName = "pbx.t_configureconferencer_id_seq";
            String createSequenceSql = "ALTER SEQUENCE " + sequenceName + " RESTART WITH 1";
            jdbcTemplate.execute(createSequenceSql);
        }
    }
	
}
