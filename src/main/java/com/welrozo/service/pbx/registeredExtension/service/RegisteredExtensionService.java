/*
 * Reads PBX views through repositories and turns them into RequestResponse objects for the
 * registered-extension controller. getList maps each notified registered-extension row for a group
 * into a RegisteredExtensionModel. getActiveCalls takes extensions of type "ec" and keeps the
 * first one for each non-empty department. It adds the department color from ExtensionsService and
 * calls getCallData with each extension number to attach that conference's counters. Both methods
 * set status OK on every path that returns normally.
 */
package com.welrozo.service.pbx.registeredExtension.service;

import com.welrozo.db.telephony.pbx.entity.Extension;
import com.welrozo.db.telephony.pbx.entity.view.ConfSummary;
import com.welrozo.db.telephony.pbx.entity.view.RegisteredExtension;
import com.welrozo.db.telephony.pbx.repository.ConfSummaryRepository;
import com.welrozo.db.telephony.pbx.repository.ExtensionsRepository;
import com.welrozo.db.telephony.pbx.repository.RegisteredExtensionRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.pbx.extension.service.ExtensionsService;
import com.welrozo.service.pbx.registeredExtension.model.ConfSummaryModel;
import com.welrozo.service.pbx.registeredExtension.model.RegisteredExtensionModel;
import com.welrozo.service.pbx.registeredExtension.model.RunningConferenceModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RegisteredExtensionService {

    private static final Logger logger = LogManager.getLogger(RegisteredExtensionService.class);

    @Autowired
    RegisteredExtensionRepository registeredExtensionRepository;

    @Autowired
    ExtensionsRepository extensionsRepository;

    @Autowired
    ExtensionsService extensionService;

    @Autowired
    ConfSummaryRepository confSummaryRepository;

    /**
     * Returns OK whether or not rows exist: no rows gives an empty list and a different message,
     * so callers must look at data, not status, to tell that nothing was found.
     */
    public RequestResponse getList(String data) {
        RequestResponse returnValue = new RequestResponse();
        // The group id from the request path is passed unchanged as the query argument.
        List<RegisteredExtension> list = registeredExtensionRepository.getNotifiedList(data);
        List<RegisteredExtensionModel> result = new ArrayList<>();

        if (!list.isEmpty()) {
            for (RegisteredExtension row : list) {
                // Arguments must follow RegisteredExtensionModel's field declaration order, with
                // participantNo first and deviceLastUpdated last.
                result.add(new RegisteredExtensionModel(row.getParticipantNo(), row.getConferenceNo(), row.getSimulationOn(), row.getConnectedIpAddress(), row.getRegisteredStatus(), row.getTransport(), row.getRegistrationExpiredOn(), row.getConferenceStatus(), row.getUserAgent(), row.getDesignation(), row.getDeviceId(), row.getBatteryPercentage(), row.getRsRpSim1(), row.getRsRpSim2(), row.getDeviceLastUpdated()));
            }
            returnValue.setData(result);
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("List of registered extension");
        } else {
            returnValue.setData(Collections.emptyList());
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("No Data present");

        }
        return returnValue;
    }

    /**
     * Builds one ConfSummaryModel for each distinct department among extensions of type "ec", then
     * wraps the list in an OK response.
     */
    public RequestResponse getActiveCalls() {
        List<Extension> list = extensionsRepository.findAllByExtensionType("ec");
        // Created fresh on each call and updated by the filter below, so every request starts with
        // no departments seen.
        Set<String> distinctDepartments = new HashSet<>();
        // Extensions with a null or empty department are dropped before the duplicate check.
        // Set.add then returns false for a department already seen, so only the first extension
        // per department survives, in repository order. For example, extensions A(sales), B(sales)
        // and C(hr) give entries for A and C only.
        List<ConfSummaryModel> addValue = list.stream().filter(extension -> extension.getDepartment() != null &&
                        !extension.getDepartment().isEmpty())
                .filter(extension -> distinctDepartments.add(extension.getDepartment()))
                .map(extension -> {
                    ConfSummaryModel data = new ConfSummaryModel();
                    data.setId(extension.getId());
                    data.setExtension(extension.getExtension());
                    data.setName(extension.getName());
                    data.setExtensionType(extension.getExtensionType());
                    data.setDepartment(extension.getDepartment());
                    // The color is looked up once for each kept extension, which means once per
                    // department.
                    data.setColor(extensionService.getColorOfDepartment(extension.getDepartment()));
                    // A failure while reading call data is logged and swallowed: the entry keeps
                    // its other fields, data stays null and the overall status remains OK.
                    try {
                        // The extension number serves as the group id for the conference summary
                        // query.
                        data.setData(getCallData(extension.getExtension()));
                    } catch (Exception e) {
                        logger.error("Unable to conference active data:{}", e.getMessage());
                    }
                    return data;
                }).collect(Collectors.toList());
        // Built after the stream finishes; if no extension qualifies, the response is still OK
        // with an empty list.
        RequestResponse returnValue = new RequestResponse();
        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("OK");
        returnValue.setData(addValue);
        logger.info(returnValue.getMessage());
        return returnValue;
    }

    /**
     * Only the first summary row is used, and any further rows are ignored. With no rows, counters
     * are 0L and string fields are empty strings, so that branch never leaves a null field.
     */
    public RunningConferenceModel getCallData(String groupId) {
        RunningConferenceModel data = new RunningConferenceModel();
        List<ConfSummary> record = confSummaryRepository.getSummary(groupId);
        if (!record.isEmpty()) {
            // The id is fixed at 1 in both branches, matching the field default.
            data.setId(1);
            data.setTotalNumber(record.get(0).getTotalNumber());
            data.setAvailable(record.get(0).getAvailable());
            data.setInPtt(record.get(0).getInPtt());
            data.setPrivateCall(record.get(0).getPrivateCall());
            data.setPttControlWith(record.get(0).getPttControlWith());
            data.setVideoStreamId(record.get(0).getVideoStreamId());
            data.setVideoStreamStatus(record.get(0).getVideoStreamStatus());
            data.setVideoStreamBy(record.get(0).getVideoStreamBy());
        } else {
            data.setId(1);
            data.setTotalNumber(0L);
            data.setAvailable(0L);
            data.setInPtt(0L);
            data.setPrivateCall(0L);
            data.setPttControlWith("");
            data.setVideoStreamId("");
            data.setVideoStreamStatus("");
            data.setVideoStreamBy("");
        }
        return data;
    }
}
