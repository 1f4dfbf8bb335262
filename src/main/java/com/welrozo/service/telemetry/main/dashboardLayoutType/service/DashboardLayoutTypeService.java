/*
 * Lists every dashboard layout type for callers. It loads every stored record through the
 * repository and copies each one's id, image name, layout type and name into a plain model. The
 * result always comes back with OK status and the list as its data.
 */
package com.welrozo.service.telemetry.main.dashboardLayoutType.service;

import com.welrozo.db.telemetry.main.entity.DashboardLayoutType;
import com.welrozo.db.telemetry.main.repository.DashboardLayoutTypeRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.telemetry.main.dashboardLayoutType.model.DashboardLayoutTypeModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DashboardLayoutTypeService {
    private static final Logger logger = LogManager.getLogger(DashboardLayoutTypeService.class);

    @Autowired
    DashboardLayoutTypeRepository repository;



    public RequestResponse getAll(){
        // The cast assumes the repository's findAll returns a List. An empty table gives an empty
        // list, and the method still reports OK.
        List<DashboardLayoutType> list = (List<DashboardLayoutType>) repository.findAll();
        List<DashboardLayoutTypeModel> addValue = new ArrayList<>();
        RequestResponse returnValue = new  RequestResponse();
        for(DashboardLayoutType dashboardLayoutType : list ){
            DashboardLayoutTypeModel data = new DashboardLayoutTypeModel();
            data.setId(dashboardLayoutType.getId());
            data.setImageName(dashboardLayoutType.getImageName());
            data.setLayoutType(dashboardLayoutType.getLayoutType());
            data.setName(dashboardLayoutType.getName());
            addValue.add(data);
        }
        // No path sets a failure status. Any repository exception propagates to the caller instead
        // of being turned into a response.
        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("OK");
        returnValue.setData(addValue);
        logger.info(returnValue.getMessage());
        return returnValue;
    }
}
