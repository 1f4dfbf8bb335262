/*
 * Provides create, read, update, delete and paged filtered search for ModelDetail records, copying
 * fields one by one between the ModelDetail entity and the ModelDetailModel transfer object. Each
 * public method builds a RequestResponse holding a Constants.Error status, a message and optional
 * data. Create, lookup by id and update catch exceptions and turn them into an error status, while
 * the other methods let exceptions propagate. All reads and writes go through
 * ModelDetailRepository: by id, in full, or by a Specification built from a SearchRequest.
 * saveData compares a JSON request body with the stored record and writes the field-level
 * differences through CLIServerCommandLogService.
 */
package com.welrozo.service.pbx.m_modeldetail.service;

import com.welrozo.db.telephony.pbx.entity.CLIServerCommandLog;
import com.welrozo.db.telephony.pbx.entity.ModelDetail;
import com.welrozo.db.telephony.pbx.repository.ModelDetailRepository;
import com.welrozo.db.telephony.pbx.specification.ModelDetailSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.helper.ReturnField;
import com.welrozo.model.CliCommandData;
import com.welrozo.model.InputAction;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.pbx.cLIServerCommandLog.service.CLIServerCommandLogService;
import com.welrozo.service.pbx.m_modeldetail.model.ModelDetailModel;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Component;

@Component
public class ModelDetailService {
    private static final Logger logger= LogManager.getLogger(ModelDetail.class);

    /**
     * Data access for ModelDetail entities. Besides lookups by id and a plain findAll, it must
     * accept a Specification together with a PageRequest, as getAllByFilter uses it.
     */
    @Autowired
    private ModelDetailRepository modelDetailRepository;
    /**
     * Only saveData uses this, to persist the field-change log entry.
     */
    @Autowired
    private CLIServerCommandLogService cLIServerCommandLogService;

    /**
     * Copies every input field except id and createdOn onto a new entity, sets createdOn to the
     * server's current time, and saves it. Any exception during mapping or saving becomes a
     * BAD_CREDENTIAL status with a generic message, so callers must check the status rather than
     * wait for an exception.
     */
    public RequestResponse createModelDetail(ModelDetailModel data){
        logger.debug("create new data for modelDetail : {} ==> {}", data);
        RequestResponse returnValue = new RequestResponse();

        try{
            ModelDetail modelDetail=new ModelDetail();
            modelDetail.setCreatedOn(LocalDateTime.now());
            modelDetail.setManufacturerId(data.getManufacturerId());
            modelDetail.setModelCode(data.getModelCode());
            modelDetail.setModelDescription(data.getModelDescription());
            modelDetail.setFirmwareXml(data.getFirmwareXml());
            modelDetail.setMacSip(data.getMacSip());
            modelDetail.setMacReg(data.getMacReg());
            modelDetail.setFileExtension(data.getFileExtension());
            modelDetail.setFilePrefix(data.getFilePrefix());
            modelDetail.setFilenameUppercase(data.getFilenameUppercase());
            modelDetail.setUpgrade(data.getUpgrade());
            modelDetail.setSingleSignOn(data.getSingleSignOn());
            modelDetailRepository.save(modelDetail);

            // sending id to the front end
            ReturnField field=new ReturnField();
            // The id is read from the instance passed to save, not from save's return value, so it
            // depends on the repository setting the generated key on that same object. The caller
            // gets back only this id, not the whole record.
            field.setId(modelDetail.getId());

            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("modelDetail Registered");
            returnValue.setData(field);
            logger.info(" modelDetail saved : {}", returnValue.getMessage());
        }
        catch(Exception e) {
            returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
            returnValue.setMessage("unable to create modelDetail");
            returnValue.setMessageDetail("Contact with administrator");
            logger.error(returnValue.getMessageDetail(),e);
        }
        return returnValue;
    }

