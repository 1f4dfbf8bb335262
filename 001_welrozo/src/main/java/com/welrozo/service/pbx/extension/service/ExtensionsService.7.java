package com.welrozo.service.pbx.extension.service;
import com.welrozo.db.telephony.pbx.entity.Extension;
import com.welrozo.db.telephony.pbx.repository.ExtensionsRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.pbx.extension.model.group.SetOperationDayAndTimeModel;
import com.welrozo.service.pbx.extension.model.group.UCFeatureModel;
import com.welrozo.service.pbx.extension.model.group.VoNrVoLteModel;
import com.welrozo.service.pbx.extension.model.groupMultipleUpdates.SetOperationDayAndTimeMultipleUpdate;
import com.welrozo.service.pbx.extension.model.groupMultipleUpdates.UCFeaturesMultipleUpdate;
import com.welrozo.service.pbx.extension.model.groupMultipleUpdates.VoNrVoLteMultipleUpdate;

import java.io.IOException;
import java.util.Optional;

import javax.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Component;

/**
 * Spring component that applies partial updates to Extension records, looked up by extension
 * number, and reports the outcome in a RequestResponse.
 */
@Component
public class ExtensionsService {
	
	private static final Logger logger = LogManager.getLogger(ExtensionsService.class);
	
    @Autowired
    private ExtensionsRepository extensionsRepository;
    
    /**
     * Used only to encode XMPP passwords, so the raw password from a request is never written to
     * the record by this class.
     */
    @Autowired
    private PasswordEncoder bcryptEncoder;
    
    /**
     * Updates one extension's operating days and times. A null field in the model means "keep the
     * stored value", so none of these fields can be cleared to null through this method. Returns
     * RECORDS_NOT_FOUND without saving anything when the extension does not exist.
     */
    public RequestResponse updateSingleSetOperationDayAndTime(HttpServletRequest request,String extension, SetOperationDayAndTimeModel setOperationDayAndTime, Authentication authentication) throws IOException {
    	RequestResponse returnValue = new RequestResponse();
    	Optional<Extension> extensions = extensionsRepository.findByExtension(extension);
    	if(extensions.isPresent()) {
    		// Runs before any setter below, so saveData always sees the record with its stored
    		// values, not the requested ones.
    		saveData(request, extensions.get(), authentication);
    		// Every setter below is guarded the same way. Only non-null fields overwrite the
    		// entity, and the rest keep their stored values.
    		if(setOperationDayAndTime.getDFri()!=null) {
    			extensions.get().setDFri(setOperationDayAndTime.getDFri());
    		}
    		if(setOperationDayAndTime.getDMon()!=null) {
    			extensions.get().setDMon(setOperationDayAndTime.getDMon());
    		}
    		if(setOperationDayAndTime.getDSat()!=null) {
    			extensions.get().setDSat(setOperationDayAndTime.getDSat());
    		}
    		if(setOperationDayAndTime.getDThu()!=null) {
    			extensions.get().setDThu(setOperationDayAndTime.getDThu());
    		}
    		if(setOperationDayAndTime.getDTue()!=null) {
    			extensions.get().setDTue(setOperationDayAndTime.getDTue());
    		}
    		if(setOperationDayAndTime.getDWed()!=null) {
    			extensions.get().setDWed(setOperationDayAndTime.getDWed());
    		}
    		if(setOperationDayAndTime.getDsun()!=null) {
    			extensions.get().setDSun(setOperationDayAndTime.getDsun());
    		}
    		if(setOperationDayAndTime.getFlexibleTimings()!=null) {
    			extensions.get().setFlexibleTimings(setOperationDayAndTime.getFlexibleTimings());
    		}
    		if(setOperationDayAndTime.getFriFromTime()!=null) {
    			extensions.get().setFriFromTime(setOperationDayAndTime.getFriFromTime());
    		}
    		if(setOperationDayAndTime.getFriToTime()!=null) {
    			extensions.get().setFriToTime(setOperationDayAndTime.getFriToTime());
    		}
    		if(setOperationDayAndTime.getFromTime()!=null) {
    			extensions.get().setFromTime(setOperationDayAndTime.getFromTime());
    		}
    		if(setOperationDayAndTime.getMonFromTime()!=null) {
    			extensions.get().setMonFromTime(setOperationDayAndTime.getMonFromTime());
    		}
    		if(setOperationDayAndTime.getMonToTime()!=null) {
    			extensions.get().setMonToTime(setOperationDayAndTime.getMonToTime());
    		}
    		if(setOperationDayAndTime.getNightRingTime()!=null) {
    			extensions.get().setNightRingTime(setOperationDayAndTime.getNightRingTime());
    		}
    		if(setOperationDayAndTime.getSatFromTime()!=null) {
    			extensions.get().setSatFromTime(setOperationDayAndTime.getSatFromTime());
    		}
    		if(setOperationDayAndTime.getSatToTime()!=null) {
    			extensions.get().setSatToTime(setOperationDayAndTime.getSatToTime());
    		}
    		if(setOperationDayAndTime.getThuFromTime()!=null) {
    			extensions.get().setThuFromTime(setOperationDayAndTime.getThuFromTime());
    		}
    		if(setOperationDayAndTime.getThuToTime()!=null) {
    			extensions.get().setThuToTime(setOperationDayAndTime.getThuToTime());
    		}
    		if(setOperationDayAndTime.getSunFromTime()!=null) {
    			extensions.get().setSunFromTime(setOperationDayAndTime.getSunFromTime());
    		}
    		if(setOperationDayAndTime.getSunToTime()!=null) {
    			extensions.get().setSunToTime(setOperationDayAndTime.getSunToTime());
    		}
    		if(setOperationDayAndTime.getTimezone()!=null) {
    			extensions.get().setTimezone(setOperationDayAndTime.getTimezone());
    		}
    		if(setOperationDayAndTime.getToTime()!=null) {
    			extensions.get().setToTime(setOperationDayAndTime.getToTime());
    		}
    		if(setOperationDayAndTime.getTueFromTime()!=null) {
    			extensions.get().setTueFromTime(setOperationDayAndTime.getTueFromTime());
    		}
    		if(setOperationDayAndTime.getTueToTime()!=null) {
    			extensions.get().setTueToTime(setOperationDayAndTime.getTueToTime());
    		}
    		if(setOperationDayAndTime.getWedFromTime()!=null) {
    			extensions.get().setWedFromTime(setOperationDayAndTime.getWedFromTime());
    		}
    		if(setOperationDayAndTime.getWedToTime()!=null) {
    			extensions.get().setWedToTime(setOperationDayAndTime.getWedToTime());
    		}
    		// Saves the one entity returned by the lookup, which now carries all the non-null
    		// changes from the request.
    		extensionsRepository.save(extensions.get());
    		returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("Updated ");
			returnValue.setMessageDetail("Data updated successfully ");
			logger.info(returnValue.getMessage());
    	} else {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("Unable to return value");
			returnValue.setMessageDetail("Records not found");
			logger.info(returnValue.getMessage());
		}
    	return returnValue;
    }
    
