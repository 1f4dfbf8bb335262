/*
 * Provides create, read, update and delete operations on tenant master records through the
 * repository, copying id, code, name and prefix between the entity and TenantMasterModel by hand
 * and wrapping each outcome in a RequestResponse with a status constant, message and optional
 * data. Filtered listing turns a SearchRequest into a specification plus a paging and sorting
 * request. saveData works apart from the update path: it compares the raw request body with the
 * stored entity and hands the field-level differences to the command log service.
 * createTenantMaster, getById and updateTenantMaster turn any exception into an error status,
 * while getAll, deleteTenantMaster, getAllByFilter and deleteById let exceptions reach the caller.
 */
package com.welrozo.service.pbx.m_tenantmaster.service;

import com.welrozo.db.telephony.pbx.entity.CLIServerCommandLog;
import com.welrozo.db.telephony.pbx.entity.TenantMaster;
import com.welrozo.db.telephony.pbx.repository.TenantMasterRepository;
import com.welrozo.db.telephony.pbx.specification.TenantMasterSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.helper.ReturnField;
import com.welrozo.model.CliCommandData;
import com.welrozo.model.InputAction;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.pbx.cLIServerCommandLog.service.CLIServerCommandLogService;
import com.welrozo.service.pbx.m_tenantmaster.model.TenantMasterModel;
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
public class TenantMasterService {

        private static final Logger logger = LogManager.getLogger(TenantMasterService.class);

        /**
         * Backing store for every read, write and delete here; saveData also uses it to fetch the
         * stored state it compares against.
         */
        @Autowired
        private TenantMasterRepository tenantMasterRepository;

        /**
         * Receives the change-log entries built by saveData; no other method here uses it.
         */
        @Autowired
        private CLIServerCommandLogService cLIServerCommandLogService;

        /**
         * Builds a fresh entity from the model without setting an id, so each call inserts a new
         * row; only name, code and prefix are copied.
         */
        public RequestResponse createTenantMaster(TenantMasterModel data) {
                logger.debug("create new extension : {} ", data);
                RequestResponse returnValue = new RequestResponse();

                try {
                        TenantMaster tenantMaster = new TenantMaster();

                        tenantMaster.setName(data.getName());
                        tenantMaster.setCode(data.getCode());
                        tenantMaster.setPrefix(data.getPrefix());

                        tenantMasterRepository.save(tenantMaster);

                        ReturnField field = new ReturnField();
                        // The id is read from the same instance passed to save, so it depends on
                        // the save populating that instance's generated id in place.
                        field.setId(tenantMaster.getId());

                        returnValue.setStatus(Constants.Error.OK);
                        returnValue.setMessage("TenantMaster Registered");
                        returnValue.setMessageDetail("TenantMaster created successfully");
                        returnValue.setData(field);
                        logger.info(" TenantMaster saved : {}", returnValue.getMessage());

                } catch (Exception e) {

                        // Any failure during building or saving, whatever its cause, is reported
                        // with the BAD_CREDENTIAL status and the stack trace is logged at error
                        // level.
                        returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
                        returnValue.setMessage("unable to create TenantMaster");
                        returnValue.setMessageDetail("Contact with administrator");
                        logger.error(returnValue.getMessageDetail(), e);

                }

                return returnValue;

        }

        /**
         * Looks up one record and maps it to a model; a missing id gives RECORDS_NOT_FOUND and any
         * exception gives UNKNOWN_ERROR, with no data attached in either case.
         */
        public RequestResponse getById(int id) {
                RequestResponse returnValue = new RequestResponse();

                try {

                        Optional<TenantMaster> tenantMaster = tenantMasterRepository.findById(id);

                        if (tenantMaster.isPresent()) {
                                TenantMasterModel data = new TenantMasterModel();
                                data.setId(tenantMaster.get().getId());
                                data.setCode(tenantMaster.get().getCode());
                                data.setName(tenantMaster.get().getName());
                                data.setPrefix(tenantMaster.get().getPrefix());
                                returnValue.setStatus(Constants.Error.OK);
                                returnValue.setMessage("tenantMaster Found");
                                returnValue.setData(data);
                        } else {
                                returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
                                returnValue.setMessage("Unable to return value");
                                returnValue.setMessageDetail("Records not found");
                                logger.info(returnValue.getMessage());
                        }
                } catch (Exception e) {
                        returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
                        returnValue.setMessage("Unable to return value");
                        returnValue.setMessageDetail("contact with administrator");
                        logger.info(returnValue.getMessage());
                }

                return returnValue;
        }

        /**
         * Loads every record with no paging or filter and maps each to a model; an empty table
         * still returns OK with an empty list.
         */
        public RequestResponse getAll() {
                List<TenantMaster> list = (List<TenantMaster>) tenantMasterRepository.findAll();

                List<TenantMasterModel> addValue = new ArrayList<>();
                RequestResponse returnValue = new RequestResponse();
                for (TenantMaster tenantMaster : list) {

                        TenantMasterModel data = new TenantMasterModel();
                        data.setId(tenantMaster.getId());
                        data.setCode(tenantMaster.getCode());
                        data.setName(tenantMaster.getName());
                        data.setPrefix(tenantMaster.getPrefix());

                        addValue.add(data);

                }

                returnValue.setStatus(Constants.Error.OK);
                returnValue.setMessage("OK");
                returnValue.setData(addValue);
                logger.info(returnValue.getMessage());
                return returnValue;
        }