    /**
     * Looks up one record and copies all thirteen fields, including id and createdOn, into a
     * ModelDetailModel. A missing id gives RECORDS_NOT_FOUND with no data, and any exception gives
     * UNKNOWN_ERROR, so the status tells an absent record apart from a failed lookup.
     */
    public RequestResponse getById(int id){
        RequestResponse returnValue=new RequestResponse();
        try{
            Optional<ModelDetail> modelDetail=modelDetailRepository.findById(id);
            if(modelDetail.isPresent()){
                ModelDetailModel data=new ModelDetailModel();
                data.setId(modelDetail.get().getId());
                data.setCreatedOn(modelDetail.get().getCreatedOn());
                data.setManufacturerId(modelDetail.get().getManufacturerId());
                data.setModelCode(modelDetail.get().getModelCode());
                data.setModelDescription(modelDetail.get().getModelDescription());
                data.setFirmwareXml(modelDetail.get().getFirmwareXml());
                data.setMacSip(modelDetail.get().getMacSip());
                data.setMacReg(modelDetail.get().getMacReg());
                data.setFileExtension(modelDetail.get().getFileExtension());
                data.setFilePrefix(modelDetail.get().getFilePrefix());
                data.setFilenameUppercase(modelDetail.get().getFilenameUppercase());
                data.setUpgrade(modelDetail.get().getUpgrade());
                data.setSingleSignOn(modelDetail.get().getSingleSignOn());

                returnValue.setStatus(Constants.Error.OK);
                returnValue.setMessage("ModelDetail Found");
                returnValue.setData(data);
                logger.info(returnValue.getMessage());
            }
            else {
                returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
                returnValue.setMessage("Unable to return value");
                returnValue.setMessageDetail("Records not found");
                logger.info(returnValue.getMessage());
            }
        }
        catch(Exception e){
            returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
            returnValue.setMessage("Unable to return value");
            returnValue.setMessageDetail("contact with administrator");
            logger.info(returnValue.getMessage());
        }
        return returnValue;
    }

    /**
     * Loads every record with no paging and maps each one the same way getById does. An empty
     * table still gives OK with an empty list. There is no try block, so a repository failure
     * propagates to the caller instead of becoming an error status.
     */
    public RequestResponse getAll(){
        List<ModelDetail> list= (List<ModelDetail>) modelDetailRepository.findAll();
        List<ModelDetailModel> addValue=new ArrayList<>();
        RequestResponse returnValue=new RequestResponse();
        for (ModelDetail modelDetail:list){
            ModelDetailModel data=new ModelDetailModel();
            data.setId(modelDetail.getId());
            data.setCreatedOn(modelDetail.getCreatedOn());
            data.setManufacturerId(modelDetail.getManufacturerId());
            data.setModelCode(modelDetail.getModelCode());
            data.setModelDescription(modelDetail.getModelDescription());
            data.setFirmwareXml(modelDetail.getFirmwareXml());
            data.setMacSip(modelDetail.getMacSip());
            data.setMacReg(modelDetail.getMacReg());
            data.setFileExtension(modelDetail.getFileExtension());
            data.setFilePrefix(modelDetail.getFilePrefix());
            data.setFilenameUppercase(modelDetail.getFilenameUppercase());
            data.setUpgrade(modelDetail.getUpgrade());
            data.setSingleSignOn(modelDetail.getSingleSignOn());
            addValue.add(data);
        }
        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("OK");
        returnValue.setData(addValue);
        logger.info(returnValue.getMessage());
        return returnValue;
    }

