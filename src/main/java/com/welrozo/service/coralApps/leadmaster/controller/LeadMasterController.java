/*
 * Declares an empty class with no endpoints, fields or methods.
 */
package com.welrozo.service.coralApps.leadmaster.controller;

public class LeadMasterController {
}
