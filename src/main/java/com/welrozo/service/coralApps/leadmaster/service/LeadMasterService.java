/*
 * Registers an empty Spring service bean with no methods or dependencies.
 */
package com.welrozo.service.coralApps.leadmaster.service;

import org.springframework.stereotype.Service;

@Service
public class LeadMasterService {
}