    /**
     * The record to change is chosen by the id inside the model. A missing record gives
     * RECORDS_NOT_FOUND and nothing is saved. An exception during the lookup or the save gives
     * UNKNOWN_ERROR.
     */
    public RequestResponse updateModelDetail(HttpServletRequest request,ModelDetailModel data, Authentication authentication){
        logger.debug("Update modelDetail {}", data);
        RequestResponse returnValue=new RequestResponse();
        try {
            Optional<ModelDetail> modelDetail=modelDetailRepository.findById(data.getId());
            if (modelDetail.isPresent()){
                // Every field is overwritten from the request; createdOn keeps its stored value
                // when the caller omits it. The id is set to the same value it was looked up by.
                modelDetail.get().setId(data.getId());
                if (data.getCreatedOn() != null) {
                    modelDetail.get().setCreatedOn(data.getCreatedOn());
                }
                modelDetail.get().setManufacturerId(data.getManufacturerId());
                modelDetail.get().setModelCode(data.getModelCode());
                modelDetail.get().setModelDescription(data.getModelDescription());
                modelDetail.get().setFirmwareXml(data.getFirmwareXml());
                modelDetail.get().setMacSip(data.getMacSip());
                modelDetail.get().setMacReg(data.getMacReg());
                modelDetail.get().setFileExtension(data.getFileExtension());
                modelDetail.get().setFilePrefix(data.getFilePrefix());
                modelDetail.get().setFilenameUppercase(data.getFilenameUppercase());
                modelDetail.get().setUpgrade(data.getUpgrade());
                modelDetail.get().setSingleSignOn(data.getSingleSignOn());
                // Null request fields were copied as well. For example, a request with only id and
                // modelCode stores null in every other field except createdOn.
                modelDetailRepository.save(modelDetail.get());

                returnValue.setStatus(Constants.Error.OK);
                returnValue.setMessage("Updated");
                returnValue.setMessageDetail("modelDetail Updated successfully");
                logger.info(returnValue.getMessage());
            }
            else {
                returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
                returnValue.setMessage("not found");
                returnValue.setMessageDetail("modelDetail not found");
                logger.info(returnValue.getMessage());
            }
        }
        catch (Exception e){
            returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
            returnValue.setMessage("Unable to update modelDetail");
            returnValue.setMessageDetail("please Contact to administrator");
            logger.error("error while fetching the data.", e);
        }
        return returnValue;
    }


    /**
     * Deletes each listed id that exists and skips the others without reporting them. For ids [3,
     * 7] where only 3 exists, record 3 is deleted and the response is still OK. An empty list
     * deletes nothing and also returns OK. Exceptions are not caught.
     */
    public RequestResponse deleteModelDetail(InputIdModel data){
        RequestResponse returnValue = new RequestResponse();
        for(Integer ids:data.getIntId()){
            Optional<ModelDetail> modelDetail=modelDetailRepository.findById(ids);
            // The existence check means an absent id is skipped rather than passed to deleteById.
            if(modelDetail.isPresent()){
                modelDetailRepository.deleteById(ids);
            }
        }
        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("OK");
        returnValue.setMessageDetail("Records Deleted Successfully");
        logger.info(returnValue.getMessage());
        return returnValue;
    }

