/*
 * Manages dynamic forms in two stores: a database row per form (name, code, menu, UUID, audit
 * fields) through FormJsonRepository, and a JSON file per form code under a fixed directory. The
 * row's form code links the two, so updateJsonForm renames the file when the code changes and
 * deleteFormData removes the file after the row. createJsonFile writes the content, the type and,
 * for multi-tab forms, tabs derived from the fields; getFormData reads them back. Every file path
 * goes through resolveFormFile, which rejects codes that would leave the directory. Create,
 * update, delete and getList catch errors into the response status; getFormData, getAllByFilter
 * and createJsonFile can let exceptions propagate.
 */
package com.welrozo.service.pbx.formJson.service;

import com.welrozo.db.telephony.pbx.entity.FormJson;
import com.welrozo.db.telephony.pbx.repository.FormJsonRepository;
import com.welrozo.db.telephony.pbx.specification.FormJsonSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.pbx.formJson.model.DynamicFormFieldModel;
import com.welrozo.service.pbx.formJson.model.DynamicFormModel;
import com.welrozo.service.pbx.formJson.model.DynamicFormTabModel;
import com.welrozo.service.pbx.formJson.model.JsonFormModel;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Principal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

@Service
public class FormJsonService {


    private  static final Logger logger = LogManager.getLogger(FormJsonService.class);

    private static final ObjectMapper objectMapper = new ObjectMapper();


    /**
     * Base directory for form files; each form is stored here as its code plus .json, and
     * resolveFormFile keeps every resolved path inside it.
     */
    private static final String directoryPath = "/etc/welrozo/forms/";


    @Autowired
    FormJsonRepository formJsonRepository;



    /**
     * Inserts only the registry row, with a fresh random UUID; no JSON file is written here, so
     * getFormData returns an empty form for this code until createJsonFile runs. Any failure,
     * including a null principal, is caught and returned as ERROR with the exception message.
     */
    public RequestResponse createJsonForm(JsonFormModel data, Principal principal) throws IOException {

        RequestResponse returnValue = new RequestResponse();

        try
        {

            FormJson record = new  FormJson();
            record.setCreatedBy(principal.getName());
            record.setCreatedOn(LocalDateTime.now());

            record.setFormName(data.getFormName());
            record.setFormCode(data.getFormCode());
            record.setMenuName(data.getMenuName());
            record.setUuid(UUID.randomUUID().toString());


            formJsonRepository.save(record);

        returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("data created successfully:"+data.getFormName());
        logger.info("data created successfully:{}",data.getFormName());

        }
        catch (Exception e){
            e.printStackTrace();
            logger.error("Error on creating data:{}",e.getMessage());

            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Invalid data:"+e.getMessage());

        }
        return  returnValue;
    }

    /**
     * Applies a partial update: form code, menu name and form name each change only when non-null
     * in the request, while updatedBy and updatedOn are always stamped. A missing row yields ERROR
     * without touching anything; a null id makes findById throw, which is caught and reported as
     * ERROR.
     */
    public RequestResponse updateJsonForm(JsonFormModel data, Principal principal) throws IOException {

        RequestResponse returnValue = new RequestResponse();
        try
        {


            Optional<FormJson> formJson =  formJsonRepository.findById(data.getId());
            if(formJson.isPresent())
            {
                FormJson existingData  =  formJson.get();

                // The file is renamed before the row is saved, so the file follows the new code.
                // An invalid new code makes resolveFormFile throw here, which is caught, so the
                // row keeps its old code.
                if (data.getFormCode() != null && !existingData.getFormCode().equals(data.getFormCode())) {
                    renameJsonFile(existingData.getFormCode(), data.getFormCode());
                }
                if(data.getFormCode()!=null)
                {
                    existingData.setFormCode(data.getFormCode());
                }
                if(data.getMenuName()!=null)
                {
                    existingData.setMenuName(data.getMenuName());
                }
                if(data.getFormName()!=null)
                {
                    existingData.setFormName(data.getFormName());
                }
                existingData.setUpdatedBy(principal.getName());
                existingData.setUpdatedOn(LocalDateTime.now());


            formJsonRepository.save(existingData);

            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("data updated successfully");
                logger.info("data updated successfully:{}",data.getFormName());

        }
        else
        {
            logger.error("Invalid data:{}",data.getId());
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("fail to updated:"+data.getFormName());
        }



        }
        catch (Exception e){
            e.printStackTrace();

            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Invalid data:"+e.getMessage());

            logger.error("Error on creating data:{}",e.getMessage());

        }
        return  returnValue;
    }