    /**
     * Applies the same day and time values to every extension in the list. Each record is saved
     * inside the loop, so the update is not all-or-nothing. For example, with the list [A, B, C]
     * and B missing, A is already saved, C is never touched, and the caller gets
     * RECORDS_NOT_FOUND. An empty list saves nothing and returns OK.
     */
    public RequestResponse updateMultipleSetOperationDayAndTime(HttpServletRequest request,SetOperationDayAndTimeMultipleUpdate setOperationDayAndTimeMultipleUpdate, Authentication authentication) throws IOException {
    	RequestResponse returnValue = new RequestResponse();
    	// A null list throws NullPointerException here. A duplicate entry is looked up, passed to
    	// saveData and saved again on each occurrence.
    	for (String extension : setOperationDayAndTimeMultipleUpdate.getExtensions()) {
    		Optional<Extension> extensions = extensionsRepository.findByExtension(extension);
    		if(extensions.isPresent()) {
        		// Called once per found extension and before its fields change, matching the
        		// single-update path.
        		saveData(request, extensions.get(), authentication);
        		if(setOperationDayAndTimeMultipleUpdate.getDFri()!=null) {
        			extensions.get().setDFri(setOperationDayAndTimeMultipleUpdate.getDFri());
        		}
        		if(setOperationDayAndTimeMultipleUpdate.getDMon()!=null) {
        			extensions.get().setDMon(setOperationDayAndTimeMultipleUpdate.getDMon());
        		}
        		if(setOperationDayAndTimeMultipleUpdate.getDSat()!=null) {
        			extensions.get().setDSat(setOperationDayAndTimeMultipleUpdate.getDSat());
        		}
        		if(setOperationDayAndTimeMultipleUpdate.getDSun()!=null) {
        			extensions.get().setDSun(setOperationDayAndTimeMultipleUpdate.getDSun());
        		}
        		if(setOperationDayAndTimeMultipleUpdate.getDThu()!=null) {
        			extensions.get().setDThu(setOperationDayAndTimeMultipleUpdate.getDThu());
        		}
        		if(setOperationDayAndTimeMultipleUpdate.getDTue()!=null) {
        			extensions.get().setDTue(setOperationDayAndTimeMultipleUpdate.getDTue());
        		}
        		if(setOperationDayAndTimeMultipleUpdate.getDWed()!=null) {
        			extensions.get().setDWed(setOperationDayAndTimeMultipleUpdate.getDWed());
        		}
        		if(setOperationDayAndTimeMultipleUpdate.getFlexibleTimings()!=null) {
        			extensions.get().setFlexibleTimings(setOperationDayAndTimeMultipleUpdate.getFlexibleTimings());
        		}
        		if(setOperationDayAndTimeMultipleUpdate.getFriFromTime()!=null) {
        			extensions.get().setFriFromTime(setOperationDayAndTimeMultipleUpdate.getFriFromTime());
        		}
        		if(setOperationDayAndTimeMultipleUpdate.getFriToTime()!=null) {
        			extensions.get().setFriToTime(setOperationDayAndTimeMultipleUpdate.getFriToTime());
        		}
        		if(setOperationDayAndTimeMultipleUpdate.getFromTime()!=null) {
        			extensions.get().setFromTime(setOperationDayAndTimeMultipleUpdate.getFromTime());
        		}
        		if(setOperationDayAndTimeMultipleUpdate.getMonFromTime()!=null) {
        			extensions.get().setMonFromTime(setOperationDayAndTimeMultipleUpdate.getMonFromTime());
        		}
        		if(setOperationDayAndTimeMultipleUpdate.getMonToTime()!=null) {
        			extensions.get().setMonToTime(setOperationDayAndTimeMultipleUpdate.getMonToTime());
        		}
        		if(setOperationDayAndTimeMultipleUpdate.getNightRingTime()!=null) {
        			extensions.get().setNightRingTime(setOperationDayAndTimeMultipleUpdate.getNightRingTime());
        		}
        		if(setOperationDayAndTimeMultipleUpdate.getSatFromTime()!=null) {
        			extensions.get().setSatFromTime(setOperationDayAndTimeMultipleUpdate.getSatFromTime());
        		}
        		if(setOperationDayAndTimeMultipleUpdate.getSatToTime()!=null) {
        			extensions.get().setSatToTime(setOperationDayAndTimeMultipleUpdate.getSatToTime());
        		}
        		if(setOperationDayAndTimeMultipleUpdate.getSunFromTime()!=null) {
        			extensions.get().setSunFromTime(setOperationDayAndTimeMultipleUpdate.getSunFromTime());
        		}
        		if(setOperationDayAndTimeMultipleUpdate.getSunToTime()!=null) {
        			extensions.get().setSunToTime(setOperationDayAndTimeMultipleUpdate.getSunToTime());
        		}
        		if(setOperationDayAndTimeMultipleUpdate.getThuFromTime()!=null) {
        			extensions.get().setThuFromTime(setOperationDayAndTimeMultipleUpdate.getThuFromTime());
        		}
        		if(setOperationDayAndTimeMultipleUpdate.getThuToTime()!=null) {
        			extensions.get().setThuToTime(setOperationDayAndTimeMultipleUpdate.getThuToTime());
        		}
        		if(setOperationDayAndTimeMultipleUpdate.getTimezone()!=null) {
        			extensions.get().setTimezone(setOperationDayAndTimeMultipleUpdate.getTimezone());
        		}
        		if(setOperationDayAndTimeMultipleUpdate.getToTime()!=null) {
        			extensions.get().setToTime(setOperationDayAndTimeMultipleUpdate.getToTime());
        		}
        		if(setOperationDayAndTimeMultipleUpdate.getTueFromTime()!=null) {
        			extensions.get().setTueFromTime(setOperationDayAndTimeMultipleUpdate.getTueFromTime());
        		}
        		if(setOperationDayAndTimeMultipleUpdate.getTueToTime()!=null) {
        			extensions.get().setTueToTime(setOperationDayAndTimeMultipleUpdate.getTueToTime());
        		}
        		if(setOperationDayAndTimeMultipleUpdate.getWedFromTime()!=null) {
        			extensions.get().setWedFromTime(setOperationDayAndTimeMultipleUpdate.getWedFromTime());
        		}
        		if(setOperationDayAndTimeMultipleUpdate.getWedToTime()!=null) {
        			extensions.get().setWedToTime(setOperationDayAndTimeMultipleUpdate.getWedToTime());
        		}
        		// Save happens per iteration, so a later missing extension does not undo this one.
        		extensionsRepository.save(extensions.get());
        	} else {
        		// Stops at the first missing extension. Extensions after it in the list are
        		// skipped, and no messageDetail is set on this path.
        		returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
    			returnValue.setMessage("Records not found "); 
    			logger.info(returnValue.getMessage());
    			return returnValue;
    		}
    	}
    	// Reached only when every listed extension was found and saved.
    	returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("Updated ");
		returnValue.setMessageDetail("Data updated successfully "); 
		logger.info(returnValue.getMessage());
	
    	return returnValue;
    }
    