        /**
         * Overwrites code, name and prefix of an existing record with the model's values, copied
         * without null checks; it never creates a record, so an unknown id yields
         * RECORDS_NOT_FOUND.
         */
        public RequestResponse updateTenantMaster(HttpServletRequest request, TenantMasterModel data,
                        Authentication authentication) {
                logger.debug("Update tenantMaster {}", data);

                RequestResponse returnValue = new RequestResponse();
                try {
                        Optional<TenantMaster> tenantMaster = tenantMasterRepository.findById(data.getId());

                        if (tenantMaster.isPresent()) {

                                tenantMaster.get().setCode(data.getCode());
                                tenantMaster.get().setName(data.getName());
                                tenantMaster.get().setPrefix(data.getPrefix());
                                // The loaded entity is saved back, so its id and any fields not
                                // copied above keep their stored values.
                                tenantMasterRepository.save(tenantMaster.get());
                                returnValue.setStatus(Constants.Error.OK);
                                returnValue.setMessage("Updated");
                                returnValue.setMessageDetail("tenantMaster Updated successfully");
                                logger.info(returnValue.getMessage());
                        } else {
                                returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
                                returnValue.setMessage("not found");
                                returnValue.setMessageDetail("tenantMaster not found");
                                logger.info(returnValue.getMessage());
                        }
                } catch (Exception e) {
                        returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
                        returnValue.setMessage("Unable to update tenantMaster");
                        returnValue.setMessageDetail("please Contact to administrator");
                        logger.error("error while fetching the data.", e);
                }

                return returnValue;
        }

        /**
         * Checks existence first so a missing id can be reported as RECORDS_NOT_FOUND; there is no
         * try block, so repository exceptions reach the caller.
         */
        public RequestResponse deleteTenantMaster(int id) {

                RequestResponse returnValue = new RequestResponse();
                Optional<TenantMaster> tenantMaster = tenantMasterRepository.findById(id);

                if (!tenantMaster.isPresent()) {
                        returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
                        returnValue.setMessage("not found");
                        returnValue.setMessageDetail("Records not found");
                } else {
                        tenantMasterRepository.deleteById(id);
                        returnValue.setStatus(Constants.Error.OK);
                        returnValue.setMessage("Deleted");
                        returnValue.setMessageDetail("Data deleted successfully");
                }

                return returnValue;

        }

        /**
         * Records an audit-style change log for an existing tenant by pairing each field in the
         * request body with the stored value of the same field; it saves nothing to the tenant
         * table itself.
         */
        public void saveData(HttpServletRequest request, TenantMaster tenantMaster, Authentication authentication)
                        throws IOException {
                // This mapper registers every Jackson module found on the classpath and is used
                // for the entity conversion and the final serialization; the body itself is parsed
                // by a separate plain mapper.
                ObjectMapper objectMapper = new ObjectMapper().findAndRegisterModules();
                // The body is parsed into a map outside the try block, so a malformed body
                // surfaces as the declared IOException rather than being caught and logged below.
                Map<Object, Object> newMap = new ObjectMapper().readValue(request.getInputStream(), Map.class);
                Set entrySet = newMap.entrySet();
                Iterator iterator = entrySet.iterator();

                List<InputAction> addValue = new ArrayList<>();
                CliCommandData cliCommandData = new CliCommandData();
                try {
                        // Only records that already exist are logged; a null id or an id with no
                        // row skips the whole block and the method returns without saving
                        // anything.
                        if (tenantMaster.getId() != null && tenantMasterRepository
                                        .findById(tenantMaster.getId()).isPresent()) {
                                Optional<TenantMaster> oldData = tenantMasterRepository
                                                .findById(tenantMaster.getId());

                                // Converting the stored entity to a map keys it by property name,
                                // so body keys match only when they use the same property names.
                                Map<Object, Object> oldMap = objectMapper.convertValue(oldData.get(), Map.class);
                                // Each body key becomes one InputAction whose new value is the
                                // body value. For a body of {"name":"B","extra":1} with stored
                                // name "A", the list holds name with old "A" and new "B", and
                                // extra with new 1 and no old value set.
                                while (iterator.hasNext()) {
                                        Map.Entry mapEntry = (Map.Entry) iterator.next();
                                        InputAction inputValue = new InputAction();
                                        inputValue.setFieldName(mapEntry.getKey());
                                        inputValue.setNewValue(mapEntry.getValue());
                                        // Linear scan of the stored fields; map keys are unique,
                                        // so at most one entry matches and sets the old value.
                                        for (Map.Entry<Object, Object> set : oldMap.entrySet()) {
                                                if (mapEntry.getKey().equals(set.getKey())) {
                                                        inputValue.setOldValue(set.getValue());
                                                }
                                        }

                                        addValue.add(inputValue);

                                }
                                cliCommandData.setData(addValue);
                                cliCommandData.setEntity("m_tenantmaster");

                                // The serialized list of field changes is what is stored as the
                                // command text of the log entry.
                                String dataReceived = objectMapper.writeValueAsString(addValue);

                                CLIServerCommandLog dataLogs = new CLIServerCommandLog();

                                dataLogs.setCLICommand(dataReceived);
                                dataLogs.setRecordSource("dl");
                                dataLogs.setServerCode("");
                                // Authentication must be non-null here, since its name is recorded
                                // as the creator of the log entry.
                                dataLogs.setRecordCreatedBy(authentication.getName());
                                dataLogs.setRecordCreatedOn(LocalDateTime.now());
                                dataLogs.setOutputFileName("Name");
                                dataLogs.setOutputFilePath("");

                                cLIServerCommandLogService.save(dataLogs);

                        }

                } catch (JsonProcessingException e) {
                        // Only JSON serialization failures are caught and logged at info level;
                        // the log entry is not saved in that case.
                        logger.info(e);
                }

        }

