/*
 * Loads every department-engineer tagging row through the repository, copies each into a model
 * object, and returns the resulting list inside a RequestResponse marked OK. The method takes no
 * input and keeps no state between calls.
 */
package com.welrozo.service.complaint.departmentEngineerTagging.service;

import com.welrozo.db.telephony.complaint.entity.DepartmentEngineerTagging;
import com.welrozo.db.telephony.complaint.repository.DepartmentEngineerTaggingRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.complaint.departmentEngineerTagging.model.DepartmentEngineerTaggingModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DepartmentEngineerTaggingService {

    private static final Logger logger = LogManager.getLogger(DepartmentEngineerTaggingService.class);

    @Autowired
    DepartmentEngineerTaggingRepository departmentEngineerTaggingRepository;

    public RequestResponse getAllDepartmentEngineer() {
        // The cast succeeds only if findAll returns a List at runtime; any other Iterable throws
        // ClassCastException here.
        List<DepartmentEngineerTagging> list = (List<DepartmentEngineerTagging>) departmentEngineerTaggingRepository.findAll();
        List<DepartmentEngineerTaggingModel> addValue = new ArrayList<>();
        RequestResponse returnValue = new RequestResponse();

        // Copies seven fields one by one, keeping the repository's order; an empty table yields an
        // empty data list that is still reported as OK.
        for (DepartmentEngineerTagging departmentEngineerTagging : list) {
            DepartmentEngineerTaggingModel data = new DepartmentEngineerTaggingModel();
            data.setId(departmentEngineerTagging.getId());
            data.setCreatedBy(departmentEngineerTagging.getCreatedBy());
            data.setCreatedOn(departmentEngineerTagging.getCreatedOn());
            data.setDepartment(departmentEngineerTagging.getDepartment());
            data.setDeptId(departmentEngineerTagging.getDeptId());
            data.setUserId(departmentEngineerTagging.getUserId());
            data.setIsDisabled(departmentEngineerTagging.getIsDisabled());
            addValue.add(data);
        }

        // No failure status is set here, so a repository exception propagates to the caller.
        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("OK");
        returnValue.setData(addValue);
        // Only the message text is logged, never the returned records.
        logger.info(returnValue.getMessage());
        return returnValue;
    }

}