    /**
     * Updates the UC fields of one extension, with the same null-means-unchanged rule. Returns
     * RECORDS_NOT_FOUND without saving when the extension does not exist.
     */
    public RequestResponse updateSingleUCFeatures(HttpServletRequest request,String extension, UCFeatureModel ucFeatures, Authentication authentication) throws IOException {
    	RequestResponse returnValue = new RequestResponse();
    	Optional<Extension> extensions = extensionsRepository.findByExtension(extension);
    	if(extensions.isPresent()) {
    		saveData(request, extensions.get(), authentication);
    		if(ucFeatures.getAssignedUser()!=null) {
    			extensions.get().setAssignedUser(ucFeatures.getAssignedUser());
    		}
    		if(ucFeatures.getXmpPId()!=null) {
    			extensions.get().setXmpPId(ucFeatures.getXmpPId());
    		}
    		// The password is passed through the encoder before storage, so the field holds the
    		// encoded form and never the raw value.
    		if(ucFeatures.getXmpPPassword()!=null) {
    			extensions.get().setXmpPPassword(bcryptEncoder.encode(ucFeatures.getXmpPPassword()));;
    		}
    		extensionsRepository.save(extensions.get());
    		returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("Updated ");
			returnValue.setMessageDetail("Data updated successfully ");
			logger.info(returnValue.getMessage());
    	} else {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("Unable to return value");
			returnValue.setMessageDetail("Records not found");
			logger.info(returnValue.getMessage());
		}
    	return returnValue;
    }
    