    /**
     * Builds a Specification from the request, pages the matching records with optional sorting,
     * and wraps the page in a SearchResponse.
     */
    public RequestResponse getAllByFilter(SearchRequest searchRequestData) {

        RequestResponse returnValue = new RequestResponse();
        Specification<ModelDetail> filters = ModelDetailSpecification.generateFilters(searchRequestData);
        Sort sort = null;

        // sortDirection must be exactly "asc" or "desc" (case-sensitive) for the results to be
        // sorted by sortBy. Any other value leaves them unsorted.
        if (searchRequestData.sortDirection.equals("asc")) {
            sort = Sort.by(searchRequestData.sortBy).ascending();
        } else if (searchRequestData.sortDirection.equals("desc")) {
            sort = Sort.by(searchRequestData.sortBy).descending();
        } else {
            sort = null;
        }

        Page<ModelDetail> page=null;
        if(sort==null) {
            // A page size of 0 falls back to 10. For example, currentPage 2 with pageSize 0
            // requests rows 20 to 29 of the matches, because PageRequest counts pages from zero.
            page = modelDetailRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                    searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
        }
        else {
            page = modelDetailRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                    searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(),sort));
        }

        SearchResponse responseData = new SearchResponse();
        // A requested page greater than totalPages is reported as page 0, while the content still
        // comes from the page that was requested. For example, currentPage 5 with 3 total pages
        // reports 0, but currentPage 3 with 3 total pages is reported as 3.
        responseData.setCurrentPage((searchRequestData.getCurrentPage() > page.getTotalPages()) ? 0 : searchRequestData.getCurrentPage().intValue());
        responseData.setPageSize(page.getSize());
        responseData.setTotalPages(page.getTotalPages());
        responseData.setTotalRecords(page.getTotalElements());
        // The entities themselves are returned here, not ModelDetailModel copies as in getById and
        // getAll.
        responseData.setCurrentPageData(page.getContent());
        returnValue.setData(responseData);
        returnValue.setMessage("List of Filtered Data");

        logger.info(returnValue.getMessage());
        return returnValue;
    }
    // This Api for Delete by using the Id
    public RequestResponse deleteModelDetail(int id) {

        // Unlike the batch overload, this method reports RECORDS_NOT_FOUND for an absent id
        // instead of OK. Exceptions from the lookup or the delete are not caught.
        RequestResponse returnValue = new RequestResponse();

        Optional<ModelDetail> data = modelDetailRepository.findById(id);
        if (!data.isPresent()) {
            returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
            returnValue.setMessage("not found");
            returnValue.setMessageDetail("Records not found");
            logger.info(returnValue.getMessage());
        } else {
            modelDetailRepository.deleteById(id);

            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("deleted");
            returnValue.setMessageDetail("Record deleted successfully");

            logger.info(returnValue.getMessage());
        }
        return returnValue;
    }
    // ********************************************* Data Collection **************************************************** //

    // APi for the Data collection
    public void saveData(HttpServletRequest request, ModelDetail data, Authentication authentication) throws IOException {

        // This mapper registers the modules found on the classpath, so types such as LocalDateTime
        // can be handled when converting the stored entity whenever a matching module is present.
        // The request body below is parsed by a separate plain mapper into a Map keyed by JSON
        // field name.
        ObjectMapper objectMapper = new ObjectMapper().findAndRegisterModules();
        // The body is read before the try block, so a malformed body leaves saveData as an
        // IOException instead of being caught below.
        Map<Object,Object> newMap = new ObjectMapper().readValue(request.getInputStream(), Map.class);

        Set entrySet=newMap.entrySet();
        Iterator iterator=entrySet.iterator();
        List<InputAction> addValue=new ArrayList<>();
        CliCommandData cliCommandData =new CliCommandData();
        try {
            // Nothing is logged unless data carries an id that matches a stored record. Otherwise
            // the method returns after only parsing the body.
            if(data.getId()!=null){
                if (modelDetailRepository.findById(data.getId()).isPresent()){
                    Optional<ModelDetail> oldData=modelDetailRepository.findById(data.getId());
                    // Converting the stored entity gives a map keyed by its property names, so a
                    // body key finds its old value only when it uses the same name as the entity
                    // property.
                    Map<Object,Object> oldMap=objectMapper.convertValue(oldData.get(),Map.class);
                    // Each body entry becomes one InputAction. For a body {"modelCode":"X2"} and a
                    // stored modelCode of "X1", the action has fieldName modelCode, newValue X2
                    // and oldValue X1. A body key with no stored counterpart gets no old value,
                    // and every body key is recorded whether or not its value changed.
                    while (iterator.hasNext()){
                        Map.Entry mapEntry=(Map.Entry)iterator.next();
                        InputAction inputValue=new InputAction();
                        inputValue.setFieldName(mapEntry.getKey());
                        inputValue.setNewValue(mapEntry.getValue());
                        for(Map.Entry<Object,Object> compare:oldMap.entrySet()){
                            if(mapEntry.getKey().equals(compare.getKey())){
                                inputValue.setOldValue(compare.getValue());
                            }
                        }
                        addValue.add(inputValue);
                    }
                    cliCommandData.setData(addValue);
                    cliCommandData.setEntity("m_modeldetail");

                    // The change list is serialized to JSON and stored as the log's command text,
                    // with recordSource "dl", the authenticated user's name as creator and the
                    // current time. authentication must therefore be non-null.
                    String dataReceived= objectMapper.writeValueAsString(addValue);
                    CLIServerCommandLog dataLogs=new CLIServerCommandLog();
                    dataLogs.setCLICommand(dataReceived);
                    dataLogs.setRecordSource("dl");
                    dataLogs.setServerCode("");
                    dataLogs.setRecordCreatedBy(authentication.getName());
                    dataLogs.setRecordCreatedOn(LocalDateTime.now());
                    dataLogs.setOutputFileName("Name");
                    dataLogs.setOutputFilePath("");
                    // Only the log entry is persisted. This method does not save the model detail
                    // itself.
                    cLIServerCommandLogService.save(dataLogs);
                }

            }
        }
        catch (JsonProcessingException e){

        }
    }

}
