/*
 * Places outbound broadcast calls to numbers chosen in one of three ways: IMSI records inside a
 * map rectangle, optionally narrowed to one department; IMSI records in a zone; or PBX extensions
 * in a group. Each method loads its list from a repository, builds one fs_cli originate command
 * per number and hands it to Telephony.makeCallBackCall, one after another in list order. The
 * caller ID, SIP profile and server come from Constants and are shared by every command. The
 * methods keep no state between calls.
 */
package com.welrozo.service.gis.service;

import com.welrozo.db.telemetry.coralnms.entity.IMSI;
import com.welrozo.db.telemetry.coralnms.repository.IMSIRepository;
import com.welrozo.db.telephony.pbx.entity.Extension;
import com.welrozo.db.telephony.pbx.repository.ExtensionsRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.Telephony;
import com.welrozo.service.gis.model.AreaSelectedModel;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class GISService {
    private static final Logger logger = LogManager.getLogger(GISService.class);
    @Autowired
    IMSIRepository imsiRepository;
    @Autowired
    ExtensionsRepository extensionsRepository;

    public void dialSelected(AreaSelectedModel areaSelected){
        logger.info("Dialing Started");
        // Corner coordinates go in as northeast longitude, northeast latitude, southwest
        // longitude, southwest latitude; changing this order changes the box the repository query
        // receives.
        List<IMSI> numbersToDial = imsiRepository.getNumbersInAreaSelected(areaSelected.get_northEast().getLng(), areaSelected.get_northEast().getLat(), areaSelected.get_southWest().getLng() , areaSelected.get_southWest().getLat());
        String dialCMD ;
        // StringUtils.hasText rejects null, empty and whitespace-only values, so a department of "
        // " falls to the else branch and calls every number in the area.
        if(areaSelected.getDepartment() != null && StringUtils.hasText(areaSelected.getDepartment())){
            logger.info("Call initiate for Selected department:{}", areaSelected.getDepartment());
            for(IMSI imsi: numbersToDial){
                // The match is exact and case-sensitive. Records with no department are skipped
                // here, though the all-departments branch below does dial them.
                if(imsi.getDepartment() != null && imsi.getDepartment().equals(areaSelected.getDepartment()) ){
                    dialCMD = "fs_cli -x \"bgapi originate {origination_caller_id_number="+Constants.DISPATCHER_NUMBER+"}sofia/" + Constants.DISPATCHER_PROFILE_NAME+
                            "/"+ imsi.getExtensionNumber()+ "@"+Constants.DISPATCHER_SIP_SERVER+" &playback('/home/coralswitch/queuesounds/broadcastmsg.wav')\"";
                    logger.info(dialCMD);
                    Telephony.makeCallBackCall(dialCMD);
                }
            }
        }else{
            logger.info("Call initiate for all department");
            for(IMSI imsi: numbersToDial){
                dialCMD = "fs_cli  -x \"bgapi originate {origination_caller_id_number="+Constants.DISPATCHER_NUMBER+"}sofia/" + Constants.DISPATCHER_PROFILE_NAME+
                        "/"+ imsi.getExtensionNumber()+ "@"+Constants.DISPATCHER_SIP_SERVER+" &playback('/home/coralswitch/queuesounds/broadcastmsg.wav')\"";
                logger.info(dialCMD);
                Telephony.makeCallBackCall(dialCMD);
            }}
    }


    /**
     * Dials every IMSI record the zone lookup returns, with no department filter and the same
     * fixed recording as the area broadcast.
     */
    public void dialZone(String zone){
        logger.info("Dialing Started");
        List<IMSI> numbersToDial = imsiRepository.findAllByZone(zone);
        String dialCMD ;
        for(IMSI imsi: numbersToDial){
            dialCMD = "fs_cli -x \"bgapi originate {origination_caller_id_number="+Constants.DISPATCHER_NUMBER+"}sofia/" + Constants.DISPATCHER_PROFILE_NAME+
                    "/"+ imsi.getExtensionNumber()+ "@"+Constants.DISPATCHER_SIP_SERVER+" &playback('/home/coralswitch/queuesounds/broadcastmsg.wav')\"";
            logger.info(dialCMD);
            Telephony.makeCallBackCall(dialCMD);
        }

    }

    /**
     * Uses PBX extensions selected by group type instead of map positions, and plays each
     * extension's own recording rather than the fixed one.
     */
    public void dialZoneWithoutGIS(String zone){
        logger.info("Dialing Started");
        List<Extension> numbersToDial = extensionsRepository.findByGroupType(zone);
        String dialCMD ;
        for(Extension extension: numbersToDial){
            // hasLength skips null and empty file names but lets a whitespace-only name through,
            // so "  " still produces a call whose playback path is blank.
            if(StringUtils.hasLength(extension.getWavFilename())){
                logger.info("Dial to number : {}, Play file {}", extension.getExtension(), extension.getWavFilename());
                dialCMD = "fs_cli -x \"bgapi originate {origination_caller_id_number="+Constants.DISPATCHER_NUMBER+"}sofia/" + Constants.DISPATCHER_PROFILE_NAME+
                        "/"+ extension.getExtension()+ "@"+Constants.DISPATCHER_SIP_SERVER+" &playback('"+extension.getWavFilename()+"')\"";
                logger.info(dialCMD);
                Telephony.makeCallBackCall(dialCMD);
            }else{
                logger.info("No wav file provided for : {}", extension.getExtension());
            }
        }

    }
}