        /**
         * Returns one page of records matching the search filters, with optional sorting and page
         * metadata; the response status is not set here.
         */
        public RequestResponse getAllByFilter(SearchRequest searchRequestData) {
                RequestResponse returnValue = new RequestResponse();

                Specification<TenantMaster> filters = TenantMasterSpecification.generateFilters(searchRequestData);

                Sort sort = null;
                // The sort direction must be non-null; any value other than exactly "asc" or
                // "desc" leaves sort null, giving an unsorted query.
                if (searchRequestData.getSortDirection().equals("asc")) {
                        // A null or empty sortBy falls back to the name field, so a request with
                        // direction "asc" and no sortBy sorts by name ascending.
                        sort = Sort.by((searchRequestData.getSortBy() != null
                                        && !searchRequestData.getSortBy().equals("")) ? searchRequestData.getSortBy()
                                                        : "name")
                                        .ascending();
                } else if (searchRequestData.getSortDirection().equals("desc")) {
                        sort = Sort.by((searchRequestData.getSortBy() != null
                                        && !searchRequestData.getSortBy().equals("")) ? searchRequestData.getSortBy()
                                                        : "name")
                                        .descending();
                }

                Page<TenantMaster> page = null;

                // a page size of 0 falls back to 10 records per page
                if (sort == null) {

                        // The page index is used as given, so the first page is presumably index
                        // zero under Spring's PageRequest.
                        page = tenantMasterRepository.findAll(filters, PageRequest.of(
                                        searchRequestData.getCurrentPage().intValue(),
                                        searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData
                                                        .getPageSize().intValue()));
                } else {
                        page = tenantMasterRepository.findAll(filters, PageRequest.of(
                                        searchRequestData.getCurrentPage().intValue(),
                                        searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData
                                                        .getPageSize().intValue(),
                                        sort));
                }

                SearchResponse responseData = new SearchResponse();
                responseData
                                .setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L
                                                : searchRequestData.getCurrentPage().intValue());
                // The size comes from the page actually queried, so a requested size of 0 is
                // reported as 10.
                responseData.setPageSize(page.getSize());
                responseData.setTotalPages(page.getTotalPages());
                responseData.setTotalRecords(page.getTotalElements());
                // Entities are returned directly as page content, unlike getAll and getById, which
                // map them to models.
                responseData.setCurrentPageData(page.getContent());

                returnValue.setData(responseData);
                returnValue.setMessage("List of Filtered Data");

                logger.info(returnValue.getMessage());

                return returnValue;
        }

        /**
         * Deletes a batch of records all-or-nothing: every id is looked up first, and one missing
         * id stops the method before anything is deleted.
         */
        public RequestResponse deleteById(InputIdModel data) {

                RequestResponse returnValue = new RequestResponse();

                List<TenantMaster> addValue = new ArrayList<>();
                for (Integer ids : data.getIntId()) {
                        Optional<TenantMaster> tenantMaster = tenantMasterRepository.findById(ids);
                        if (tenantMaster.isPresent()) {
                                addValue.add(tenantMaster.get());
                        } else {
                                returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
                                returnValue.setMessage("Records not found ");
                                logger.info(returnValue.getMessage());
                                // Returning here leaves every record in the batch untouched,
                                // including those already found, because deletion happens only
                                // after the loop.
                                return returnValue;
                        }
                }
                // All found entities are removed in one repository call once every id has been
                // confirmed to exist.
                tenantMasterRepository.deleteAll(addValue);

                returnValue.setStatus(Constants.Error.OK);
                returnValue.setMessage("OK");
                returnValue.setMessageDetail("TenantMaster Deleted Successfully");
                logger.info(returnValue.getMessage());
                return returnValue;
        }
}