    /**
     * Handles each id in turn and skips ids with no row. For each row found, the row is deleted
     * before its file, and the file is removed only if it exists; a failed file delete is only
     * logged. An exception stops processing of the remaining ids and returns a generic ERROR that
     * carries no exception detail.
     */
    public RequestResponse deleteFormData(InputIdModel data) {

        RequestResponse returnValue = new RequestResponse();

        try {
            for(Integer id : data.getIntId()){
                Optional<FormJson> formJson= formJsonRepository.findById(id);


                if(formJson.isPresent())
                {


                    formJsonRepository.deleteById(formJson.get().getId());

                    // The entity loaded above still holds the form code after its row is deleted,
                    // so the file can still be located from it.
                    File file = resolveFormFile(formJson.get().getFormCode());

                    String filePath = file.getPath();

                    if (file.exists()) {
                        if (file.delete()) {
                            logger.info("Existing JSON file deleted successfully: " + filePath);
                        } else {
                            logger.error("Failed to delete existing JSON file: " + filePath);
                        }
                    }
                }
            }

            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("data deleted Successfully");
            logger.info(returnValue.getMessage());
        }
        catch (Exception e){
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Something went wrong");
            returnValue.setMessageDetail("Contact with Administrator");
            logger.error(e.getMessage());
        }
        return returnValue;
    }

    /**
     * Reads the form's JSON file and copies content, tabs and form type into a new model whose
     * formCode is the argument, so the returned code is always the one requested. A missing file
     * is not an error: it returns OK with a model holding only the code. Only UnknownError is
     * caught, so read or parse failures and an invalid code rejected by resolveFormFile propagate
     * to the caller.
     */
    public RequestResponse getFormData(String formCode) throws IOException {

        RequestResponse returnValue =new RequestResponse();


        try {

            File file = resolveFormFile(formCode);
            String filePath = file.getPath();



            if(file.exists())
            {
                String fileContent = new String(Files.readAllBytes(Paths.get(filePath)));
                ObjectMapper objectMapper = new ObjectMapper();

                DynamicFormModel jsonData = objectMapper.readValue(fileContent, DynamicFormModel.class);

                returnValue.setMessage("form data read Successfully");

                DynamicFormModel data = new DynamicFormModel();
                data.setFormCode(formCode);
                data.setContent(jsonData.getContent());
                data.setTabs(jsonData.getTabs());
                data.setFormType(jsonData.getFormType());

                returnValue.setStatus(Constants.Error.OK);
                returnValue.setMessage("Data Retrieved Successfully");
                returnValue.setData(data);
                logger.info(returnValue.getMessage());

            }
            else
            {


                DynamicFormModel data = new DynamicFormModel();
                data.setFormCode(formCode);
                returnValue.setStatus(Constants.Error.OK);
                returnValue.setMessage("Data Retrieved Successfully");
                returnValue.setData(data);
                logger.error(returnValue.getMessage());

            }

        }
        catch (UnknownError e){
            e.printStackTrace();
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Something went wrong");
            returnValue.setMessageDetail("Contact with Administrator");
            logger.error(e.getMessage());
        }
        return returnValue;
    }

