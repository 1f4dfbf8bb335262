/*
 * Performs create, partial update, delete and listing of DeviceModel rows through
 * DeviceModelRepository. Every result is wrapped in a RequestResponse that the controller reads
 * for its status. Incoming DeviceDataModel values are copied field by field onto entities, and
 * entities are copied back into DeviceDataModel for output. Filtered listing builds a JPA
 * Specification from the search request and adds paging and optional sorting.
 */
package com.welrozo.service.telemetry.main.deviceModel.service;

import com.welrozo.db.telemetry.main.entity.DeviceModel;
import com.welrozo.db.telemetry.main.repository.DeviceModelRepository;
import com.welrozo.db.telemetry.main.specification.DeviceModelSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.telemetry.main.deviceModel.model.DeviceDataModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

@Service
public class DeviceModelService {
    private static final Logger logger = LogManager.getLogger(DeviceModelService.class);

    @Autowired
    DeviceModelRepository deviceModelRepository;

    /**
     * Copies only form code, OUI, product class and manufacturer. Any id or uuid in the input is
     * ignored, so the repository decides those values.
     */
    public RequestResponse createData(DeviceDataModel data){
        logger.info("Create new deviceModel : {} ",data);
        RequestResponse returnValue = new RequestResponse();

        try {
            DeviceModel record = new DeviceModel();
            record.setFormCode(data.getFormCode());
            record.setOui(data.getOui());
            record.setProductClass(data.getProductClass());
            record.setManufacturer(data.getManufacturer());

            deviceModelRepository.save(record);
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("OK");
            returnValue.setMessageDetail("New data Created Successfully");
            logger.info(returnValue.getMessage());
        }catch (Exception e){
            returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
            returnValue.setMessage("Unable To Create data");
            returnValue.setMessageDetail("Contact With administrator");
            logger.error(returnValue.getMessageDetail(),e);
        }
        return returnValue;
    }

    /**
     * Works as a partial update. Only non-null input fields overwrite the stored ones, so sending
     * only a manufacturer leaves form code, OUI and product class unchanged. A field cannot be
     * cleared to null through this path.
     */
    public RequestResponse updateById(DeviceDataModel data){
        logger.info("Update data {}",data);
        RequestResponse returnValue = new RequestResponse();

        Optional<DeviceModel> deviceData = deviceModelRepository.findById(data.getId());
        if (!deviceData.isPresent()){
            returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
            returnValue.setMessage("Not Found");
            returnValue.setMessageDetail("data Not Found");
            logger.error(returnValue.getMessage());
            return returnValue;
        }
        if (data.getFormCode() != null){
            deviceData.get().setFormCode(data.getFormCode());
        }
        if (data.getOui() != null){
            deviceData.get().setOui(data.getOui());
        }
        if (data.getProductClass() != null){
            deviceData.get().setProductClass(data.getProductClass());
        }
        if (data.getManufacturer() != null){
            deviceData.get().setManufacturer(data.getManufacturer());
        }
        // The entity fetched above is saved again, so the existing row is updated rather than a
        // new one created.
        deviceModelRepository.save(deviceData.get());
        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("Updated");
        returnValue.setMessageDetail("data Updated Successfully");
        logger.info(returnValue.getMessage());
        return returnValue;
    }

    /**
     * Deletes the given ids in order and stops at the first id that has no row. Ids processed
     * before it stay deleted. For example, with ids 3, 9, 4 where 9 is missing, 3 is removed, 4 is
     * kept, and the result is RECORDS_NOT_FOUND. An empty id list deletes nothing and reports OK.
     */
    public RequestResponse deleteById(InputIdModel data ){
        RequestResponse returnValue = new RequestResponse();
        List<DeviceModel> addValue = new ArrayList<>();
        for(Integer ids : data.getIntId()){
            Optional<DeviceModel> deviceData = deviceModelRepository.findById(ids);
            if (deviceData.isPresent()){
                addValue.add(deviceData.get());
                // addValue keeps every entity found so far. Each pass therefore hands the whole
                // accumulated list to deleteAll, not just the current entity.
                deviceModelRepository.deleteAll(addValue);
            }
            else {
                returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
                returnValue.setMessage("Records Not Found ");
                logger.info(returnValue.getMessage());
                return returnValue;
            }
        }
        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("OK");
        returnValue.setMessageDetail("Records Deleted Successfully");
        logger.info(returnValue.getMessage());

        return returnValue;
    }
    /**
     * Returns every device model as DeviceDataModel, including id and uuid. Unlike getAllByFilter,
     * it applies no paging or sorting.
     */
    public RequestResponse getAll(){
        List<DeviceModel> list = (List<DeviceModel>) deviceModelRepository.findAll();
        List<DeviceDataModel> addValue = new ArrayList<>();
        RequestResponse returnValue = new  RequestResponse();
        for(DeviceModel deviceModel : list ){
            DeviceDataModel data = new DeviceDataModel();
            data.setId(deviceModel.getId());
            data.setFormCode(deviceModel.getFormCode());
            data.setProductClass(deviceModel.getProductClass());
            data.setOui(deviceModel.getOui());
            data.setManufacturer(deviceModel.getManufacturer());
            data.setUuid(deviceModel.getUuid());
            addValue.add(data);
        }
        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("OK");
        returnValue.setData(addValue);
        logger.info(returnValue.getMessage());
        return returnValue;
    }

    /**
     * Sorting is applied only when sortBy is non-blank and sortDirection is exactly "asc" or
     * "desc". Any other direction, such as "ASC", leaves the page unsorted.
     */
    public RequestResponse getAllByFilter(SearchRequest searchRequestData) {
        RequestResponse returnValue = new RequestResponse();
        Specification<DeviceModel> filters = DeviceModelSpecification.generateFilters(searchRequestData);

        Sort sort = null;
        boolean hasSortField = searchRequestData.sortBy != null && !searchRequestData.sortBy.trim().isEmpty();
        if(hasSortField && searchRequestData.sortDirection.equals("asc")) {
            sort =  Sort.by(searchRequestData.sortBy).ascending();
        } else if(hasSortField && searchRequestData.sortDirection.equals("desc")) {
            sort =  Sort.by(searchRequestData.sortBy).descending();
        }

        Page<DeviceModel> page = null;
        if(sort == null) {
            // A page size of 0 is replaced by 10. For example, currentPage 2 with size 0 fetches
            // rows 20 to 29 of the filtered result.
            page = deviceModelRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
        }
        else {
            page = deviceModelRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(), sort));
        }

        SearchResponse responseData = new SearchResponse();
        // A requested page beyond the total page count is reported back as page 0. For example,
        // currentPage 5 with 3 total pages gives currentPage 0, while the returned content is
        // still the empty page 5.
        responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequestData.getCurrentPage().intValue());
        responseData.setPageSize(page.getSize());
        responseData.setTotalPages(page.getTotalPages());
        responseData.setTotalRecords(page.getTotalElements());
        // The page content holds the DeviceModel entities themselves, not DeviceDataModel copies.
        responseData.setCurrentPageData(page.getContent());


        // Only the data and message are set here. The status field is left as the RequestResponse
        // default.
        returnValue.setData(responseData);

        returnValue.setMessage("List of Filtered Data");
        logger.info(returnValue.getMessage());

        return returnValue;
    }

}