    /**
     * Applies the same UC values to every listed extension and saves each one inside the loop. The
     * first missing extension stops processing and returns RECORDS_NOT_FOUND, while earlier
     * extensions stay updated. An empty list returns OK with no changes.
     */
    public RequestResponse updateMultipleUCFeatures(HttpServletRequest request,UCFeaturesMultipleUpdate ucFeaturesMultipleUpdate, Authentication authentication) throws IOException {
    	RequestResponse returnValue = new RequestResponse();
    	for (String extension : ucFeaturesMultipleUpdate.getExtensions()) {
    		Optional<Extension> extensions = extensionsRepository.findByExtension(extension);
    		if(extensions.isPresent()) {
        		saveData(request, extensions.get(), authentication);
        		
        		if(ucFeaturesMultipleUpdate.getAssignedUser()!=null) {
        			extensions.get().setAssignedUser(ucFeaturesMultipleUpdate.getAssignedUser());
        		}
        		if(ucFeaturesMultipleUpdate.getXmpPId()!=null) {
        			extensions.get().setXmpPId(ucFeaturesMultipleUpdate.getXmpPId());
        		}
        		// encode is called separately for each extension rather than once for the whole
        		// list.
        		if(ucFeaturesMultipleUpdate.getXmpPPassword()!=null) {
        			extensions.get().setXmpPPassword(bcryptEncoder.encode(ucFeaturesMultipleUpdate.getXmpPPassword()));;
        		}
        		extensionsRepository.save(extensions.get());
        	} else {
        		returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
    			returnValue.setMessage("Records not found "); 
    			logger.info(returnValue.getMessage());
    			return returnValue;
    		}
    	}
    	returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("Updated ");
		returnValue.setMessageDetail("Data updated successfully "); 
		logger.info(returnValue.getMessage());
	
    	return returnValue;
    }
    