    /**
     * Builds the JPA specification from the request and sorts by sortBy only when sortDirection is
     * exactly asc or desc; any other value leaves the result unsorted. There is no try/catch, so a
     * null sortDirection, currentPage or pageSize throws NullPointerException to the caller.
     */
    public RequestResponse getAllByFilter(SearchRequest searchRequestData) {

     RequestResponse returnValue =new RequestResponse();


        Specification<FormJson> filters = FormJsonSpecification.generateFilters(searchRequestData);

        Sort sort = null;

        if (searchRequestData.sortDirection.equals("asc")) {
            sort = Sort.by(searchRequestData.sortBy).ascending();
        } else if (searchRequestData.sortDirection.equals("desc")) {
            sort = Sort.by(searchRequestData.sortBy).descending();
        }


        Page<FormJson> page = null;
        if (sort == null) {
            // A requested page size of 0 becomes 10. PageRequest.of rejects a negative page index
            // and a page size below one, so a pageSize of -1 throws IllegalArgumentException.
            page = formJsonRepository.findAll(filters, PageRequest.of(
                    searchRequestData.getCurrentPage().intValue(),
                    (searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue())
            ));
        } else {
            page = formJsonRepository.findAll(filters, PageRequest.of(
                    searchRequestData.getCurrentPage().intValue(),
                    (searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()),
                    sort
            ));
        }



       SearchResponse responseData = new SearchResponse();

        // Reports 0 when the requested index exceeds the page count: index 7 with 3 pages gives 0.
        // An index equal to the count, such as 3 with 3 pages, is echoed unchanged.
        responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequestData.getCurrentPage().intValue());
        responseData.setPageSize(page.getSize());
        responseData.setTotalPages(page.getTotalPages());
        responseData.setTotalRecords(page.getTotalElements());
        responseData.setCurrentPageData(page.getContent());

        returnValue.setData(responseData);
        returnValue.setMessage("List of Filtered Data");

        logger.info(returnValue.getMessage());