    /**
     * Updates the VoNR/VoLTE fields of one extension, with the same null-means-unchanged rule.
     * Returns RECORDS_NOT_FOUND without saving when the extension does not exist.
     */
    public RequestResponse updateSingleVoNrVoLte(HttpServletRequest request,String extension, VoNrVoLteModel voNrVoLte, Authentication authentication) throws IOException {
    	RequestResponse returnValue = new RequestResponse();
    	Optional<Extension> extensions = extensionsRepository.findByExtension(extension);
    	if(extensions.isPresent()) {
    		saveData(request, extensions.get(), authentication);
    		if(voNrVoLte.getExtensionSubtype()!=null) {
    			extensions.get().setExtensionSubtype(voNrVoLte.getExtensionSubtype());
    		}
    		if(voNrVoLte.getIMsi()!=null) {
    			// The model getter and the entity setter use different capitalisation for the same
    			// value.
    			extensions.get().setIMSI(voNrVoLte.getIMsi());
    		}
    		if(voNrVoLte.getKValue()!=null) {
    			extensions.get().setKValue(voNrVoLte.getKValue());
    		}
    		if(voNrVoLte.getOPopc()!=null) {
    			extensions.get().setOPopc(voNrVoLte.getOPopc());
    		}
    		if(voNrVoLte.getMsiSdn()!=null) {
    			extensions.get().setMsiSdn(voNrVoLte.getMsiSdn());
    		}
    		extensionsRepository.save(extensions.get());
    		returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("Updated ");
			returnValue.setMessageDetail("Data updated successfully ");
			logger.info(returnValue.getMessage());
    	} else {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("Unable to return value");
			returnValue.setMessageDetail("Records not found");
			logger.info(returnValue.getMessage());
		}
    	return returnValue;
    }
    
    /**
     * Applies the same VoNR/VoLTE values to every listed extension and saves each one inside the
     * loop. Every listed extension receives identical values for any non-null field sent. For
     * example, sending one MsiSdn with three extensions writes that MsiSdn to all three. The first
     * missing extension stops processing and returns RECORDS_NOT_FOUND, while earlier ones stay
     * saved.
     */
    public RequestResponse updateMultipleVoNrVoLte(HttpServletRequest request,VoNrVoLteMultipleUpdate voNrVoLteMultipleUpdate, Authentication authentication) throws IOException {
    	RequestResponse returnValue = new RequestResponse();
    	for (String extension : voNrVoLteMultipleUpdate.getExtensions()) {
    		Optional<Extension> extensions = extensionsRepository.findByExtension(extension);
    		if(extensions.isPresent()) {
        		saveData(request, extensions.get(), authentication);
        		
        		if(voNrVoLteMultipleUpdate.getExtensionSubtype()!=null) {
        			extensions.get().setExtensionSubtype(voNrVoLteMultipleUpdate.getExtensionSubtype());
        		}
        		if(voNrVoLteMultipleUpdate.getIMsi()!=null) {
        			extensions.get().setIMSI(voNrVoLteMultipleUpdate.getIMsi());
        		}
        		if(voNrVoLteMultipleUpdate.getKValue()!=null) {
        			extensions.get().setKValue(voNrVoLteMultipleUpdate.getKValue());
        		}
        		if(voNrVoLteMultipleUpdate.getMsiSdn()!=null) {
        			extensions.get().setMsiSdn(voNrVoLteMultipleUpdate.getMsiSdn());
        		}
        		if(voNrVoLteMultipleUpdate.getOPopc()!=null) {
        			extensions.get().setOPopc(voNrVoLteMultipleUpdate.getOPopc());
        		}
        		extensionsRepository.save(extensions.get());
        	} else {
        		// Extensions earlier in the list have already been saved by the time this status
        		// is returned.
        		returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
    			returnValue.setMessage("Records not found "); 
    			logger.info(returnValue.getMessage());
    			return returnValue;
    		}
    	}
    	returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("Updated ");
		returnValue.setMessageDetail("Data updated successfully "); 
		logger.info(returnValue.getMessage());
	
    	return returnValue;
    }
}