        return  returnValue;
    }
    /**
     * Maps every registry row to a JsonFormModel holding id, name, menu and code; UUID and audit
     * fields are dropped. An empty table is reported as ERROR with no data rather than OK with an
     * empty list, so callers must read that status as meaning no forms exist.
     */
    public RequestResponse  getList() {

        RequestResponse returnValue =new RequestResponse();

         List<JsonFormModel> addValue = new ArrayList<>();
        try {
            // The cast works only if the repository's findAll returns a List; a ClassCastException
            // would be caught below and reported as ERROR.
            List<FormJson> formList = (List<FormJson>) formJsonRepository.findAll();


            if(!formList.isEmpty())
                {
                for(FormJson formJson : formList){
                    JsonFormModel data= new JsonFormModel();
                    data.setId(formJson.getId());
                    data.setFormName(formJson.getFormName());
                    data.setMenuName(formJson.getMenuName());
                    data.setFormCode(formJson.getFormCode());

                    addValue.add(data);

                }
                logger.info("list of file fetched successfully");
                returnValue.setStatus(Constants.Error.OK);
                returnValue.setMessage("list of records");
                returnValue.setData(addValue);
            }
            else
                {
                logger.info("Not any record exist on table formJson");
                returnValue.setStatus(Constants.Error.ERROR);
                returnValue.setMessage("empty list present");
            }
        }
        catch (Exception e){
            e.printStackTrace();
            logger.error("Error on getting file list:{}",e.getMessage());

            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Error on getting file list");
        }
        return returnValue;
    }

    /**
     * Writes the form definition to the file for formCode, replacing any previous one. The
     * argument, not data.getFormCode(), picks the file, and the code itself is not written into
     * it. Nothing checks that a registry row exists for the code. An IOException is logged and
     * rethrown, so the response is returned only on success. A null content list makes extractTabs
     * throw a NullPointerException, which is not caught.
     */
    public RequestResponse createJsonFile(String formCode, DynamicFormModel data) throws IOException {


        RequestResponse returnValue = new RequestResponse();

        File directory = new File(directoryPath);


        // The result of mkdirs is not checked; if the directory cannot be created, the later write
        // fails and its IOException is rethrown.
        directory.mkdirs();

        File file = resolveFormFile(formCode);

        String filePath = file.getPath();

        // If writing then fails, the form is left with no file and getFormData returns an empty
        // form for it. A failed delete is only logged, and writeValue then overwrites the file in
        // place.
        if (file.exists()) {
            if (file.delete()) {
                logger.info("Existing JSON file deleted successfully: " + filePath);
            } else {
                logger.error("Failed to delete existing JSON file: " + filePath);
            }
        }

        try {

            List<DynamicFormTabModel> tabs = extractTabs(data.getContent());

            // LinkedHashMap keeps the written key order: content, then formType, then tabs.
            Map<String, Object> jsonObject = new LinkedHashMap<>();
            jsonObject.put("content",data.getContent());
            jsonObject.put("formType",data.getFormType());

            // Tabs are only written when the form spans more than one tab
            if (tabs.size()>1) {
                jsonObject.put("tabs", tabs);
            }

            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.enable(SerializationFeature.INDENT_OUTPUT);
            objectMapper.writeValue(file, jsonObject);

            logger.info("JSON file created successfully at: " + filePath);
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("Form created successfully");
        } catch (IOException e) {
            logger.error("Error occurred while writing JSON file: " + e.getMessage());
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("failed to create form");

            throw e;
        }
        return returnValue;
    }


    /**
     * Returns one tab per distinct tabId and tabName pair, in first-seen order, and an empty list
     * for empty content. The key is built as text, so nulls become "null": fields with 1/Main,
     * 1/Main and 2/null give the tabs (1, Main) and (2, null). The same id under two names, such
     * as 1/Main and 1/Home, yields two tabs with id 1.
     */
    private List<DynamicFormTabModel> extractTabs(List<DynamicFormFieldModel> content) {
        List<DynamicFormTabModel> tabs = new ArrayList<>();
        Set<String> uniqueTabs = new HashSet<>();

        if (!content.isEmpty()) {
            for (DynamicFormFieldModel item : content) {
                Integer tabId = item.tabId;
                String tabName = item.tabName;

                String tabKey = tabId + ":" + tabName;

                if (!uniqueTabs.contains(tabKey)) {
                    DynamicFormTabModel tab = new DynamicFormTabModel();
                    tab.setId(tabId);
                    tab.setName(tabName);
                    tabs.add(tab);
                    uniqueTabs.add(tabKey);
                }
            }
        }
        return tabs;
    }
    /**
     * Appends .json to the code, resolves it against the absolute base and normalizes it so that
     * ".." segments collapse. Any result outside the base, or equal to it, throws
     * IllegalArgumentException. The code sales maps to sales.json inside the base, while
     * ../forms2/a normalizes to a sibling directory and is rejected, because Path.startsWith
     * compares whole name elements. A null code becomes null.json through string concatenation.
     */
    private static File resolveFormFile(String formCode) {
        Path base = Paths.get(directoryPath).toAbsolutePath().normalize();
        Path target = base.resolve(formCode + ".json").normalize();
        if (!target.startsWith(base) || target.equals(base)) {
            throw new IllegalArgumentException("Invalid form code: " + formCode);
        }
        return target.toFile();
    }

    /**
     * Moves the file only when the old file exists and the new name is free; otherwise nothing
     * happens and nothing is logged. For example, if B.json already exists, renaming A to B leaves
     * A.json in place. Both codes go through resolveFormFile, so an invalid code throws before any
     * file is touched.
     */
    private void renameJsonFile(String oldFormCode, String newFormCode) {
        File oldFile = resolveFormFile(oldFormCode);
        File newFile = resolveFormFile(newFormCode);

        String oldFilePath = oldFile.getPath();
        String newFilePath = newFile.getPath();

        if (oldFile.exists() && !newFile.exists()) {
            if (oldFile.renameTo(newFile)) {
                logger.info("File renamed successfully from {} to {}", oldFilePath, newFilePath);
            } else {
                logger.error("Failed to rename file from {} to {}", oldFilePath, newFilePath);
            }
        }
    }



}
