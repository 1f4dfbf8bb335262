/*
 * Imports campaign lead lists from uploaded CSV files, pages and updates the stored lead rows, and
 * builds the data an agent's screen shows when a call connects. An upload runs through
 * handleFileUpload, readCsv and validateCsvHeader and drops numbers the campaign already holds.
 * Then, in one transaction, it saves a LeadMaster, a copy of the file, and an UploadLeadData plus
 * a DialOut for each new row. getDataOnCall picks a branch from the call type, the newest member
 * row for the number and the agent's default queue. Each branch resolves the queue's URL through
 * validateUrl and may load a JSON form. The only fields are injected repositories and static
 * paths.
 */
package com.welrozo.service.coralApps.callcenter.leadUpload.service;

import com.welrozo.db.coralapps.callcenter.entity.Campaign;
import com.welrozo.db.coralapps.callcenter.entity.Customers;
import com.welrozo.db.coralapps.callcenter.entity.DialOut;
import com.welrozo.db.coralapps.callcenter.entity.LeadMaster;
import com.welrozo.db.coralapps.callcenter.entity.Queue;
import com.welrozo.db.coralapps.callcenter.entity.UploadLeadData;
import com.welrozo.db.coralapps.callcenter.repository.CampaignRepository;
import com.welrozo.db.coralapps.callcenter.repository.CustomerRepository;
import com.welrozo.db.coralapps.callcenter.repository.DialOutRepository;
import com.welrozo.db.coralapps.callcenter.repository.LeadMasterRepository;
import com.welrozo.db.coralapps.callcenter.repository.QueueRepository;
import com.welrozo.db.coralapps.callcenter.repository.UploadLeadDataRepository;
import com.welrozo.db.coralapps.callcenter.specification.UploadLeadDataSpecification;
import com.welrozo.db.coralapps.main.entity.Agent;
import com.welrozo.db.coralapps.main.entity.Member;
import com.welrozo.db.coralapps.main.repository.AgentRepository;
import com.welrozo.db.coralapps.main.repository.MemberRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.HttpUtils;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.coralApps.callcenter.disposition.model.PopUpInfoDetailsModel;
import com.welrozo.service.coralApps.callcenter.disposition.service.DispositionService;
import com.welrozo.service.coralApps.callcenter.dynamicPopUpData.model.InboundOutboundCallModel;
import com.welrozo.service.coralApps.callcenter.leadUpload.model.PopUpRequestModel;
import com.welrozo.service.coralApps.callcenter.leadUpload.model.PopUpReturnModel;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.Principal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.util.StringUtils;
import org.springframework.web.multipart.MultipartFile;

/**
 * A singleton Spring bean. Its fields are the injected repositories and static path strings, and
 * no shown method writes to them, so concurrent uploads and pop-up requests share nothing mutable
 * through this class. The rollback in handleFileUpload depends on the call arriving through the
 * Spring proxy. That happens when another bean calls the method, not when this class calls itself.
 */
@Service
public class LeadUploadService {

	/**
	 * One logger serves every method. Messages carry the response text, and several upload error
	 * paths also pass the exception so that its stack trace is recorded.
	 */
	private static final Logger logger = LogManager.getLogger(LeadUploadService.class);
	private static String outBoundFilePath="/etc/welrozo/forms/outboundform.json";

	private static String inBoundFilePath="/etc/welrozo/forms/inboundform.json";

	/**
	 * Queue form names are appended straight onto this prefix, so it must keep its trailing slash.
	 * For example, form "sales" resolves to /etc/welrozo/forms/sales.json.
	 */
	private static String selectedQueueFormPath="/etc/welrozo/forms/";

	/**
	 * Holds one row per uploaded lead. handleFileUpload writes rows and reads them by referId for
	 * the duplicate check. getAllByFilter pages them, updateAnswerCall sets their answer flag, and
	 * getDataOnCall loads one by the lead id parsed from a caller-id name.
	 */
	@Autowired
	UploadLeadDataRepository uploadLeadDataRepository;

	/**
	 * Read only by getDataOnCall. It takes the most recently joined member row for the calling
	 * number, and that row's caller-id name decides whether the pop-up is inbound or tied to an
	 * uploaded lead.
	 */
	@Autowired
	MemberRepository memberRepository;

	@Autowired
	DispositionService dispositionService;

	/**
	 * Used only by the lead branch of getDataOnCall, to load the campaign whose id is parsed from
	 * the caller-id name. That campaign's queue id then selects the queue whose URL and form are
	 * shown.
	 */
	@Autowired
	CampaignRepository campaignRepository;

	/**
	 * Queues are looked up by system name on the manual dial, inbound and default-queue paths, and
	 * by numeric id on the campaign path. Each queue supplies a disposition URL template and an
	 * optional form name.
	 */
	@Autowired
	QueueRepository queueRepository;

	/**
	 * Customer rows are found by a key derived from the phone number through
	 * HttpUtils.searchPhoneNumber. When none matches, getDataOnCall inserts a row holding the
	 * phone number and reads it back with the same derived key.
	 */
	@Autowired
	CustomerRepository customerRepository;

	/**
	 * Holds one LeadMaster row per upload, carrying campaign, uploader, file name, stored path and
	 * the upload's UUID. Its generated id becomes the referId of every lead row from that upload,
	 * which is how the duplicate check finds the numbers a campaign already holds.
	 */
	@Autowired
	LeadMasterRepository leadMasterRepository;

	/**
	 * Agents are found by the authenticated principal's name. Only their default queue is read,
	 * for the manual dial path and the no-member fallback of getDataOnCall.
	 */
	@Autowired
	AgentRepository agentRepository;

	/**
	 * Each new lead row gets exactly one dial-out row, which points at the lead by its generated
	 * id and carries the campaign id passed to the upload.
	 */
	@Autowired
	DialOutRepository dialOutRepository;

    /**
     * The only precondition getDataOnCall checks before any lookup. hasLength counts whitespace,
     * so a number made only of spaces passes here and becomes an empty string after the trim used
     * for the member lookup.
     */
    private boolean isValidDataForPopUp(PopUpRequestModel data) {
        return StringUtils.hasLength(data.getPhoneNumber());
    }

    //Update answer call
    public RequestResponse updateAnswerCall(Long id){
        // Marks one lead row as answered by primary key: load, set the flag, save. The method is
        // not transactional itself, so the save commits through the repository's own transaction.
        // An unknown id returns RECORDS_NOT_FOUND. Any exception, including the one findById
        // raises for a null id, returns ERROR, and only the fixed message is logged.
        RequestResponse returnValue = new RequestResponse();
        String message = "";
        try{
            Optional<UploadLeadData> data = uploadLeadDataRepository.findById(id);
            if(data.isPresent()){
                UploadLeadData records = data.get();
                // Setting the flag is idempotent: answering a lead that is already answered saves
                // the same value again and still reports OK.
                records.setAnswer(true);
                uploadLeadDataRepository.save(records);
                returnValue.setStatus(Constants.Error.OK);
                message = "upload lead data updated successfully";
                returnValue.setMessage(message);
                logger.info(returnValue.getMessage());
            }else {
                returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
                message = "record not found for updating upload lead data";
                returnValue.setMessage(message);
                logger.error(returnValue.getMessage());
            }
        }catch (Exception e){
            returnValue.setStatus(Constants.Error.ERROR);
            message = "Error while updating upload lead data";
            returnValue.setMessage(message);
            logger.error(returnValue.getMessage());
        }

        return returnValue;
    }
    /**
     * Parses the whole upload into memory. withFirstRecordAsHeader consumes the first line as
     * column names, so the returned list holds data rows only, and a file with just a header line
     * yields an empty list. No charset is given, so bytes are decoded with the platform default.
     * Header names are kept exactly as written, and a parse failure propagates to the caller as an
     * exception.
     */
    public List<CSVRecord> readCsv(MultipartFile file) throws Exception{
        BufferedReader reader = new BufferedReader(new InputStreamReader(file.getInputStream()));
        CSVParser csvParser = new CSVParser(reader,CSVFormat.DEFAULT.withFirstRecordAsHeader());
        return csvParser.getRecords();
    }

    //get all data by filter(search)
    public RequestResponse getAllByFilter(SearchRequest searchRequestData){
        // Builds a paged, optionally sorted query from one search request.
        // UploadLeadDataSpecification turns the request's filters into a JPA Specification, and
        // the page index, page size and sort fields shape the PageRequest handed to the
        // repository.
        RequestResponse returnValue = new RequestResponse();
        // All filters combine into one Specification. What each filter matches is decided inside
        // the specification class, not here.
        Specification<UploadLeadData> filters = UploadLeadDataSpecification.generateFilters(searchRequestData);
        Sort sort = null;
        // Only the exact lower-case strings 'asc' and 'desc' pick a direction. 'ASC' or any other
        // value leaves sort null, and the page comes back in whatever order the database returns.
        // A null or empty sortBy falls back to the id field, so 'desc' with no sortBy sorts by id
        // descending.
        if(searchRequestData.getSortDirection().equals("asc")){
            sort = Sort.by((searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("")) ? "id" : searchRequestData.getSortBy()).ascending();
        }else if(searchRequestData.getSortDirection().equals("desc")){
            sort = Sort.by((searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("")) ? "id" : searchRequestData.getSortBy()).descending();
        }

        Page<UploadLeadData> page = null;
        // Page indexes are zero-based. A page size of zero is replaced by 10, so currentPage 2
        // with pageSize 0 asks for rows 20 to 29 of the filtered set. A negative index or size is
        // rejected by PageRequest.of with an IllegalArgumentException, which propagates to the
        // caller.
        if(sort == null) {
            page = uploadLeadDataRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),(searchRequestData.getPageSize().intValue() == 0 ? 10:searchRequestData.getPageSize().intValue())));
        }else{
            // Same request as the unsorted branch, with the sort attached; the size rule of 0
            // becoming 10 applies here too.
            page = uploadLeadDataRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),(searchRequestData.getPageSize().intValue() == 0 ? 10:searchRequestData.getPageSize().intValue()), sort));
        }

        SearchResponse responseData = new SearchResponse();
        // The requested index is echoed back unless it is greater than the total page count, in
        // which case 0 is reported. With 5 pages, a request for page 7 is reported as page 0.
        responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequestData.getCurrentPage().intValue());
        // getSize is the size that was requested, after the 0-to-10 default, not the number of
        // rows on this page. The last page can hold fewer rows.
        responseData.setPageSize(page.getSize());
        responseData.setTotalPages(page.getTotalPages());
        // Counts every row that matches the filters across all pages, not just this page.
        responseData.setTotalRecords(page.getTotalElements());
        responseData.setCurrentPageData(page.getContent());

        returnValue.setData(responseData);
        // No status is set on this path, so the caller receives whatever status RequestResponse
        // starts with, together with the page data.
        returnValue.setMessage("List of Filtered Data");

        logger.info(returnValue.getMessage());
        return returnValue;
    }

    //validate dispositionUrl, putting the phone number in place of "#cli"
    public  String validateUrl(String dispositionUrl,String phoneNumber){
        // Turns a queue's disposition URL template into one for this call. String.replace swaps
        // every '#cli', so 'form?num=#cli&back=#cli' with number 555 becomes
        // 'form?num=555&back=555'. A null or empty template returns an empty string, and a
        // template without the placeholder comes back unchanged. A null phone number with the
        // placeholder present throws from replace.
        logger.info("disposition url from table:{}",dispositionUrl);
        if(StringUtils.hasLength(dispositionUrl)){
            if(dispositionUrl.contains("#cli")){
                dispositionUrl = dispositionUrl.replace("#cli",phoneNumber);
                logger.info("validate dispositionUrl is:{}",dispositionUrl);
                return dispositionUrl;
            }else{
                return dispositionUrl !=null ? dispositionUrl:"";
            }
        }else{
            // Callers always get a non-null string from this method, so they can set it on the
            // result without checking.
            return "";
        }

    }

    /**
     * The whole upload runs in the coralAppsTransactionManager transaction. Spring commits it
     * unless an unchecked exception leaves the method or the final catch marks it rollback-only;
     * every path here returns normally.
     */
    @Transactional(value = "coralAppsTransactionManager")
    public RequestResponse handleFileUpload(MultipartFile file,Principal principal,Long campaignId) {
        // Counters and the upload UUID. The same UUID prefixes the stored file name, goes into
        // LeadMaster's uniqueLeadUpload and is written into every lead row's uuid, so it ties all
        // records of one upload together.
        RequestResponse returnValue = new RequestResponse();
        // Becomes the number of CSV rows whose phone number the campaign already holds, and is
        // reported in the success message.
        Integer duplicateLead=0;
        Integer totalLead=0 ;
        String id = UUID.randomUUID().toString();
  
        // Files are stored under a fixed base directory, not one taken from the request. The
        // client controls only the final file name, which is checked below.
        String baseUploadPath = "/var/lib/welrozo";
        
        LocalDateTime time = LocalDateTime.now();
        // The yyyy/MM/dd pattern yields three nested directories, for year, month and day, so each
        // day's uploads land in their own folder. time is captured once and reused as the creation
        // timestamp of the master row and of every lead row.
        String dateComponent = time.format(DateTimeFormatter.ofPattern("yyyy/MM/dd"));
        String pathToUpload = baseUploadPath + "/" + dateComponent;
        Path uploadPath = Paths.get(pathToUpload);
        // Declared outside the try so that the final catch can find the stored file and delete it
        // when a later row fails.
        LeadMaster savedLeadMaster = null;
     try
     {
        // The UUID is joined to the original name with no separator, giving names like
        // '<uuid>leads.csv'. This prefix keeps two uploads with the same name on one day from
        // overwriting each other. A null original name concatenates as the text 'null', which
        // fails the .csv check and is rejected.
        String filenameWithPath = id+file.getOriginalFilename();
        String originalFilename = file.getOriginalFilename();

        // The extension test is case-sensitive. It sees the prefixed name, whose ending equals the
        // original's, so 'leads.CSV' is rejected and 'leads.csv' accepted. Only the name is
        // checked here; the content is checked by parsing below.
        if (file == null || !filenameWithPath.endsWith(".csv")) {
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Invalid file format. Only .csv files are allowed.");
            returnValue.setMessageDetail("Empty file or Invalid file selected");
            logger.error(returnValue.getMessageDetail());

            return returnValue;
        }
        // Reject file names that would escape the upload directory
        if (!uploadPath.resolve(filenameWithPath.trim()).normalize().startsWith(uploadPath.normalize())) {
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Invalid file name");
            returnValue.setMessageDetail("Empty file or Invalid file selected");
            logger.error(returnValue.getMessageDetail());
            return returnValue;
        }
         // The CSV is parsed before any directory is created or any row saved. A malformed file
         // therefore throws into the final catch with nothing yet written, and that catch still
         // marks the transaction rollback-only.
         List<CSVRecord> records = readCsv(file);
         // Empty means no data rows. A header-only file lands here, and so does a file with no
         // lines at all.
         if(records.isEmpty()) {
             returnValue.setStatus(Constants.Error.ERROR);
             returnValue.setMessage("Empty File");
             returnValue.setMessageDetail("The uploaded CSV file is empty");
             return returnValue;
         }
        // The day directory is created on demand, and only after the CSV has proved non-empty.
        // createDirectories also creates missing year and month levels and does not fail if the
        // directory already exists by the time it runs.
        if (!Files.exists(uploadPath)) {
            try {
				Files.createDirectories(uploadPath);
			} catch (Exception e) {
				// Nothing has been saved yet, so returning without marking a rollback leaves the
				// database as it was.
				returnValue.setStatus(Constants.Error.ERROR);
		             returnValue.setMessage("Not Found ");
		             returnValue.setMessageDetail("path not exist for uploading the file");
		             logger.error(returnValue.getMessageDetail(),e);
		             return returnValue;
			}
        }
        // readCsv already consumed the header line, so this is the first data row. Its toMap keys
        // are the header's column names, which is what validateCsvHeader compares, so the check
        // still inspects the header.
        CSVRecord header = records.get(0);
        RequestResponse validationResponse = validateCsvHeader(header);
        // Only an ERROR status stops the upload, and validateCsvHeader's success path sets no
        // status. Its failure path supplies a message but no detail, so the detail is copied
        // across exactly as it stands.
        if (validationResponse.getStatus().equals(Constants.Error.ERROR)) {
            returnValue.setStatus(validationResponse.getStatus());
            returnValue.setMessage(validationResponse.getMessage());
            returnValue.setMessageDetail(validationResponse.getMessageDetail());
            return returnValue;
        }

        List<String> phoneNumbers = new ArrayList<>();
        // Read uploaded phone numbers from the CSV
        for (CSVRecord row : records) {
            // Collects every row's phone number in file order, repeats included. A file with no
            // phoneNumber column leaves this list empty, so the upload stops below with 'All leads
            // are duplicate' before any row is saved.
            if (row.isMapped("phoneNumber")) {
                phoneNumbers.add(row.get("phoneNumber"));
            } 
        }
     
     // Collect phone numbers already uploaded for this campaign
        List<String> existingPhoneNumbers = new ArrayList<>();
        // Duplicates are judged per campaign. Only lead rows whose referId points at one of this
        // campaign's LeadMaster rows count, so a number already held by another campaign is
        // accepted again. One query runs for each earlier upload of the campaign.
        List<LeadMaster> leadMasterList = leadMasterRepository.findByCampaignId(campaignId);
        if(!leadMasterList.isEmpty()) {
        	for (LeadMaster leadData : leadMasterList) {
        		List<UploadLeadData> uploadLeadDataList = uploadLeadDataRepository.findByReferId(leadData.getId().longValue());
        		if(!uploadLeadDataList.isEmpty()) {
        			for (UploadLeadData phone : uploadLeadDataList) {
        				// Stored numbers are compared as exact strings, so '98765 43210' and
        				// '9876543210' count as different numbers here.
        				existingPhoneNumbers.add(phone.getPhoneNumber());
				}
        		}
        		
			}
        }
        
        // Find non-duplicate phone numbers
        List<String> newPhoneNumbers = phoneNumbers.stream()
                .filter(phoneNumber -> !existingPhoneNumbers.contains(phoneNumber))
                .collect(Collectors.toList());
        // Worked case: file numbers [A, B, A] with B already stored give new numbers [A, A].
        // Repeats inside the file are not merged, so both A rows are inserted below and
        // duplicateLead becomes 3 - 2 = 1. When every number is already stored, the upload stops
        // here before anything is written.
        if(newPhoneNumbers.isEmpty()) {
        	returnValue.setStatus(Constants.Error.ERROR);
        	returnValue.setMessage("All leads are duplicate");
            logger.error(returnValue.getMessage());
            return returnValue;
        }else {
        // The difference counts rows, not distinct numbers. For file rows [B, B, C] with B stored,
        // the new list is [C] and duplicateLead is 3 - 1 = 2.
        duplicateLead=(phoneNumbers.size() - newPhoneNumbers.size());
        totalLead=newPhoneNumbers.size();
        }
	// A second stream is opened for the copy because readCsv consumed the first.
	// try-with-resources closes it, and an IOException from opening or copying is handled by the
	// catch that follows, not by the method's final catch.
	try(InputStream inputStream = file.getInputStream()) {
   
          // One LeadMaster per upload records who uploaded which file to which campaign and when.
          // Its generated id is what every lead row of the upload points at.
          LeadMaster leadMaster=new LeadMaster();
          String filenameWithtimeId = time+id+originalFilename;
          leadMaster.setCampaignId(campaignId);
          // An authenticated principal is required. A null principal throws here and reaches the
          // final catch, which marks the transaction rollback-only.
          leadMaster.setRecordCreatedBy(principal.getName());
          leadMaster.setRecordCreatedOn(time);
          // The original, unprefixed name is kept for display, while the filepath holds the
          // UUID-prefixed name of the stored copy.
          leadMaster.setFilename(originalFilename);
          // Storing the UUID here links the master row to its lead rows, whose uuid field is set
          // to the same value.
          leadMaster.setUniqueLeadUpload(id);
          // The stored path is the dated directory plus the UUID-prefixed name, the same name used
          // for the copy below.
          leadMaster.setFilepath(pathToUpload+"/"+filenameWithPath);
           // save returns the managed entity with its generated id. The reassignment matters
           // because that id is read from this instance for every lead row.
           leadMaster  =leadMasterRepository.save(leadMaster);
          // Recorded for the final catch, which deletes the stored file only once a master row
          // exists.
          savedLeadMaster = leadMaster;
          // Save the file
          Path filePath = uploadPath.resolve(filenameWithPath.trim()); 
          // REPLACE_EXISTING overwrites a file of the same name. With the UUID prefix, that
          // happens only when both the UUID and the original name repeat.
          Files.copy(inputStream, filePath, StandardCopyOption.REPLACE_EXISTING);
          // This interim OK is replaced by the final success message, or by an error if a row
          // fails.
          returnValue.setStatus(Constants.Error.OK);
          returnValue.setMessage("CSV file uploaded successfully");
	} catch (IOException e) {
		  // This error return does not mark the transaction rollback-only and goes through the
		  // same normal return as the success path.
		  returnValue.setStatus(Constants.Error.ERROR);
          returnValue.setMessage("Not Found ");
          returnValue.setMessageDetail("Path does not exist for uploading the file");
          logger.error(returnValue.getMessageDetail(),e);
          return returnValue;
	}
	
	   
        // A second timestamp, taken after the copy, stamps every dial-out row of the upload. It is
        // slightly later than time, which stamps the master and lead rows.
        LocalDateTime currentDateTime = LocalDateTime.now();

        // Walks all rows again, duplicates included, and inserts only the rows whose number is in
        // the new list. The check is by number, so every row carrying a new number is inserted,
        // repeats too.
        for (int i = 0; i < records.size(); i++) {
            CSVRecord row = records.get(i);
            // Unlike the first pass, this get is unguarded. A file without a phoneNumber column
            // fails here, is caught below as "Unknown Error", and the transaction is rolled
            // back.
            String phoneNumber = row.get("phoneNumber");

            // List.contains scans the whole list for each row, so this loop makes about rows times
            // new-number comparisons.
            if (newPhoneNumbers.contains(phoneNumber)) {
                UploadLeadData data = new UploadLeadData();
                // Text columns follow one pattern. A column absent from the header gives null,
                // while a present column with an empty cell gives the empty string from Commons
                // CSV.
                data.setCity(row.isMapped("city") ? row.get("city") : null);
                data.setAccountNo(row.isMapped("accountNo") ? row.get("accountNo") : null);
                data.setAccountPoints(row.isMapped("accountPoints") ? row.get("accountPoints") : null);
                data.setAddress(row.isMapped("address") ? row.get("address") : null);
                // Numeric columns parse the cell. get on a mapped column returns a string, so the
                // null check lets empty cells through to the parser. An empty or non-numeric cell
                // such as '98-76' throws NumberFormatException, the final catch rolls back the
                // whole upload, and no row of the file is kept.
                data.setAlternateContactNumber1((row.isMapped("alternateContactNumber1") && row.get("alternateContactNumber1") != null)? Long.parseLong(row.get("alternateContactNumber1")): null);
                data.setAlternateContactNumber2((row.isMapped("alternateContactNumber2") && row.get("alternateContactNumber2") != null)? Long.parseLong(row.get("alternateContactNumber2")): null);
                data.setAlternateNo(row.isMapped("alternateNo") ? row.get("alternateNo") : null);
                data.setAmount(row.isMapped("amount") ? row.get("amount") : null);
                // Boolean.parseBoolean is true only for 'true' in any letter case. 'yes', '1', an
                // empty cell or a missing column all give false, never null.
                data.setAnswer(Boolean.parseBoolean(row.isMapped("answer") ? row.get("answer") : null));
                data.setAssignedAgent(row.isMapped("assignedAgent") ? row.get("assignedAgent") : null);
                // birthDate is kept as raw text without parsing, unlike dob, which goes through
                // parseDate.
                data.setBirthDate(row.isMapped("birthDate") ? row.get("birthDate") : null);
                data.setBranchCode(row.isMapped("branchCode") ? row.get("branchCode") : null);
                data.setComplaint(row.isMapped("complaint") ? row.get("complaint") : null);
                // createdBy must be a whole number that fits a long whenever the column is
                // present; the numeric rule above applies.
                data.setCreatedBy(row.isMapped("createdBy")&&row.get("createdBy") != null ? Long.parseLong(row.get("createdBy")) : null);
                // Date-time columns are parsed strictly with getDateTimeFormatter: a four-digit
                // year, a two-digit month and day, a space, then 24-hour time with seconds. A 'T'
                // separator, missing seconds or an empty cell throws DateTimeParseException and
                // rolls back the upload. The custom date columns below fall back to null instead.
                data.setCreatedOn(row.isMapped("createdOn") ? LocalDateTime.parse(row.get("createdOn"), getDateTimeFormatter()) : null);
                // The sixty text custom fields, C01 to C60, are copied verbatim, each null when
                // its column is absent.
                data.setCustomFldC01(row.isMapped("customFldC01") ? row.get("customFldC01") : null);
                data.setCustomFldC02(row.isMapped("customFldC02") ? row.get("customFldC02") : null);
                data.setCustomFldC03(row.isMapped("customFldC03") ? row.get("customFldC03") : null);
                data.setCustomFldC04(row.isMapped("customFldC04") ? row.get("customFldC04") : null);
                data.setCustomFldC05(row.isMapped("customFldC05") ? row.get("customFldC05") : null);
                data.setCustomFldC06(row.isMapped("customFldC06") ? row.get("customFldC06") : null);
                data.setCustomFldC07(row.isMapped("customFldC07") ? row.get("customFldC07") : null);
                data.setCustomFldC08(row.isMapped("customFldC08") ? row.get("customFldC08") : null);
                data.setCustomFldC09(row.isMapped("customFldC09") ? row.get("customFldC09") : null);
                data.setCustomFldC10(row.isMapped("customFldC10") ? row.get("customFldC10") : null);
                data.setCustomFldC11(row.isMapped("customFldC11") ? row.get("customFldC11") : null);
                data.setCustomFldC12(row.isMapped("customFldC12") ? row.get("customFldC12") : null);
                data.setCustomFldC13(row.isMapped("customFldC13") ? row.get("customFldC13") : null);
                data.setCustomFldC14(row.isMapped("customFldC14") ? row.get("customFldC14") : null);
                data.setCustomFldC15(row.isMapped("customFldC15") ? row.get("customFldC15") : null);
                data.setCustomFldC16(row.isMapped("customFldC16") ? row.get("customFldC16") : null);
                data.setCustomFldC17(row.isMapped("customFldC17") ? row.get("customFldC17") : null);
                data.setCustomFldC18(row.isMapped("customFldC18") ? row.get("customFldC18") : null);
                data.setCustomFldC19(row.isMapped("customFldC19") ? row.get("customFldC19") : null);
                data.setCustomFldC20(row.isMapped("customFldC20") ? row.get("customFldC20") : null);
                data.setCustomFldC21(row.isMapped("customFldC21") ? row.get("customFldC21") : null);
                data.setCustomFldC22(row.isMapped("customFldC22") ? row.get("customFldC22") : null);
                data.setCustomFldC23(row.isMapped("customFldC23") ? row.get("customFldC23") : null);
                data.setCustomFldC24(row.isMapped("customFldC24") ? row.get("customFldC24") : null);
                data.setCustomFldC25(row.isMapped("customFldC25") ? row.get("customFldC25") : null);
                data.setCustomFldC26(row.isMapped("customFldC26") ? row.get("customFldC26") : null);
                data.setCustomFldC27(row.isMapped("customFldC27") ? row.get("customFldC27") : null);
                data.setCustomFldC28(row.isMapped("customFldC28") ? row.get("customFldC28") : null);
                data.setCustomFldC29(row.isMapped("customFldC29") ? row.get("customFldC29") : null);
                data.setCustomFldC30(row.isMapped("customFldC30") ? row.get("customFldC30") : null);
                data.setCustomFldC31(row.isMapped("customFldC31") ? row.get("customFldC31") : null);
                data.setCustomFldC32(row.isMapped("customFldC32") ? row.get("customFldC32") : null);
                data.setCustomFldC33(row.isMapped("customFldC33") ? row.get("customFldC33") : null);
                data.setCustomFldC34(row.isMapped("customFldC34") ? row.get("customFldC34") : null);
                data.setCustomFldC35(row.isMapped("customFldC35") ? row.get("customFldC35") : null);
                data.setCustomFldC36(row.isMapped("customFldC36") ? row.get("customFldC36") : null);
                data.setCustomFldC37(row.isMapped("customFldC37") ? row.get("customFldC37") : null);
                data.setCustomFldC38(row.isMapped("customFldC38") ? row.get("customFldC38") : null);
                data.setCustomFldC39(row.isMapped("customFldC39") ? row.get("customFldC39") : null);
                data.setCustomFldC40(row.isMapped("customFldC40") ? row.get("customFldC40") : null);
                data.setCustomFldC41(row.isMapped("customFldC41") ? row.get("customFldC41") : null);
                data.setCustomFldC42(row.isMapped("customFldC42") ? row.get("customFldC42") : null);
                data.setCustomFldC43(row.isMapped("customFldC43") ? row.get("customFldC43") : null);
                data.setCustomFldC44(row.isMapped("customFldC44") ? row.get("customFldC44") : null);
                data.setCustomFldC45(row.isMapped("customFldC45") ? row.get("customFldC45") : null);
                data.setCustomFldC46(row.isMapped("customFldC46") ? row.get("customFldC46") : null);
                data.setCustomFldC47(row.isMapped("customFldC47") ? row.get("customFldC47") : null);
                data.setCustomFldC48(row.isMapped("customFldC48") ? row.get("customFldC48") : null);
                data.setCustomFldC49(row.isMapped("customFldC49") ? row.get("customFldC49") : null);
                data.setCustomFldC50(row.isMapped("customFldC50") ? row.get("customFldC50") : null);
                data.setCustomFldC51(row.isMapped("customFldC51") ? row.get("customFldC51") : null);
                data.setCustomFldC52(row.isMapped("customFldC52") ? row.get("customFldC52") : null);
                data.setCustomFldC53(row.isMapped("customFldC53") ? row.get("customFldC53") : null);
                data.setCustomFldC54(row.isMapped("customFldC54") ? row.get("customFldC54") : null);
                data.setCustomFldC55(row.isMapped("customFldC55") ? row.get("customFldC55") : null);
                data.setCustomFldC56(row.isMapped("customFldC56") ? row.get("customFldC56") : null);
                data.setCustomFldC57(row.isMapped("customFldC57") ? row.get("customFldC57") : null);
                data.setCustomFldC58(row.isMapped("customFldC58") ? row.get("customFldC58") : null);
                data.setCustomFldC59(row.isMapped("customFldC59") ? row.get("customFldC59") : null);
                data.setCustomFldC60(row.isMapped("customFldC60") ? row.get("customFldC60") : null);
                // Custom date fields go through parseDate, so a blank or badly formatted cell
                // becomes null instead of failing the upload. A day-month-year value, for example,
                // is dropped apart from a printed stack trace.
                data.setCustomFldD01(row.isMapped("customFldD01") ? parseDate(row.get("customFldD01")) : null);
                data.setCustomFldD02(row.isMapped("customFldD02") ? parseDate(row.get("customFldD02")) : null);
                data.setCustomFldD03(row.isMapped("customFldD03") ? parseDate(row.get("customFldD03")) : null);
                data.setCustomFldD04(row.isMapped("customFldD04") ? parseDate(row.get("customFldD04")) : null);
                data.setCustomFldD05(row.isMapped("customFldD05") ? parseDate(row.get("customFldD05")) : null);
                data.setCustomFldD06(row.isMapped("customFldD06") ? parseDate(row.get("customFldD06")) : null);
                data.setCustomFldD07(row.isMapped("customFldD07") ? parseDate(row.get("customFldD07")) : null);
                data.setCustomFldD08(row.isMapped("customFldD08") ? parseDate(row.get("customFldD08")) : null);
                data.setCustomFldD09(row.isMapped("customFldD09") ? parseDate(row.get("customFldD09")) : null);
                data.setCustomFldD10(row.isMapped("customFldD10") ? parseDate(row.get("customFldD10")) : null);
                data.setCustomFldD11(row.isMapped("customFldD11") ? parseDate(row.get("customFldD11")) : null);
                data.setCustomFldD12(row.isMapped("customFldD12") ? parseDate(row.get("customFldD12")) : null);
                data.setCustomFldD13(row.isMapped("customFldD13") ? parseDate(row.get("customFldD13")) : null);
                data.setCustomFldD14(row.isMapped("customFldD14") ? parseDate(row.get("customFldD14")) : null);
                data.setCustomFldD15(row.isMapped("customFldD15") ? parseDate(row.get("customFldD15")) : null);
                data.setCustomFldD16(row.isMapped("customFldD16") ? parseDate(row.get("customFldD16")) : null);
                data.setCustomFldD17(row.isMapped("customFldD17") ? parseDate(row.get("customFldD17")) : null);
                data.setCustomFldD18(row.isMapped("customFldD18") ? parseDate(row.get("customFldD18")) : null);
                data.setCustomFldD19(row.isMapped("customFldD19") ? parseDate(row.get("customFldD19")) : null);
                data.setCustomFldD20(row.isMapped("customFldD20") ? parseDate(row.get("customFldD20")) : null);
                // Custom numeric fields parse as double. An empty cell throws and rolls back the
                // whole upload, and so does a comma decimal such as '1,5'.
                data.setCustomFldN01((row.isMapped("customFldN01")&&row.get("customFldN01") != null) ? Double.parseDouble(row.get("customFldN01")) : null);
                data.setCustomFldN02((row.isMapped("customFldN02")&&row.get("customFldN02") != null) ? Double.parseDouble(row.get("customFldN02")) : null);
                data.setCustomFldN03((row.isMapped("customFldN03")&&row.get("customFldN03") != null) ? Double.parseDouble(row.get("customFldN03")) : null);
                data.setCustomFldN04((row.isMapped("customFldN04")&&row.get("customFldN04") != null) ? Double.parseDouble(row.get("customFldN04")) : null);
                data.setCustomFldN05((row.isMapped("customFldN05")&&row.get("customFldN05") != null) ? Double.parseDouble(row.get("customFldN05")) : null);
                data.setCustomFldN06((row.isMapped("customFldN06")&&row.get("customFldN06") != null) ? Double.parseDouble(row.get("customFldN06")) : null);
                data.setCustomFldN07((row.isMapped("customFldN07")&&row.get("customFldN07") != null) ? Double.parseDouble(row.get("customFldN07")) : null);
                data.setCustomFldN08((row.isMapped("customFldN08")&&row.get("customFldN08") != null) ? Double.parseDouble(row.get("customFldN08")) : null);
                data.setCustomFldN09((row.isMapped("customFldN09")&&row.get("customFldN09") != null) ? Double.parseDouble(row.get("customFldN09")) : null);
                data.setCustomFldN10((row.isMapped("customFldN10")&&row.get("customFldN10") != null) ? Double.parseDouble(row.get("customFldN10")) : null);
                data.setCustomFldN11((row.isMapped("customFldN11")&&row.get("customFldN11") != null) ? Double.parseDouble(row.get("customFldN11")) : null);
                data.setCustomFldN12((row.isMapped("customFldN12")&&row.get("customFldN12") != null) ? Double.parseDouble(row.get("customFldN12")) : null);
                data.setCustomFldN13((row.isMapped("customFldN13")&&row.get("customFldN13") != null) ? Double.parseDouble(row.get("customFldN13")) : null);
                data.setCustomFldN14((row.isMapped("customFldN14")&&row.get("customFldN14") != null) ? Double.parseDouble(row.get("customFldN14")) : null);
                data.setCustomFldN15((row.isMapped("customFldN15")&&row.get("customFldN15") != null) ? Double.parseDouble(row.get("customFldN15")) : null);
                data.setCustomFldN16((row.isMapped("customFldN16")&&row.get("customFldN16") != null) ? Double.parseDouble(row.get("customFldN16")) : null);
                data.setCustomFldN17((row.isMapped("customFldN17")&&row.get("customFldN17") != null) ? Double.parseDouble(row.get("customFldN17")) : null);
                data.setCustomFldN18((row.isMapped("customFldN18")&&row.get("customFldN18") != null) ? Double.parseDouble(row.get("customFldN18")) : null);
                data.setCustomFldN19((row.isMapped("customFldN19")&&row.get("customFldN19") != null) ? Double.parseDouble(row.get("customFldN19")) : null);
                data.setCustomFldN20((row.isMapped("customFldN20")&&row.get("customFldN20") != null) ? Double.parseDouble(row.get("customFldN20")) : null);
                
                
                // The remaining text columns are copied like the custom ones. validateCsvHeader
                // guarantees that no column outside its list reaches this point.
                data.setCustomerRelation(row.isMapped("customerRelation") ? row.get("customerRelation") : null);
                data.setCustomerStatus(row.isMapped("customerStatus") ? row.get("customerStatus") : null);
                data.setDataUploadSource(row.isMapped("dataUploadSource") ? row.get("dataUploadSource") : null);
                data.setDataUploadedBy(row.isMapped("dataUploadedBy") ? row.get("dataUploadedBy") : null);
                data.setDepartment(row.isMapped("department") ? row.get("department") : null);
                data.setDescription(row.isMapped("description") ? row.get("description") : null);
                // dispose is parsed the same way as answer: only a case-insensitive 'true' sets
                // it.
                data.setDispose(Boolean.parseBoolean(row.isMapped("dispose") ? row.get("dispose") : null));
                // dob is a real date, parsed from yyyy-MM-dd by parseDate and null when blank or
                // unparseable.
                data.setDob(row.isMapped("dob") ? parseDate(row.get("dob")) : null);
                data.setDoctorName(row.isMapped("doctorName") ? row.get("doctorName") : null);
                data.setEmailId(row.isMapped("emailId") ? row.get("emailId") : null);
                data.setFathHusBName(row.isMapped("fathHusBName") ? row.get("fathHusBName") : null);
                data.setGender(row.isMapped("gender") ? row.get("gender") : null);
                data.setHMob(row.isMapped("hMob") ? row.get("hMob") : null);
                data.setHPhone(row.isMapped("hPhone") ? row.get("hPhone") : null);
                // Any id column in the CSV is ignored, so every row is saved as a new lead.
                data.setId(null);
                // insertedReferenceId is a long column under the numeric rule: an empty or
                // non-numeric cell fails the upload.
                data.setInsertedReferenceId((row.isMapped("insertedReferenceId")&&row.get("insertedReferenceId") != null) ? Long.parseLong(row.get("insertedReferenceId")) : null);
                // isDisabled and isDnd are stored as raw text, not booleans, so 'true', 'Y' and
                // '1' are kept exactly as written.
                data.setIsDisabled(row.isMapped("isDisabled") ? row.get("isDisabled") : null);
                data.setIsDnd(row.isMapped("isDnd") ? row.get("isDnd") : null);
                data.setKoId(row.isMapped("koId") ? row.get("koId") : null);
                data.setLHouseNo(row.isMapped("lHouseNo") ? row.get("lHouseNo") : null);
                data.setLLocality(row.isMapped("lLocality") ? row.get("lLocality") : null);
                data.setLPin(row.isMapped("lPin") ? row.get("lPin") : null);
                data.setLStreet(row.isMapped("lStreet") ? row.get("lStreet") : null);
                // lastModifiedBy follows the long rule, and lastModifiedOn on the next line
                // follows the strict date-time rule.
                data.setLastModifiedBy((row.isMapped("lastModifiedBy")&& row.get("lastModifiedBy") != null) ? Long.parseLong(row.get("lastModifiedBy")) : null);
                data.setLastModifiedOn(row.isMapped("lastModifiedOn") ? LocalDateTime.parse(row.get("lastModifiedOn"),getDateTimeFormatter()) : null);
                // memberId parses as a long, so a present column with an empty cell fails the
                // upload.
                data.setMemberId((row.isMapped("memberId") && row.get("memberId") != null) ? Long.parseLong(row.get("memberId")) : null);
                data.setNation(row.isMapped("nation") ? row.get("nation") : null);
                data.setOfAddr(row.isMapped("ofAddr") ? row.get("ofAddr") : null);
                data.setOfFax(row.isMapped("ofFax") ? row.get("ofFax") : null);
                data.setOfMob(row.isMapped("ofMob") ? row.get("ofMob") : null);
                data.setOfPhone(row.isMapped("ofPhone") ? row.get("ofPhone") : null);
                data.setPCity(row.isMapped("pCity") ? row.get("pCity") : null);
                data.setPHouseNo(row.isMapped("pHouseNo") ? row.get("pHouseNo") : null);
                data.setPLocality(row.isMapped("pLocality") ? row.get("pLocality") : null);
                data.setPPin(row.isMapped("pPin") ? row.get("pPin") : null);
                data.setPState(row.isMapped("pState") ? row.get("pState") : null);
                data.setPStreet(row.isMapped("pStreet") ? row.get("pStreet") : null);
                // The phone number is stored as read. It is the same string that served as the key
                // in the duplicate check.
                data.setPhoneNumber(row.isMapped("phoneNumber") ? row.get("phoneNumber") : null);
                data.setPinCode(row.isMapped("pinCode") ? row.get("pinCode") : null);
                data.setPromoCode(row.isMapped("promoCode") ? row.get("promoCode") : null);
                // purchaseDate is stored as text, not parsed as a date.
                data.setPurchaseDate(row.isMapped("purchaseDate") ? row.get("purchaseDate") : null);
                // queue parses with Integer.parseInt, so a value like '7.0' or one above
                // 2147483647 throws and rolls back the upload.
                data.setQueue((row.isMapped("queue") && row.get("queue") != null) ? Integer.parseInt(row.get("queue")) : null);
                data.setRecordCreatedBy(row.isMapped("recordCreatedBy") ? (row.get("recordCreatedBy")) : null);
                // recordCreatedOn is parsed here and later replaced by the upload time. A
                // malformed value still throws during this parse and fails the upload.
                data.setRecordCreatedOn(row.isMapped("recordCreatedOn")? LocalDateTime.parse(row.get("recordCreatedOn"),getDateTimeFormatter()) : null);
                data.setRecordLastModifiedBy(row.isMapped("recordLastModifiedBy") ? row.get("recordLastModifiedBy") : null);
                // recordLastModifiedOn uses the same strict date-time format as createdOn.
                data.setRecordLastModifiedOn(row.isMapped("recordLastModifiedOn") ? LocalDateTime.parse(row.get("recordLastModifiedOn"), getDateTimeFormatter()) : null);
                // referId is parsed here and later replaced by the master's id. A non-numeric
                // value still throws here first.
                data.setReferId( (row.isMapped("referId") && row.get("referId") != null) ? Long.parseLong(row.get("referId")) : null);
                data.setRemarks(row.isMapped("remarks") ? row.get("remarks") : null);
                data.setSecondAlternateNo(row.isMapped("secondAlternateNo") ? row.get("secondAlternateNo") : null);
                data.setSessionUuid(row.isMapped("sessionUuid") ? row.get("sessionUuid") : null);
                data.setState(row.isMapped("state") ? row.get("state") : null);
                data.setSuggestion(row.isMapped("suggestion") ? row.get("suggestion") : null);
                data.setValuetype(row.isMapped("valuetype") ? row.get("valuetype") : null);
                // _phoneNumber must parse as a long: digits with an optional leading sign. Spaces,
                // dashes or brackets throw and roll back the upload.
                data.set_phoneNumber((row.isMapped("_phoneNumber") && row.get("_phoneNumber") != null) ? Long.parseLong(row.get("_phoneNumber")) : null);

                // Set UUID and record creation details
                data.setUuid(id);
                // This overwrites the recordCreatedBy set from the CSV above; only the
                // authenticated user's name is kept.
                data.setRecordCreatedBy(principal.getName());
                // This overwrites the CSV's recordCreatedOn set above. All rows of one upload
                // share the same timestamp as the LeadMaster.
                data.setRecordCreatedOn(time);
                // The refer id comes from the leadMaster saved above. It overwrites any referId
                // read from the CSV above.
    	        data.setReferId((long) savedLeadMaster.getId());
               
                // Each lead is saved before its dial-out row so that the dial-out can use its
                // generated id.
                data = uploadLeadDataRepository.save(data);
                
                // One dial-out row for each inserted lead, so leads and dial-out rows pair one to
                // one within the upload.
                DialOut dialOut= new DialOut();
                // createdBy is the constant -1 on every dial-out row, not the uploader. The
                // uploader's name is recorded on the master and lead rows.
                dialOut.setCreatedBy(-1L);
                // All dial-out rows of one upload share currentDateTime.
                dialOut.setCreatedOn(currentDateTime);
                // The number is read back from the saved lead, so it is the same text taken from
                // the CSV.
                dialOut.setPhoneNumber(data.getPhoneNumber());
                // New dial-out rows start enabled.
                dialOut.setIsDisabled(false);
                // The campaign comes from the request parameter, not from any CSV column.
                dialOut.setCampaign(campaignId);
                // The dial-out link is the id of the lead entity saved above.
                dialOut.setUploadLeadDataId((long) data.getId());
                // Saved inside the same transaction, so a failure in a later row also undoes this
                // row.
                dialOutRepository.save(dialOut);
            }
        }
        // Success response. The detail carries the duplicate count, for example 'Duplicate leads:
        // 1' for the [A, B, A] case above.
        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("Created");
        returnValue.setMessageDetail("Data inserted successfully. Duplicate leads: "+duplicateLead);
	 logger.info(returnValue.getMessage());

    }catch (Exception e) {
		   // Any exception after the early checks lands here: CSV parse errors, a bad number or
		   // date-time cell, a null principal or a repository failure. The response is the same
		   // generic error in every case, with the cause only in the log.
		   returnValue.setStatus(Constants.Error.ERROR);
           returnValue.setMessage("Unknown Error");
           returnValue.setMessageDetail("Contact With Administrator");
           logger.error(returnValue.getMessageDetail(),e);
           // Marking the transaction rollback-only undoes the master, lead and dial-out rows while
           // the method still returns normally. currentTransactionStatus throws
           // NoTransactionException when no Spring-managed transaction is active, for example when
           // handleFileUpload is called from inside this class and bypasses the proxy.
           TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
           // The stored copy of the file goes with the rolled-back master row.
           if (savedLeadMaster != null) new File(savedLeadMaster.getFilepath()).delete();
	}
		// Every path returns a response object. Callers tell outcomes apart only by status,
		// message and detail.
		return returnValue;
    }

    /**
     * Validates the CSV header against the set of expected columns.
     * 
     * @param header the header row of the uploaded CSV
     * @return a RequestResponse indicating success or failure
     * @throws Exception if the header cannot be read
     */
    private RequestResponse validateCsvHeader(CSVRecord header) throws Exception {
        // The header is valid when every column name is in the allowed set. Columns may be left
        // out, phoneNumber included, but one extra or misspelt name rejects the whole file.
        // Matching is exact, so 'PhoneNumber', or ' city' with a leading space, fails.
        RequestResponse returnValue = new RequestResponse();
        
        Set<String> expectedHeaders = new HashSet<String>();
        // The names match the setters used in handleFileUpload. A new column needs both an entry
        // here and a mapping there: without the entry it is rejected, and without the mapping it
        // is silently dropped. 'id' is accepted but ignored, since each row is saved with a null
        // id.
        String[] allElements = {
            "city", "accountNo", "accountPoints", "address", "alternateContactNumber1", "alternateContactNumber2",
            "alternateNo", "amount", "answer", "assignedAgent", "birthDate", "branchCode", "complaint",
            "createdBy", "createdOn", "customFldC01", "customFldC02", "customFldC03", "customFldC04", "customFldC05",
            "customFldC06", "customFldC07", "customFldC08", "customFldC09", "customFldC10", "customFldC11", "customFldC12", "customFldC13",
            "customFldC14", "customFldC15", "customFldC16", "customFldC17", "customFldC18", "customFldC19", "customFldC20", "customFldC21",
            "customFldC22", "customFldC23", "customFldC24", "customFldC25", "customFldC26", "customFldC27", "customFldC28", "customFldC29",
            "customFldC30", "customFldC31", "customFldC32", "customFldC33", "customFldC34", "customFldC35", "customFldC36", "customFldC37",
            "customFldC38", "customFldC39", "customFldC40", "customFldC41","customFldC42", "customFldC43","customFldC44", "customFldC45",
            "customFldC46","customFldC47","customFldC48","customFldC49","customFldC50","customFldC51", "customFldC52", "customFldC53", "customFldC54", "customFldC55",
            "customFldC56", "customFldC57", "customFldC58", "customFldC59", "customFldC60", "customFldD01", "customFldD02",
            "customFldD03","customFldD04", "customFldD05", "customFldD06", "customFldD07", "customFldD08", "customFldD09", "customFldD10",
            "customFldD11","customFldD12", "customFldD13", "customFldD14", "customFldD15", "customFldD16", "customFldD17",
            "customFldD18","customFldD19","customFldD20","customFldN01", "customFldN02", "customFldN03", "customFldN04",
            "customFldN05", "customFldN06", "customFldN07", "customFldN08", "customFldN09", "customFldN10","customFldN11",
            "customFldN12", "customFldN13", "customFldN14","customFldN15", "customFldN16","customFldN17","customFldN18", "customFldN19",
            "customFldN20", "customerRelation", "customerStatus", "dataUploadSource", "dataUploadedBy", "department", "description", "dispose", "dob",
            "doctorName", "emailId", "fathHusBName", "gender", "hMob", "hPhone", "id", "insertedReferenceId", "isDisabled", "isDnd", "koId",
            "lHouseNo", "lLocality", "lPin", "lStreet", "lastModifiedBy", "lastModifiedOn", "memberId", "nation", "ofAddr", "ofFax", "ofMob",
            "ofPhone", "pCity", "pHouseNo", "pLocality", "pPin", "pState", "pStreet", "phoneNumber", "pinCode", "promoCode", "purchaseDate", "queue",
            "recordCreatedBy", "recordCreatedOn", "recordLastModifiedBy", "recordLastModifiedOn", "referId", "remarks", "secondAlternateNo",
            "sessionUuid", "state", "suggestion", "valuetype","_phoneNumber"
        };
        
        // A HashSet gives constant-time lookups for the containsAll test below.
        expectedHeaders.addAll(Arrays.asList(allElements));

        // The key set holds the header names that Commons CSV mapped from the first line.
        Set<String> csvHeaders = header.toMap().keySet();

        if (!expectedHeaders.containsAll(csvHeaders)) {
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Invalid CSV header");
            // Only the message is set. messageDetail stays unset, and handleFileUpload copies it
            // through as it is.
            logger.error(returnValue.getMessage());
            return returnValue;
        }

        // Success returns with no status set, which works because handleFileUpload tests only for
        // ERROR.
        return returnValue;
    }

    /**
     * Returns the formatter used for date-time processing.
     * 
     * @return the date-time formatter
     */
    private DateTimeFormatter getDateTimeFormatter() {
        // Used for the CSV's createdOn, lastModifiedOn, recordCreatedOn and recordLastModifiedOn
        // columns. HH is 0 to 23, so a 12-hour value with an AM or PM marker does not parse, and
        // every field must be present, seconds included.
        return DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Parses a date string into a LocalDate.
     * 
     * @param dateStr the input date string
     * @return parsed LocalDate, or null if input is invalid or empty
     */
    private LocalDate parseDate(String dateStr) {
        // Null and empty strings return null without parsing. A value of only spaces is not empty,
        // so it reaches the parser, fails and also returns null.
        if (dateStr != null && !dateStr.isEmpty()) {
            try {
                // Parsing requires two-digit MM and dd, so a single-digit month or day fails.
                // Under the default SMART resolver a day past the end of the month is clamped, so
                // day 31 of a 30-day month resolves to day 30 rather than failing.
                DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
                return LocalDate.parse(dateStr, dateFormatter);

            } catch (DateTimeParseException e) {

                // Handle the parsing exception
                e.printStackTrace();
            }
        }
        // Null, empty and unparseable input all end here, so callers cannot tell a blank cell from
        // a bad one.
        return null; // Return null if dateStr is null or empty or parsing failed
    }


	/**
	 * Builds the pop-up for a connected call. After the phone check it waits one second, then
	 * loads the newest member row for the number. A 'dial' call type uses the agent's default
	 * queue and returns 'dial' or 'manual-dial'. Otherwise a member whose caller-id name lacks the
	 * 'leadid' prefix gets the inbound 'in' pop-up, and one with the prefix gets the 'out' pop-up
	 * built from ids in that name. With no member rows, a known agent gets the default-queue
	 * pop-up, and anything else gets the generic error.
	 */
	public RequestResponse getDataOnCall(Principal principal, PopUpRequestModel data) {
		RequestResponse returnValue = new RequestResponse();
		// Filled from the caller-id name in the lead branch and reused there for the lead lookup
		// and the result.
		String campaignId="";
		String dialId="";
		try {
			PopUpReturnModel result = new PopUpReturnModel();
			// One ObjectMapper per request, used to read the queue form files.
			ObjectMapper objectMapper = new ObjectMapper();
			TypeReference<List<Map<String, Object>>> typeRef = new TypeReference<List<Map<String, Object>>>() {};
			if (isValidDataForPopUp(data)) {
				// Fetched before any branching but consulted only when no member row exists for
				// the number.
				Optional<Agent> agentInfo = agentRepository.findByName(principal.getName());
				// Every request, manual dial included, waits one second before the member lookup.
				// An interrupt during the wait ends in the generic catch.
				Thread.sleep(1000);
				// Rows come newest first by joined epoch, and only the first is used. The number
				// is trimmed for this lookup but passed untrimmed to validateUrl and to new
				// customer rows.
				List<Member> memberData = memberRepository.findByCidNumberOrderByJoinedEpochDesc(data.getPhoneNumber().trim());

				// The call-type test is case-insensitive, so 'DIAL' also takes this branch, and
				// the branch returns before member data is considered.
				if(data.getCallType()!=null&&data.getCallType().equalsIgnoreCase("dial")){
					// The agent is loaded again by principal name. An unknown agent skips the
					// whole block and ends at the bare return at the end of this branch.
					Optional<Agent> agentData = agentRepository.findByName(principal.getName());
					if (agentData.isPresent()) {
						String queue = agentData.get().getDefaultQueue();
						// A null or empty default queue returns 'Invalid queue assign to agent'.
						if(StringUtils.hasLength(queue)){
							// The agent's default queue is stored by system name, so it is matched
							// against that column, not the queue id.
							Optional<Queue> queueData = queueRepository.findBySystemName(queue);
							if(queueData.isPresent()){
								// The queue's URL template gets the request's number in place of
								// every '#cli'.
								result.setDispositionUrl(validateUrl(queueData.get().getDispositionUrl(),data.getPhoneNumber()));
								// Starts as 'dial' and becomes 'manual-dial' below when the queue
								// names a form, even if reading that form fails.
								result.setFormType("dial");
								PopUpInfoDetailsModel campaignAndQueueData = new PopUpInfoDetailsModel();
								// The queue's id, description and system name go into the agent
								// info of the result, together with the dialed number.
								campaignAndQueueData.setQueueId((long) queueData.get().getId());
								campaignAndQueueData.setQueueDescription(queueData.get().getDescription());
								campaignAndQueueData.setQueueSystemName(queueData.get().getSystemName());
								result.setDispositionUrl(validateUrl(queueData.get().getDispositionUrl(),data.getPhoneNumber()));
								campaignAndQueueData.setPhoneNumber(data.getPhoneNumber());
								result.setAgentInfo(campaignAndQueueData);
								// A form is looked up only when the queue has a non-empty form
								// name.
								if(queueData.get().getDispositionForm() != null&& StringUtils.hasLength(queueData.get().getDispositionForm())) {
									// The file path is built from the queue's form name. For
									// example, form "billing" becomes
									// /etc/welrozo/forms/billing.json.
									String selectedForm= selectedQueueFormPath + queueData.get().getDispositionForm()+".json";
									logger.info("current associate form is:{} " ,selectedForm);
									try {
										InputStream inputStream = new FileInputStream(new File(selectedForm));
										// The file must hold a JSON object whose 'content' entry
										// is a list of objects, and that list becomes result.form.
										// A missing 'content' key leaves the form null. Unreadable
										// or malformed files are caught just below, and the pop-up
										// continues without a form.
										Map<String, Object> jsonDataMap = objectMapper.readValue(inputStream, new TypeReference<Map<String, Object>>() {});
										List<Map<String, Object>> jsonDataList =  (List<Map<String, Object>>) jsonDataMap.get("content");
										logger.info("Select form content:{}",jsonDataList);
										result.setForm(jsonDataList);
									} catch (Exception e) {
										// Only the path is logged, without the exception, and no
										// error reaches the caller.
										logger.error("Error while reading form:{}",selectedForm);
									}
									result.setFormType("manual-dial");
								}
								// The customer lookup key is derived from the number by
								// HttpUtils.searchPhoneNumber. The read-back after an insert uses
								// the same call, so both lookups use the same key.
								Optional<Customers> checkCustomerData = customerRepository.findByPhoneNumberMain(HttpUtils.searchPhoneNumber(data.getPhoneNumber()));
								if(checkCustomerData.isPresent()) {
									// Copies the customer into the form model field by field. Date
									// values become their toString text only when not null,
									// numbers and text are copied as they are, and disposition
									// always starts as an empty string.
									InboundOutboundCallModel model = new InboundOutboundCallModel();
										model.setId(checkCustomerData.get().getId());
									model.setDescription(checkCustomerData.get().getDescription());
									model.setIsDisabled(checkCustomerData.get().getIsDisabled());
									model.setPhoneNumber(checkCustomerData.get().getPhoneNumber());
									model.setEmailId(checkCustomerData.get().getEmailId());
									model.setAddress(checkCustomerData.get().getAddress());
									model.setRemarks(checkCustomerData.get().getRemarks());
									model.setAccountNo(checkCustomerData.get().getAccountNo());
									if(checkCustomerData.get().getDob()!=null) {
										model.setDob(checkCustomerData.get().getDob().toString());
									}
									model.setNation(checkCustomerData.get().getNation());
									model.setName(checkCustomerData.get().getName());
									model.setDisposition("");
									model.setSessionUuid(checkCustomerData.get().getSessionUuid());
									model.setUuid(checkCustomerData.get().getUuid());
									model.setValueType(checkCustomerData.get().getValuetype());
									model.setQueue(checkCustomerData.get().getQueue());
									model.setPinCode(checkCustomerData.get().getPinCode());
									model.setState(checkCustomerData.get().getState());
									model.setCity(checkCustomerData.get().getCity());
									model.setRemarks(checkCustomerData.get().getRemarks());
									model.setAccountNo(checkCustomerData.get().getAccountNo());
									model.setAccountPoints(checkCustomerData.get().getAccountPoints());
									model.setSecondAlternateNo(checkCustomerData.get().getSecondAlternateNo());
									model.setAlternateNo(checkCustomerData.get().getAlternateNo());
									model.setAmount(checkCustomerData.get().getAmount());
									model.setIsDnd(checkCustomerData.get().getIsDnd());
									model.setGender(checkCustomerData.get().getGender());
									model.setPurchaseDate(checkCustomerData.get().getPurchaseDate());
									model.setMemberId(checkCustomerData.get().getMemberId());
									model.setHPhone(checkCustomerData.get().getHPhone());
									model.setHMob(checkCustomerData.get().getHMob());
									model.setOfAddr(checkCustomerData.get().getOfAddr());
									model.setOfPhone(checkCustomerData.get().getOfPhone());
									model.setOfMob(checkCustomerData.get().getOfMob());
									model.setOfFax(checkCustomerData.get().getOfFax());
									model.setSuggestion(checkCustomerData.get().getSuggestion());
									model.setComplaint(checkCustomerData.get().getComplaint());
									model.setBranchCode(checkCustomerData.get().getBranchCode());
									model.setCustomerRelation(checkCustomerData.get().getCustomerRelation());
									model.setDepartment(checkCustomerData.get().getDepartment());
									model.setCustomFldC01(checkCustomerData.get().getCustomFldC01());
									model.setCustomFldC02(checkCustomerData.get().getCustomFldC02());
									model.setCustomFldC03(checkCustomerData.get().getCustomFldC03());
									model.setCustomFldC04(checkCustomerData.get().getCustomFldC04());
									model.setCustomFldC05(checkCustomerData.get().getCustomFldC05());
									model.setCustomFldC06(checkCustomerData.get().getCustomFldC06());
									model.setCustomFldC07(checkCustomerData.get().getCustomFldC07());
									model.setCustomFldC08(checkCustomerData.get().getCustomFldC08());
									model.setCustomFldC09(checkCustomerData.get().getCustomFldC09());
									model.setCustomFldC10(checkCustomerData.get().getCustomFldC10());
									model.setCustomFldC11(checkCustomerData.get().getCustomFldC11());
									model.setCustomFldC12(checkCustomerData.get().getCustomFldC12());
									model.setCustomFldC13(checkCustomerData.get().getCustomFldC13());
									model.setCustomFldC14(checkCustomerData.get().getCustomFldC14());
									model.setCustomFldC15(checkCustomerData.get().getCustomFldC15());
									model.setCustomFldC16(checkCustomerData.get().getCustomFldC16());
									model.setCustomFldC17(checkCustomerData.get().getCustomFldC17());
									model.setCustomFldC18(checkCustomerData.get().getCustomFldC18());
									model.setCustomFldC19(checkCustomerData.get().getCustomFldC19());
									model.setCustomFldC20(checkCustomerData.get().getCustomFldC20());
									model.setCustomFldN01(checkCustomerData.get().getCustomFldN01());
									model.setCustomFldN02(checkCustomerData.get().getCustomFldN02());
									model.setCustomFldN03(checkCustomerData.get().getCustomFldN03());
									model.setCustomFldN04(checkCustomerData.get().getCustomFldN04());
									model.setCustomFldN05(checkCustomerData.get().getCustomFldN05());
									model.setCustomFldN06(checkCustomerData.get().getCustomFldN06());
									model.setCustomFldN07(checkCustomerData.get().getCustomFldN07());
									model.setCustomFldN08(checkCustomerData.get().getCustomFldN08());
									model.setCustomFldN09(checkCustomerData.get().getCustomFldN09());
									model.setCustomFldN10(checkCustomerData.get().getCustomFldN10());
									model.setCustomFldN11(checkCustomerData.get().getCustomFldN11());
									model.setCustomFldN12(checkCustomerData.get().getCustomFldN12());
									model.setCustomFldN13(checkCustomerData.get().getCustomFldN13());
									model.setCustomFldN14(checkCustomerData.get().getCustomFldN14());
									model.setCustomFldN15(checkCustomerData.get().getCustomFldN15());
									model.setCustomFldN16(checkCustomerData.get().getCustomFldN16());
									model.setCustomFldN17(checkCustomerData.get().getCustomFldN17());
									model.setCustomFldN18(checkCustomerData.get().getCustomFldN18());
									model.setCustomFldN19(checkCustomerData.get().getCustomFldN19());
									model.setCustomFldN20(checkCustomerData.get().getCustomFldN20());
									if(checkCustomerData.get().getCustomFldD01()!=null) {
										model.setCustomFldD01(checkCustomerData.get().getCustomFldD01().toString());
									}
									if(checkCustomerData.get().getCustomFldD02()!=null) {
										model.setCustomFldD02(checkCustomerData.get().getCustomFldD02().toString());
									}
									if(checkCustomerData.get().getCustomFldD03()!=null) {
										model.setCustomFldD03(checkCustomerData.get().getCustomFldD03().toString());
									}
									if(checkCustomerData.get().getCustomFldD04()!=null) {
										model.setCustomFldD04(checkCustomerData.get().getCustomFldD04().toString());
									}
									if(checkCustomerData.get().getCustomFldD05()!=null) {
										model.setCustomFldD05(checkCustomerData.get().getCustomFldD05().toString());
									}
									if(checkCustomerData.get().getCustomFldD06()!=null) {
										model.setCustomFldD06(checkCustomerData.get().getCustomFldD06().toString());
									}
									if(checkCustomerData.get().getCustomFldD07()!=null) {
										model.setCustomFldD07(checkCustomerData.get().getCustomFldD07().toString());
									}
									if(checkCustomerData.get().getCustomFldD08()!=null) {
										model.setCustomFldD08(checkCustomerData.get().getCustomFldD08().toString());
									}
									if(checkCustomerData.get().getCustomFldD09()!=null) {
										model.setCustomFldD09(checkCustomerData.get().getCustomFldD09().toString());
									}
									if(checkCustomerData.get().getCustomFldD10()!=null) {
										model.setCustomFldD10(checkCustomerData.get().getCustomFldD10().toString());
									}
									if(checkCustomerData.get().getCustomFldD11()!=null) {
										model.setCustomFldD11(checkCustomerData.get().getCustomFldD11().toString());
									}
									if(checkCustomerData.get().getCustomFldD12()!=null) {
										model.setCustomFldD12(checkCustomerData.get().getCustomFldD12().toString());
									}
									if(checkCustomerData.get().getCustomFldD13()!=null) {
										model.setCustomFldD13(checkCustomerData.get().getCustomFldD13().toString());
									}
									if(checkCustomerData.get().getCustomFldD14()!=null) {
										model.setCustomFldD14(checkCustomerData.get().getCustomFldD14().toString());
									}
									if(checkCustomerData.get().getCustomFldD15()!=null) {
										model.setCustomFldD15(checkCustomerData.get().getCustomFldD15().toString());
									}
									if(checkCustomerData.get().getCustomFldD16()!=null) {
										model.setCustomFldD16(checkCustomerData.get().getCustomFldD16().toString());
									}
									if(checkCustomerData.get().getCustomFldD17()!=null) {
										model.setCustomFldD17(checkCustomerData.get().getCustomFldD17().toString());
									}
									if(checkCustomerData.get().getCustomFldD18()!=null) {
										model.setCustomFldD18(checkCustomerData.get().getCustomFldD18().toString());
									}
									if(checkCustomerData.get().getCustomFldD19()!=null) {
										model.setCustomFldD19(checkCustomerData.get().getCustomFldD19().toString());
									}
									if(checkCustomerData.get().getCustomFldD20()!=null) {
										model.setCustomFldD20(checkCustomerData.get().getCustomFldD20().toString());
									}
									// customFldDT01 is converted like the date fields, becoming
									// text only when present.
									if(checkCustomerData.get().getCustomFldDT01()!=null) {
										model.setCustomFldDT01(checkCustomerData.get().getCustomFldDT01().toString());
									}
									model.setCustomFldC21(checkCustomerData.get().getCustomFldC21());
									model.setCustomFldC22(checkCustomerData.get().getCustomFldC22());
									model.setCustomFldC23(checkCustomerData.get().getCustomFldC23());
									model.setCustomFldC24(checkCustomerData.get().getCustomFldC24());
									model.setCustomFldC25(checkCustomerData.get().getCustomFldC25());
									model.setCustomFldC26(checkCustomerData.get().getCustomFldC26());
									model.setCustomFldC27(checkCustomerData.get().getCustomFldC27());
									model.setCustomFldC28(checkCustomerData.get().getCustomFldC28());
									model.setCustomFldC29(checkCustomerData.get().getCustomFldC29());
									model.setCustomFldC30(checkCustomerData.get().getCustomFldC30());
									model.setCustomFldC31(checkCustomerData.get().getCustomFldC31());
									model.setCustomFldC32(checkCustomerData.get().getCustomFldC32());
									model.setCustomFldC33(checkCustomerData.get().getCustomFldC33());
									model.setCustomFldC34(checkCustomerData.get().getCustomFldC34());
									model.setCustomFldC35(checkCustomerData.get().getCustomFldC35());
									model.setCustomFldC36(checkCustomerData.get().getCustomFldC36());
									model.setCustomFldC37(checkCustomerData.get().getCustomFldC37());
									model.setCustomFldC38(checkCustomerData.get().getCustomFldC38());
									model.setCustomFldC39(checkCustomerData.get().getCustomFldC39());
									model.setCustomFldC40(checkCustomerData.get().getCustomFldC40());
									model.setCustomFldC41(checkCustomerData.get().getCustomFldC41());
									model.setCustomFldC42(checkCustomerData.get().getCustomFldC42());
									model.setCustomFldC43(checkCustomerData.get().getCustomFldC43());
									model.setCustomFldC44(checkCustomerData.get().getCustomFldC44());
									model.setCustomFldC45(checkCustomerData.get().getCustomFldC45());
									model.setCustomFldC46(checkCustomerData.get().getCustomFldC46());
									model.setCustomFldC47(checkCustomerData.get().getCustomFldC47());
									model.setCustomFldC48(checkCustomerData.get().getCustomFldC48());
									model.setCustomFldC49(checkCustomerData.get().getCustomFldC49());
									model.setCustomFldC50(checkCustomerData.get().getCustomFldC50());
									model.setCustomFldC51(checkCustomerData.get().getCustomFldC51());
									model.setCustomFldC52(checkCustomerData.get().getCustomFldC52());
									model.setCustomFldC53(checkCustomerData.get().getCustomFldC53());
									model.setCustomFldC54(checkCustomerData.get().getCustomFldC54());
									model.setCustomFldC55(checkCustomerData.get().getCustomFldC55());
									model.setCustomFldC56(checkCustomerData.get().getCustomFldC56());
									model.setCustomFldC57(checkCustomerData.get().getCustomFldC57());
									model.setCustomFldC58(checkCustomerData.get().getCustomFldC58());
									model.setCustomFldC59(checkCustomerData.get().getCustomFldC59());
									model.setCustomFldC60(checkCustomerData.get().getCustomFldC60());
									// referId and the audit fields are passed through unchanged
									// from the customer row.
									model.setReferId(checkCustomerData.get().getReferId());
									model.setLastModifiedBy(checkCustomerData.get().getLastModifiedBy());
									model.setLastModifiedOn(checkCustomerData.get().getLastModifiedOn());
									model.setFathHusBName(checkCustomerData.get().getFathHusBName());
									model.setLHouseNo(checkCustomerData.get().getLHouseNo());
									model.setLStreet(checkCustomerData.get().getLStreet());
									model.setLLocality(checkCustomerData.get().getLLocality());
									model.setLPin(checkCustomerData.get().getLPin());
									model.setPHouseNo(checkCustomerData.get().getPHouseNo());
									model.setPStreet(checkCustomerData.get().getPStreet());
									model.setPLocality(checkCustomerData.get().getPLocality());
									model.setPCity(checkCustomerData.get().getPCity());
									model.setPState(checkCustomerData.get().getPState());
									model.setPPin(checkCustomerData.get().getPPin());
									model.setDataUploadSource(checkCustomerData.get().getDataUploadSource());
									model.setDataUploadedBy(checkCustomerData.get().getDataUploadedBy());
									model.setBirthDate(checkCustomerData.get().getBirthDate());
									model.setKoId(checkCustomerData.get().getKoId());
									model.setAlternateContactNumber1(checkCustomerData.get().getAlternateContactNumber1());
									model.setAlternateContactNumber2(checkCustomerData.get().getAlternateContactNumber2());
									model.setPromoCode(checkCustomerData.get().getPromoCode());
									// The copied customer becomes the form data of the pop-up.
									result.setFormData(model);
								}else {
									// When no customer matches, a new row holding only the phone
									// number is inserted and then read back by the same key. If
									// the read-back finds nothing, the form data stays unset but
									// the response is still OK.
									Customers customers = new Customers();
									customers.setPhoneNumber(data.getPhoneNumber());
									customerRepository.save(customers);
									Optional<Customers> customerDataNew = customerRepository.findByPhoneNumberMain(HttpUtils.searchPhoneNumber(data.getPhoneNumber()));
									// The read-back model is built by the same field-by-field copy
									// as for an existing customer.
									if(customerDataNew.isPresent()){
										InboundOutboundCallModel model = new InboundOutboundCallModel();
										model.setId(customerDataNew.get().getId());
										model.setDescription(customerDataNew.get().getDescription());
										model.setIsDisabled(customerDataNew.get().getIsDisabled());
										model.setPhoneNumber(customerDataNew.get().getPhoneNumber());
										model.setEmailId(customerDataNew.get().getEmailId());
										model.setAddress(customerDataNew.get().getAddress());
										model.setRemarks(customerDataNew.get().getRemarks());
										model.setAccountNo(customerDataNew.get().getAccountNo());
										if(customerDataNew.get().getDob()!=null) {
											model.setDob(customerDataNew.get().getDob().toString());
										}
										model.setNation(customerDataNew.get().getNation());
										model.setName(customerDataNew.get().getName());
										model.setDisposition("");
										model.setSessionUuid(customerDataNew.get().getSessionUuid());
										model.setUuid(customerDataNew.get().getUuid());
										model.setValueType(customerDataNew.get().getValuetype());
										model.setQueue(customerDataNew.get().getQueue());
										model.setPinCode(customerDataNew.get().getPinCode());
										model.setState(customerDataNew.get().getState());
										model.setCity(customerDataNew.get().getCity());
										model.setRemarks(customerDataNew.get().getRemarks());
										model.setAccountNo(customerDataNew.get().getAccountNo());
										model.setAccountPoints(customerDataNew.get().getAccountPoints());
										model.setSecondAlternateNo(customerDataNew.get().getSecondAlternateNo());
										model.setAlternateNo(customerDataNew.get().getAlternateNo());
										model.setAmount(customerDataNew.get().getAmount());
										model.setIsDnd(customerDataNew.get().getIsDnd());
										model.setGender(customerDataNew.get().getGender());
										model.setPurchaseDate(customerDataNew.get().getPurchaseDate());
										model.setMemberId(customerDataNew.get().getMemberId());
										model.setHPhone(customerDataNew.get().getHPhone());
										model.setHMob(customerDataNew.get().getHMob());
										model.setOfAddr(customerDataNew.get().getOfAddr());
										model.setOfPhone(customerDataNew.get().getOfPhone());
										model.setOfMob(customerDataNew.get().getOfMob());
										model.setOfFax(customerDataNew.get().getOfFax());
										model.setSuggestion(customerDataNew.get().getSuggestion());
										model.setComplaint(customerDataNew.get().getComplaint());
										model.setBranchCode(customerDataNew.get().getBranchCode());
										model.setCustomerRelation(customerDataNew.get().getCustomerRelation());
										model.setDepartment(customerDataNew.get().getDepartment());
										model.setCustomFldC01(customerDataNew.get().getCustomFldC01());
										model.setCustomFldC02(customerDataNew.get().getCustomFldC02());
										model.setCustomFldC03(customerDataNew.get().getCustomFldC03());
										model.setCustomFldC04(customerDataNew.get().getCustomFldC04());
										model.setCustomFldC05(customerDataNew.get().getCustomFldC05());
										model.setCustomFldC06(customerDataNew.get().getCustomFldC06());
										model.setCustomFldC07(customerDataNew.get().getCustomFldC07());
										model.setCustomFldC08(customerDataNew.get().getCustomFldC08());
										model.setCustomFldC09(customerDataNew.get().getCustomFldC09());
										model.setCustomFldC10(customerDataNew.get().getCustomFldC10());
										model.setCustomFldC11(customerDataNew.get().getCustomFldC11());
										model.setCustomFldC12(customerDataNew.get().getCustomFldC12());
										model.setCustomFldC13(customerDataNew.get().getCustomFldC13());
										model.setCustomFldC14(customerDataNew.get().getCustomFldC14());
										model.setCustomFldC15(customerDataNew.get().getCustomFldC15());
										model.setCustomFldC16(customerDataNew.get().getCustomFldC16());
										model.setCustomFldC17(customerDataNew.get().getCustomFldC17());
										model.setCustomFldC18(customerDataNew.get().getCustomFldC18());
										model.setCustomFldC19(customerDataNew.get().getCustomFldC19());
										model.setCustomFldC20(customerDataNew.get().getCustomFldC20());
										model.setCustomFldN01(customerDataNew.get().getCustomFldN01());
										model.setCustomFldN02(customerDataNew.get().getCustomFldN02());
										model.setCustomFldN03(customerDataNew.get().getCustomFldN03());
										model.setCustomFldN04(customerDataNew.get().getCustomFldN04());
										model.setCustomFldN05(customerDataNew.get().getCustomFldN05());
										model.setCustomFldN06(customerDataNew.get().getCustomFldN06());
										model.setCustomFldN07(customerDataNew.get().getCustomFldN07());
										model.setCustomFldN08(customerDataNew.get().getCustomFldN08());
										model.setCustomFldN09(customerDataNew.get().getCustomFldN09());
										model.setCustomFldN10(customerDataNew.get().getCustomFldN10());
										model.setCustomFldN11(customerDataNew.get().getCustomFldN11());
										model.setCustomFldN12(customerDataNew.get().getCustomFldN12());
										model.setCustomFldN13(customerDataNew.get().getCustomFldN13());
										model.setCustomFldN14(customerDataNew.get().getCustomFldN14());
										model.setCustomFldN15(customerDataNew.get().getCustomFldN15());
										model.setCustomFldN16(customerDataNew.get().getCustomFldN16());
										model.setCustomFldN17(customerDataNew.get().getCustomFldN17());
										model.setCustomFldN18(customerDataNew.get().getCustomFldN18());
										model.setCustomFldN19(customerDataNew.get().getCustomFldN19());
										model.setCustomFldN20(customerDataNew.get().getCustomFldN20());
										if(customerDataNew.get().getCustomFldD01()!=null) {
											model.setCustomFldD01(customerDataNew.get().getCustomFldD01().toString());
										}
										if(customerDataNew.get().getCustomFldD02()!=null) {
											model.setCustomFldD02(customerDataNew.get().getCustomFldD02().toString());
										}
										if(customerDataNew.get().getCustomFldD03()!=null) {
											model.setCustomFldD03(customerDataNew.get().getCustomFldD03().toString());
										}
										if(customerDataNew.get().getCustomFldD04()!=null) {
											model.setCustomFldD04(customerDataNew.get().getCustomFldD04().toString());
										}
										if(customerDataNew.get().getCustomFldD05()!=null) {
											model.setCustomFldD05(customerDataNew.get().getCustomFldD05().toString());
										}
										if(customerDataNew.get().getCustomFldD06()!=null) {
											model.setCustomFldD06(customerDataNew.get().getCustomFldD06().toString());
										}
										if(customerDataNew.get().getCustomFldD07()!=null) {
											model.setCustomFldD07(customerDataNew.get().getCustomFldD07().toString());
										}
										if(customerDataNew.get().getCustomFldD08()!=null) {
											model.setCustomFldD08(customerDataNew.get().getCustomFldD08().toString());
										}
										if(customerDataNew.get().getCustomFldD09()!=null) {
											model.setCustomFldD09(customerDataNew.get().getCustomFldD09().toString());
										}
										if(customerDataNew.get().getCustomFldD10()!=null) {
											model.setCustomFldD10(customerDataNew.get().getCustomFldD10().toString());
										}
										if(customerDataNew.get().getCustomFldD11()!=null) {
											model.setCustomFldD11(customerDataNew.get().getCustomFldD11().toString());
										}
										if(customerDataNew.get().getCustomFldD12()!=null) {
											model.setCustomFldD12(customerDataNew.get().getCustomFldD12().toString());
										}
										if(customerDataNew.get().getCustomFldD13()!=null) {
											model.setCustomFldD13(customerDataNew.get().getCustomFldD13().toString());
										}
										if(customerDataNew.get().getCustomFldD14()!=null) {
											model.setCustomFldD14(customerDataNew.get().getCustomFldD14().toString());
										}
										if(customerDataNew.get().getCustomFldD15()!=null) {
											model.setCustomFldD15(customerDataNew.get().getCustomFldD15().toString());
										}
										if(customerDataNew.get().getCustomFldD16()!=null) {
											model.setCustomFldD16(customerDataNew.get().getCustomFldD16().toString());
										}
										if(customerDataNew.get().getCustomFldD17()!=null) {
											model.setCustomFldD17(customerDataNew.get().getCustomFldD17().toString());
										}
										if(customerDataNew.get().getCustomFldD18()!=null) {
											model.setCustomFldD18(customerDataNew.get().getCustomFldD18().toString());
										}
										if(customerDataNew.get().getCustomFldD19()!=null) {
											model.setCustomFldD19(customerDataNew.get().getCustomFldD19().toString());
										}
										if(customerDataNew.get().getCustomFldD20()!=null) {
											model.setCustomFldD20(customerDataNew.get().getCustomFldD20().toString());
										}
										if(customerDataNew.get().getCustomFldDT01()!=null) {
											model.setCustomFldDT01(customerDataNew.get().getCustomFldDT01().toString());
										}
										model.setCustomFldC21(customerDataNew.get().getCustomFldC21());
										model.setCustomFldC22(customerDataNew.get().getCustomFldC22());
										model.setCustomFldC23(customerDataNew.get().getCustomFldC23());
										model.setCustomFldC24(customerDataNew.get().getCustomFldC24());
										model.setCustomFldC25(customerDataNew.get().getCustomFldC25());
										model.setCustomFldC26(customerDataNew.get().getCustomFldC26());
										model.setCustomFldC27(customerDataNew.get().getCustomFldC27());
										model.setCustomFldC28(customerDataNew.get().getCustomFldC28());
										model.setCustomFldC29(customerDataNew.get().getCustomFldC29());
										model.setCustomFldC30(customerDataNew.get().getCustomFldC30());
										model.setCustomFldC31(customerDataNew.get().getCustomFldC31());
										model.setCustomFldC32(customerDataNew.get().getCustomFldC32());
										model.setCustomFldC33(customerDataNew.get().getCustomFldC33());
										model.setCustomFldC34(customerDataNew.get().getCustomFldC34());
										model.setCustomFldC35(customerDataNew.get().getCustomFldC35());
										model.setCustomFldC36(customerDataNew.get().getCustomFldC36());
										model.setCustomFldC37(customerDataNew.get().getCustomFldC37());
										model.setCustomFldC38(customerDataNew.get().getCustomFldC38());
										model.setCustomFldC39(customerDataNew.get().getCustomFldC39());
										model.setCustomFldC40(customerDataNew.get().getCustomFldC40());
										model.setCustomFldC41(customerDataNew.get().getCustomFldC41());
										model.setCustomFldC42(customerDataNew.get().getCustomFldC42());
										model.setCustomFldC43(customerDataNew.get().getCustomFldC43());
										model.setCustomFldC44(customerDataNew.get().getCustomFldC44());
										model.setCustomFldC45(customerDataNew.get().getCustomFldC45());
										model.setCustomFldC46(customerDataNew.get().getCustomFldC46());
										model.setCustomFldC47(customerDataNew.get().getCustomFldC47());
										model.setCustomFldC48(customerDataNew.get().getCustomFldC48());
										model.setCustomFldC49(customerDataNew.get().getCustomFldC49());
										model.setCustomFldC50(customerDataNew.get().getCustomFldC50());
										model.setCustomFldC51(customerDataNew.get().getCustomFldC51());
										model.setCustomFldC52(customerDataNew.get().getCustomFldC52());
										model.setCustomFldC53(customerDataNew.get().getCustomFldC53());
										model.setCustomFldC54(customerDataNew.get().getCustomFldC54());
										model.setCustomFldC55(customerDataNew.get().getCustomFldC55());
										model.setCustomFldC56(customerDataNew.get().getCustomFldC56());
										model.setCustomFldC57(customerDataNew.get().getCustomFldC57());
										model.setCustomFldC58(customerDataNew.get().getCustomFldC58());
										model.setCustomFldC59(customerDataNew.get().getCustomFldC59());
										model.setCustomFldC60(customerDataNew.get().getCustomFldC60());
										model.setReferId(customerDataNew.get().getReferId());
										model.setLastModifiedBy(customerDataNew.get().getLastModifiedBy());
										model.setLastModifiedOn(customerDataNew.get().getLastModifiedOn());
										model.setFathHusBName(customerDataNew.get().getFathHusBName());
										model.setLHouseNo(customerDataNew.get().getLHouseNo());
										model.setLStreet(customerDataNew.get().getLStreet());
										model.setLLocality(customerDataNew.get().getLLocality());
										model.setLPin(customerDataNew.get().getLPin());
										model.setPHouseNo(customerDataNew.get().getPHouseNo());
										model.setPStreet(customerDataNew.get().getPStreet());
										model.setPLocality(customerDataNew.get().getPLocality());
										model.setPCity(customerDataNew.get().getPCity());
										model.setPState(customerDataNew.get().getPState());
										model.setPPin(customerDataNew.get().getPPin());
										model.setDataUploadSource(customerDataNew.get().getDataUploadSource());
										model.setDataUploadedBy(customerDataNew.get().getDataUploadedBy());
										model.setBirthDate(customerDataNew.get().getBirthDate());
										model.setKoId(customerDataNew.get().getKoId());
										model.setAlternateContactNumber1(customerDataNew.get().getAlternateContactNumber1());
										model.setAlternateContactNumber2(customerDataNew.get().getAlternateContactNumber2());
										model.setPromoCode(customerDataNew.get().getPromoCode());
										result.setFormData(model);
									}
								}
								// Success for manual dial. The response carries the URL, the form,
								// the agent info and the customer data.
								returnValue.setStatus(Constants.Error.OK);
								returnValue.setMessage("Data retrieved for dial-out");
								returnValue.setData(result);
								logger.info("disposition url of dial-out:{}",result.getDispositionUrl());
								return returnValue;
							}else{
								// The agent's default queue names no existing queue.
								returnValue.setStatus(Constants.Error.ERROR);
								returnValue.setMessage("Queue not exist for call");
								logger.error("selected queue not exist in table:{}",queue);
								return returnValue;
							}
						}else {
							// The agent exists but has no default queue.
							returnValue.setStatus(Constants.Error.ERROR);
							returnValue.setMessage("Invalid queue assign to agent");
							logger.error("selected queue of agent not valid:{}",agentData.get().getDefaultQueue());
							return returnValue;
						}
					}
					// Reached only when no agent matches the principal. The response goes back
					// with no status or message set.
					return returnValue;
				}
				// Member path: the newest member row decides between an inbound pop-up and a lead
				// pop-up.
				if (memberData != null && !memberData.isEmpty()) {
					Member memberInfo = memberData.get(0);

					// cidName must be non-null. A null name throws and ends in the generic catch.
					String cidName = memberInfo.getCidName();
					// The prefix test is case-sensitive. 'leadid:12_x:345' is treated as a lead
					// call, while 'LeadId' or any other name takes this inbound branch.
					if(!(cidName.startsWith("leadid"))){

						// The customer key here comes from the member's cidNumber, which matched
						// the trimmed request number. The insert below stores the untrimmed
						// request number instead.
						Optional<Customers> customerData = customerRepository.findByPhoneNumberMain(HttpUtils.searchPhoneNumber(memberInfo.getCidNumber()));
						if(customerData.isPresent()){
							// Same field-by-field copy as the dial path: dates become text only
							// when present, and disposition starts empty.
							InboundOutboundCallModel model = new InboundOutboundCallModel();
									model.setId(customerData.get().getId());
							model.setDescription(customerData.get().getDescription());
							model.setIsDisabled(customerData.get().getIsDisabled());
							model.setPhoneNumber(customerData.get().getPhoneNumber());
							model.setEmailId(customerData.get().getEmailId());
							model.setAddress(customerData.get().getAddress());
							model.setRemarks(customerData.get().getRemarks());
							model.setAccountNo(customerData.get().getAccountNo());
							if(customerData.get().getDob()!=null) {
								model.setDob(customerData.get().getDob().toString());
							}
							model.setNation(customerData.get().getNation());
							model.setName(customerData.get().getName());
							model.setDisposition("");
							model.setSessionUuid(customerData.get().getSessionUuid());
							model.setUuid(customerData.get().getUuid());
							model.setValueType(customerData.get().getValuetype());
							model.setQueue(customerData.get().getQueue());
							model.setPinCode(customerData.get().getPinCode());
							model.setState(customerData.get().getState());
							model.setCity(customerData.get().getCity());
							model.setRemarks(customerData.get().getRemarks());
							model.setAccountNo(customerData.get().getAccountNo());
							model.setAccountPoints(customerData.get().getAccountPoints());
							model.setSecondAlternateNo(customerData.get().getSecondAlternateNo());
							model.setAlternateNo(customerData.get().getAlternateNo());
							model.setAmount(customerData.get().getAmount());
							model.setIsDnd(customerData.get().getIsDnd());
							model.setGender(customerData.get().getGender());
							model.setPurchaseDate(customerData.get().getPurchaseDate());
							model.setMemberId(customerData.get().getMemberId());
							model.setHPhone(customerData.get().getHPhone());
							model.setHMob(customerData.get().getHMob());
							model.setOfAddr(customerData.get().getOfAddr());
							model.setOfPhone(customerData.get().getOfPhone());
							model.setOfMob(customerData.get().getOfMob());
							model.setOfFax(customerData.get().getOfFax());
							model.setSuggestion(customerData.get().getSuggestion());
							model.setComplaint(customerData.get().getComplaint());
							model.setBranchCode(customerData.get().getBranchCode());
							model.setCustomerRelation(customerData.get().getCustomerRelation());
							model.setDepartment(customerData.get().getDepartment());
							model.setCustomFldC01(customerData.get().getCustomFldC01());
							model.setCustomFldC02(customerData.get().getCustomFldC02());
							model.setCustomFldC03(customerData.get().getCustomFldC03());
							model.setCustomFldC04(customerData.get().getCustomFldC04());
							model.setCustomFldC05(customerData.get().getCustomFldC05());
							model.setCustomFldC06(customerData.get().getCustomFldC06());
							model.setCustomFldC07(customerData.get().getCustomFldC07());
							model.setCustomFldC08(customerData.get().getCustomFldC08());
							model.setCustomFldC09(customerData.get().getCustomFldC09());
							model.setCustomFldC10(customerData.get().getCustomFldC10());
							model.setCustomFldC11(customerData.get().getCustomFldC11());
							model.setCustomFldC12(customerData.get().getCustomFldC12());
							model.setCustomFldC13(customerData.get().getCustomFldC13());
							model.setCustomFldC14(customerData.get().getCustomFldC14());
							model.setCustomFldC15(customerData.get().getCustomFldC15());
							model.setCustomFldC16(customerData.get().getCustomFldC16());
							model.setCustomFldC17(customerData.get().getCustomFldC17());
							model.setCustomFldC18(customerData.get().getCustomFldC18());
							model.setCustomFldC19(customerData.get().getCustomFldC19());
							model.setCustomFldC20(customerData.get().getCustomFldC20());
							model.setCustomFldN01(customerData.get().getCustomFldN01());
							model.setCustomFldN02(customerData.get().getCustomFldN02());
							model.setCustomFldN03(customerData.get().getCustomFldN03());
							model.setCustomFldN04(customerData.get().getCustomFldN04());
							model.setCustomFldN05(customerData.get().getCustomFldN05());
							model.setCustomFldN06(customerData.get().getCustomFldN06());
							model.setCustomFldN07(customerData.get().getCustomFldN07());
							model.setCustomFldN08(customerData.get().getCustomFldN08());
							model.setCustomFldN09(customerData.get().getCustomFldN09());
							model.setCustomFldN10(customerData.get().getCustomFldN10());
							model.setCustomFldN11(customerData.get().getCustomFldN11());
							model.setCustomFldN12(customerData.get().getCustomFldN12());
							model.setCustomFldN13(customerData.get().getCustomFldN13());
							model.setCustomFldN14(customerData.get().getCustomFldN14());
							model.setCustomFldN15(customerData.get().getCustomFldN15());
							model.setCustomFldN16(customerData.get().getCustomFldN16());
							model.setCustomFldN17(customerData.get().getCustomFldN17());
							model.setCustomFldN18(customerData.get().getCustomFldN18());
							model.setCustomFldN19(customerData.get().getCustomFldN19());
							model.setCustomFldN20(customerData.get().getCustomFldN20());
							if(customerData.get().getCustomFldD01()!=null) {
								model.setCustomFldD01(customerData.get().getCustomFldD01().toString());
							}
							if(customerData.get().getCustomFldD02()!=null) {
								model.setCustomFldD02(customerData.get().getCustomFldD02().toString());
							}
							if(customerData.get().getCustomFldD03()!=null) {
								model.setCustomFldD03(customerData.get().getCustomFldD03().toString());
							}
							if(customerData.get().getCustomFldD04()!=null) {
								model.setCustomFldD04(customerData.get().getCustomFldD04().toString());
							}
							if(customerData.get().getCustomFldD05()!=null) {
								model.setCustomFldD05(customerData.get().getCustomFldD05().toString());
							}
							if(customerData.get().getCustomFldD06()!=null) {
								model.setCustomFldD06(customerData.get().getCustomFldD06().toString());
							}
							if(customerData.get().getCustomFldD07()!=null) {
								model.setCustomFldD07(customerData.get().getCustomFldD07().toString());
							}
							if(customerData.get().getCustomFldD08()!=null) {
								model.setCustomFldD08(customerData.get().getCustomFldD08().toString());
							}
							if(customerData.get().getCustomFldD09()!=null) {
								model.setCustomFldD09(customerData.get().getCustomFldD09().toString());
							}
							if(customerData.get().getCustomFldD10()!=null) {
								model.setCustomFldD10(customerData.get().getCustomFldD10().toString());
							}
							if(customerData.get().getCustomFldD11()!=null) {
								model.setCustomFldD11(customerData.get().getCustomFldD11().toString());
							}
							if(customerData.get().getCustomFldD12()!=null) {
								model.setCustomFldD12(customerData.get().getCustomFldD12().toString());
							}
							if(customerData.get().getCustomFldD13()!=null) {
								model.setCustomFldD13(customerData.get().getCustomFldD13().toString());
							}
							if(customerData.get().getCustomFldD14()!=null) {
								model.setCustomFldD14(customerData.get().getCustomFldD14().toString());
							}
							if(customerData.get().getCustomFldD15()!=null) {
								model.setCustomFldD15(customerData.get().getCustomFldD15().toString());
							}
							if(customerData.get().getCustomFldD16()!=null) {
								model.setCustomFldD16(customerData.get().getCustomFldD16().toString());
							}
							if(customerData.get().getCustomFldD17()!=null) {
								model.setCustomFldD17(customerData.get().getCustomFldD17().toString());
							}
							if(customerData.get().getCustomFldD18()!=null) {
								model.setCustomFldD18(customerData.get().getCustomFldD18().toString());
							}
							if(customerData.get().getCustomFldD19()!=null) {
								model.setCustomFldD19(customerData.get().getCustomFldD19().toString());
							}
							if(customerData.get().getCustomFldD20()!=null) {
								model.setCustomFldD20(customerData.get().getCustomFldD20().toString());
							}
							if(customerData.get().getCustomFldDT01()!=null) {
								model.setCustomFldDT01(customerData.get().getCustomFldDT01().toString());
							}
							model.setCustomFldC21(customerData.get().getCustomFldC21());
							model.setCustomFldC22(customerData.get().getCustomFldC22());
							model.setCustomFldC23(customerData.get().getCustomFldC23());
							model.setCustomFldC24(customerData.get().getCustomFldC24());
							model.setCustomFldC25(customerData.get().getCustomFldC25());
							model.setCustomFldC26(customerData.get().getCustomFldC26());
							model.setCustomFldC27(customerData.get().getCustomFldC27());
							model.setCustomFldC28(customerData.get().getCustomFldC28());
							model.setCustomFldC29(customerData.get().getCustomFldC29());
							model.setCustomFldC30(customerData.get().getCustomFldC30());
							model.setCustomFldC31(customerData.get().getCustomFldC31());
							model.setCustomFldC32(customerData.get().getCustomFldC32());
							model.setCustomFldC33(customerData.get().getCustomFldC33());
							model.setCustomFldC34(customerData.get().getCustomFldC34());
							model.setCustomFldC35(customerData.get().getCustomFldC35());
							model.setCustomFldC36(customerData.get().getCustomFldC36());
							model.setCustomFldC37(customerData.get().getCustomFldC37());
							model.setCustomFldC38(customerData.get().getCustomFldC38());
							model.setCustomFldC39(customerData.get().getCustomFldC39());
							model.setCustomFldC40(customerData.get().getCustomFldC40());
							model.setCustomFldC41(customerData.get().getCustomFldC41());
							model.setCustomFldC42(customerData.get().getCustomFldC42());
							model.setCustomFldC43(customerData.get().getCustomFldC43());
							model.setCustomFldC44(customerData.get().getCustomFldC44());
							model.setCustomFldC45(customerData.get().getCustomFldC45());
							model.setCustomFldC46(customerData.get().getCustomFldC46());
							model.setCustomFldC47(customerData.get().getCustomFldC47());
							model.setCustomFldC48(customerData.get().getCustomFldC48());
							model.setCustomFldC49(customerData.get().getCustomFldC49());
							model.setCustomFldC50(customerData.get().getCustomFldC50());
							model.setCustomFldC51(customerData.get().getCustomFldC51());
							model.setCustomFldC52(customerData.get().getCustomFldC52());
							model.setCustomFldC53(customerData.get().getCustomFldC53());
							model.setCustomFldC54(customerData.get().getCustomFldC54());
							model.setCustomFldC55(customerData.get().getCustomFldC55());
							model.setCustomFldC56(customerData.get().getCustomFldC56());
							model.setCustomFldC57(customerData.get().getCustomFldC57());
							model.setCustomFldC58(customerData.get().getCustomFldC58());
							model.setCustomFldC59(customerData.get().getCustomFldC59());
							model.setCustomFldC60(customerData.get().getCustomFldC60());
							model.setReferId(customerData.get().getReferId());
							model.setLastModifiedBy(customerData.get().getLastModifiedBy());
							model.setLastModifiedOn(customerData.get().getLastModifiedOn());
							model.setFathHusBName(customerData.get().getFathHusBName());
							model.setLHouseNo(customerData.get().getLHouseNo());
							model.setLStreet(customerData.get().getLStreet());
							model.setLLocality(customerData.get().getLLocality());
							model.setLPin(customerData.get().getLPin());
							model.setPHouseNo(customerData.get().getPHouseNo());
							model.setPStreet(customerData.get().getPStreet());
							model.setPLocality(customerData.get().getPLocality());
							model.setPCity(customerData.get().getPCity());
							model.setPState(customerData.get().getPState());
							model.setPPin(customerData.get().getPPin());
							model.setDataUploadSource(customerData.get().getDataUploadSource());
							model.setDataUploadedBy(customerData.get().getDataUploadedBy());
							model.setBirthDate(customerData.get().getBirthDate());
							model.setKoId(customerData.get().getKoId());
							model.setAlternateContactNumber1(customerData.get().getAlternateContactNumber1());
							model.setAlternateContactNumber2(customerData.get().getAlternateContactNumber2());
							model.setPromoCode(customerData.get().getPromoCode());
							// The existing customer becomes the pop-up's form data.
							result.setFormData(model);
						}else{
							// Inserts a customer holding only the number and reads it back by the
							// same key. An empty read-back leaves the form data unset.
							Customers customers = new Customers();
							customers.setPhoneNumber(data.getPhoneNumber());
							customerRepository.save(customers);
							Optional<Customers> customerDataNew = customerRepository.findByPhoneNumberMain(HttpUtils.searchPhoneNumber(data.getPhoneNumber()));
							if(customerDataNew.isPresent()){
								InboundOutboundCallModel model = new InboundOutboundCallModel();
										model.setId(customerDataNew.get().getId());
								model.setDescription(customerDataNew.get().getDescription());
								model.setIsDisabled(customerDataNew.get().getIsDisabled());
								model.setPhoneNumber(customerDataNew.get().getPhoneNumber());
								model.setEmailId(customerDataNew.get().getEmailId());
								model.setAddress(customerDataNew.get().getAddress());
								model.setRemarks(customerDataNew.get().getRemarks());
								model.setAccountNo(customerDataNew.get().getAccountNo());
								if(customerDataNew.get().getDob()!=null) {
									model.setDob(customerDataNew.get().getDob().toString());
								}
								model.setNation(customerDataNew.get().getNation());
								model.setName(customerDataNew.get().getName());
								model.setDisposition("");
								model.setSessionUuid(customerDataNew.get().getSessionUuid());
								model.setUuid(customerDataNew.get().getUuid());
								model.setValueType(customerDataNew.get().getValuetype());
								model.setQueue(customerDataNew.get().getQueue());
								model.setPinCode(customerDataNew.get().getPinCode());
								model.setState(customerDataNew.get().getState());
								model.setCity(customerDataNew.get().getCity());
								model.setRemarks(customerDataNew.get().getRemarks());
								model.setAccountNo(customerDataNew.get().getAccountNo());
								model.setAccountPoints(customerDataNew.get().getAccountPoints());
								model.setSecondAlternateNo(customerDataNew.get().getSecondAlternateNo());
								model.setAlternateNo(customerDataNew.get().getAlternateNo());
								model.setAmount(customerDataNew.get().getAmount());
								model.setIsDnd(customerDataNew.get().getIsDnd());
								model.setGender(customerDataNew.get().getGender());
								model.setPurchaseDate(customerDataNew.get().getPurchaseDate());
								model.setMemberId(customerDataNew.get().getMemberId());
								model.setHPhone(customerDataNew.get().getHPhone());
								model.setHMob(customerDataNew.get().getHMob());
								model.setOfAddr(customerDataNew.get().getOfAddr());
								model.setOfPhone(customerDataNew.get().getOfPhone());
								model.setOfMob(customerDataNew.get().getOfMob());
								model.setOfFax(customerDataNew.get().getOfFax());
								model.setSuggestion(customerDataNew.get().getSuggestion());
								model.setComplaint(customerDataNew.get().getComplaint());
								model.setBranchCode(customerDataNew.get().getBranchCode());
								model.setCustomerRelation(customerDataNew.get().getCustomerRelation());
								model.setDepartment(customerDataNew.get().getDepartment());
								model.setCustomFldC01(customerDataNew.get().getCustomFldC01());
								model.setCustomFldC02(customerDataNew.get().getCustomFldC02());
								model.setCustomFldC03(customerDataNew.get().getCustomFldC03());
								model.setCustomFldC04(customerDataNew.get().getCustomFldC04());
								model.setCustomFldC05(customerDataNew.get().getCustomFldC05());
								model.setCustomFldC06(customerDataNew.get().getCustomFldC06());
								model.setCustomFldC07(customerDataNew.get().getCustomFldC07());
								model.setCustomFldC08(customerDataNew.get().getCustomFldC08());
								model.setCustomFldC09(customerDataNew.get().getCustomFldC09());
								model.setCustomFldC10(customerDataNew.get().getCustomFldC10());
								model.setCustomFldC11(customerDataNew.get().getCustomFldC11());
								model.setCustomFldC12(customerDataNew.get().getCustomFldC12());
								model.setCustomFldC13(customerDataNew.get().getCustomFldC13());
								model.setCustomFldC14(customerDataNew.get().getCustomFldC14());
								model.setCustomFldC15(customerDataNew.get().getCustomFldC15());
								model.setCustomFldC16(customerDataNew.get().getCustomFldC16());
								model.setCustomFldC17(customerDataNew.get().getCustomFldC17());
								model.setCustomFldC18(customerDataNew.get().getCustomFldC18());
								model.setCustomFldC19(customerDataNew.get().getCustomFldC19());
								model.setCustomFldC20(customerDataNew.get().getCustomFldC20());
								model.setCustomFldN01(customerDataNew.get().getCustomFldN01());
								model.setCustomFldN02(customerDataNew.get().getCustomFldN02());
								model.setCustomFldN03(customerDataNew.get().getCustomFldN03());
								model.setCustomFldN04(customerDataNew.get().getCustomFldN04());
								model.setCustomFldN05(customerDataNew.get().getCustomFldN05());
								model.setCustomFldN06(customerDataNew.get().getCustomFldN06());
								model.setCustomFldN07(customerDataNew.get().getCustomFldN07());
								model.setCustomFldN08(customerDataNew.get().getCustomFldN08());
								model.setCustomFldN09(customerDataNew.get().getCustomFldN09());
								model.setCustomFldN10(customerDataNew.get().getCustomFldN10());
								model.setCustomFldN11(customerDataNew.get().getCustomFldN11());
								model.setCustomFldN12(customerDataNew.get().getCustomFldN12());
								model.setCustomFldN13(customerDataNew.get().getCustomFldN13());
								model.setCustomFldN14(customerDataNew.get().getCustomFldN14());
								model.setCustomFldN15(customerDataNew.get().getCustomFldN15());
								model.setCustomFldN16(customerDataNew.get().getCustomFldN16());
								model.setCustomFldN17(customerDataNew.get().getCustomFldN17());
								model.setCustomFldN18(customerDataNew.get().getCustomFldN18());
								model.setCustomFldN19(customerDataNew.get().getCustomFldN19());
								model.setCustomFldN20(customerDataNew.get().getCustomFldN20());
								if(customerDataNew.get().getCustomFldD01()!=null) {
									model.setCustomFldD01(customerDataNew.get().getCustomFldD01().toString());
								}
								if(customerDataNew.get().getCustomFldD02()!=null) {
									model.setCustomFldD02(customerDataNew.get().getCustomFldD02().toString());
								}
								if(customerDataNew.get().getCustomFldD03()!=null) {
									model.setCustomFldD03(customerDataNew.get().getCustomFldD03().toString());
								}
								if(customerDataNew.get().getCustomFldD04()!=null) {
									model.setCustomFldD04(customerDataNew.get().getCustomFldD04().toString());
								}
								if(customerDataNew.get().getCustomFldD05()!=null) {
									model.setCustomFldD05(customerDataNew.get().getCustomFldD05().toString());
								}
								if(customerDataNew.get().getCustomFldD06()!=null) {
									model.setCustomFldD06(customerDataNew.get().getCustomFldD06().toString());
								}
								if(customerDataNew.get().getCustomFldD07()!=null) {
									model.setCustomFldD07(customerDataNew.get().getCustomFldD07().toString());
								}
								if(customerDataNew.get().getCustomFldD08()!=null) {
									model.setCustomFldD08(customerDataNew.get().getCustomFldD08().toString());
								}
								if(customerDataNew.get().getCustomFldD09()!=null) {
									model.setCustomFldD09(customerDataNew.get().getCustomFldD09().toString());
								}
								if(customerDataNew.get().getCustomFldD10()!=null) {
									model.setCustomFldD10(customerDataNew.get().getCustomFldD10().toString());
								}
								if(customerDataNew.get().getCustomFldD11()!=null) {
									model.setCustomFldD11(customerDataNew.get().getCustomFldD11().toString());
								}
								if(customerDataNew.get().getCustomFldD12()!=null) {
									model.setCustomFldD12(customerDataNew.get().getCustomFldD12().toString());
								}
								if(customerDataNew.get().getCustomFldD13()!=null) {
									model.setCustomFldD13(customerDataNew.get().getCustomFldD13().toString());
								}
								if(customerDataNew.get().getCustomFldD14()!=null) {
									model.setCustomFldD14(customerDataNew.get().getCustomFldD14().toString());
								}
								if(customerDataNew.get().getCustomFldD15()!=null) {
									model.setCustomFldD15(customerDataNew.get().getCustomFldD15().toString());
								}
								if(customerDataNew.get().getCustomFldD16()!=null) {
									model.setCustomFldD16(customerDataNew.get().getCustomFldD16().toString());
								}
								if(customerDataNew.get().getCustomFldD17()!=null) {
									model.setCustomFldD17(customerDataNew.get().getCustomFldD17().toString());
								}
								if(customerDataNew.get().getCustomFldD18()!=null) {
									model.setCustomFldD18(customerDataNew.get().getCustomFldD18().toString());
								}
								if(customerDataNew.get().getCustomFldD19()!=null) {
									model.setCustomFldD19(customerDataNew.get().getCustomFldD19().toString());
								}
								if(customerDataNew.get().getCustomFldD20()!=null) {
									model.setCustomFldD20(customerDataNew.get().getCustomFldD20().toString());
								}
								if(customerDataNew.get().getCustomFldDT01()!=null) {
									model.setCustomFldDT01(customerDataNew.get().getCustomFldDT01().toString());
								}
								model.setCustomFldC21(customerDataNew.get().getCustomFldC21());
								model.setCustomFldC22(customerDataNew.get().getCustomFldC22());
								model.setCustomFldC23(customerDataNew.get().getCustomFldC23());
								model.setCustomFldC24(customerDataNew.get().getCustomFldC24());
								model.setCustomFldC25(customerDataNew.get().getCustomFldC25());
								model.setCustomFldC26(customerDataNew.get().getCustomFldC26());
								model.setCustomFldC27(customerDataNew.get().getCustomFldC27());
								model.setCustomFldC28(customerDataNew.get().getCustomFldC28());
								model.setCustomFldC29(customerDataNew.get().getCustomFldC29());
								model.setCustomFldC30(customerDataNew.get().getCustomFldC30());
								model.setCustomFldC31(customerDataNew.get().getCustomFldC31());
								model.setCustomFldC32(customerDataNew.get().getCustomFldC32());
								model.setCustomFldC33(customerDataNew.get().getCustomFldC33());
								model.setCustomFldC34(customerDataNew.get().getCustomFldC34());
								model.setCustomFldC35(customerDataNew.get().getCustomFldC35());
								model.setCustomFldC36(customerDataNew.get().getCustomFldC36());
								model.setCustomFldC37(customerDataNew.get().getCustomFldC37());
								model.setCustomFldC38(customerDataNew.get().getCustomFldC38());
								model.setCustomFldC39(customerDataNew.get().getCustomFldC39());
								model.setCustomFldC40(customerDataNew.get().getCustomFldC40());
								model.setCustomFldC41(customerDataNew.get().getCustomFldC41());
								model.setCustomFldC42(customerDataNew.get().getCustomFldC42());
								model.setCustomFldC43(customerDataNew.get().getCustomFldC43());
								model.setCustomFldC44(customerDataNew.get().getCustomFldC44());
								model.setCustomFldC45(customerDataNew.get().getCustomFldC45());
								model.setCustomFldC46(customerDataNew.get().getCustomFldC46());
								model.setCustomFldC47(customerDataNew.get().getCustomFldC47());
								model.setCustomFldC48(customerDataNew.get().getCustomFldC48());
								model.setCustomFldC49(customerDataNew.get().getCustomFldC49());
								model.setCustomFldC50(customerDataNew.get().getCustomFldC50());
								model.setCustomFldC51(customerDataNew.get().getCustomFldC51());
								model.setCustomFldC52(customerDataNew.get().getCustomFldC52());
								model.setCustomFldC53(customerDataNew.get().getCustomFldC53());
								model.setCustomFldC54(customerDataNew.get().getCustomFldC54());
								model.setCustomFldC55(customerDataNew.get().getCustomFldC55());
								model.setCustomFldC56(customerDataNew.get().getCustomFldC56());
								model.setCustomFldC57(customerDataNew.get().getCustomFldC57());
								model.setCustomFldC58(customerDataNew.get().getCustomFldC58());
								model.setCustomFldC59(customerDataNew.get().getCustomFldC59());
								model.setCustomFldC60(customerDataNew.get().getCustomFldC60());
								model.setReferId(customerDataNew.get().getReferId());
								model.setLastModifiedBy(customerDataNew.get().getLastModifiedBy());
								model.setLastModifiedOn(customerDataNew.get().getLastModifiedOn());
								model.setFathHusBName(customerDataNew.get().getFathHusBName());
								model.setLHouseNo(customerDataNew.get().getLHouseNo());
								model.setLStreet(customerDataNew.get().getLStreet());
								model.setLLocality(customerDataNew.get().getLLocality());
								model.setLPin(customerDataNew.get().getLPin());
								model.setPHouseNo(customerDataNew.get().getPHouseNo());
								model.setPStreet(customerDataNew.get().getPStreet());
								model.setPLocality(customerDataNew.get().getPLocality());
								model.setPCity(customerDataNew.get().getPCity());
								model.setPState(customerDataNew.get().getPState());
								model.setPPin(customerDataNew.get().getPPin());
								model.setDataUploadSource(customerDataNew.get().getDataUploadSource());
								model.setDataUploadedBy(customerDataNew.get().getDataUploadedBy());
								model.setBirthDate(customerDataNew.get().getBirthDate());
								model.setKoId(customerDataNew.get().getKoId());
								model.setAlternateContactNumber1(customerDataNew.get().getAlternateContactNumber1());
								model.setAlternateContactNumber2(customerDataNew.get().getAlternateContactNumber2());
								model.setPromoCode(customerDataNew.get().getPromoCode());
								result.setFormData(model);
							}
						}

						// Queue data comes from the member row's queue name. If that queue is
						// missing, the result has no URL or form and the queue fields stay empty,
						// yet the response is still OK.
						PopUpInfoDetailsModel campaignAndQueueData = new PopUpInfoDetailsModel();
						Optional<Queue> queueData = queueRepository.findBySystemName(memberInfo.getQueue());
						// The agent's own name is shown on the pop-up.
						result.setName(principal.getName());
						if(queueData.isPresent()) {
							campaignAndQueueData.setQueueId((long) queueData.get().getId());
							campaignAndQueueData.setQueueDescription(queueData.get().getDescription());
							campaignAndQueueData.setQueueSystemName(queueData.get().getSystemName());
							// The URL template is filled with the request's number, not the
							// member's cidNumber.
							result.setDispositionUrl(validateUrl(queueData.get().getDispositionUrl(),data.getPhoneNumber()));
							// On this path a form does not change formType, which stays 'in'.
							if(queueData.get().getDispositionForm() != null && StringUtils.hasLength(queueData.get().getDispositionForm())){
								String selectedForm= selectedQueueFormPath + queueData.get().getDispositionForm()+".json";
								logger.info("current associate form is:{} " ,selectedForm);
								try {
									// Same form-file contract as the dial path: a JSON object
									// whose 'content' list becomes result.form, with read failures
									// only logged.
									InputStream inputStream = new FileInputStream(new File(selectedForm));
									Map<String, Object> jsonDataMap = objectMapper.readValue(inputStream, new TypeReference<Map<String, Object>>() {});
									List<Map<String, Object>> jsonDataList =  (List<Map<String, Object>>) jsonDataMap.get("content");
									logger.info("Select form content:{}",jsonDataList);
									result.setForm(jsonDataList);
								} catch (Exception e) {
									logger.error("Error while reading form:{}",selectedForm);
								}
							}
						}
						// The member row supplies the call's uuid and session uuid to the agent
						// info.
						campaignAndQueueData.setUuid(memberInfo.getUuid());
						campaignAndQueueData.setSessionUuid(memberInfo.getSessionUuid());
						campaignAndQueueData.setPhoneNumber(data.getPhoneNumber());
						result.setAgentInfo(campaignAndQueueData);
						// Marks the pop-up as one for a call that is not tied to an uploaded lead.
						result.setFormType("in");

						// Success for the inbound path.
						returnValue.setStatus(Constants.Error.OK);
						returnValue.setMessage("Data retrieved successfully");
						returnValue.setData(result);
						logger.info("Data retrieved successfully for phoneNumber: {}", data.getPhoneNumber());
						return returnValue;
					}
					// Lead calls carry "<key>:<campaignId>_<key>:<leadId>" in the caller-id name
					String[] parts = cidName.split("_");
					// Splits the name on '_', giving the campaign id as the first part and the
					// lead id as the second, each after its first ':'. 'leadid:12_x:345' gives
					// campaign '12' and lead '345', and any extra parts are ignored. A part
					// without ':' is taken whole, because indexOf returns -1 and adding 1 gives 0.
					// A name with no '_' skips this block and ends in the generic error.
					if (parts.length >= 2) {
						String campaignIdPart = parts[0];
						String dialIdPart = parts[1];

						campaignId = campaignIdPart.substring(campaignIdPart.indexOf(':') + 1);
						dialId = dialIdPart.substring(dialIdPart.indexOf(':') + 1);

						// Long.valueOf throws for a non-numeric campaign part, which ends in the
						// generic catch.
						Optional<Campaign> campaignData = campaignRepository.findById(Long.valueOf(campaignId));
						// Without the campaign, the pop-up still goes on to the lead lookup, only
						// without agent info.
						if (campaignData.isPresent()) {
							PopUpInfoDetailsModel campaignAndQueueData = new PopUpInfoDetailsModel();
							campaignAndQueueData.setCampaignId(campaignData.get().getId());
							campaignAndQueueData.setCampaignDescription(campaignData.get().getDescription());
							// The lead id set here is replaced two statements later by the
							// member's session uuid, so the member's value is the one returned.
							campaignAndQueueData.setSessionUuid(dialId);
							campaignAndQueueData.setUuid(memberInfo.getUuid());
							campaignAndQueueData.setSessionUuid(memberInfo.getSessionUuid());
							// The campaign's queue id is narrowed to int for the lookup. A
							// campaign without a queue throws and ends in the generic catch.
							Optional<Queue> queueData = queueRepository.findById(campaignData.get().getQueue().intValue());
							if(queueData.isPresent()){
								campaignAndQueueData.setQueueId((long) queueData.get().getId());
								campaignAndQueueData.setQueueDescription(queueData.get().getDescription());
								campaignAndQueueData.setQueueSystemName(queueData.get().getSystemName());
								// The URL is filled with the request's number, as on the other
								// paths.
								result.setDispositionUrl(validateUrl(queueData.get().getDispositionUrl(),data.getPhoneNumber()));
								// Only this lead path reports the queue's status type.
								campaignAndQueueData.setQueueStatusType(queueData.get().getStatusType());
								// Same form loading as the other paths, and formType stays 'out'
								// whether or not a form is found.
								if(queueData.get().getDispositionForm() != null && StringUtils.hasLength(queueData.get().getDispositionForm())){
									String selectedForm= selectedQueueFormPath + queueData.get().getDispositionForm()+".json";
									logger.info("current associate form is:{} " ,selectedForm);
									try {
										InputStream inputStream = new FileInputStream(new File(selectedForm));
										Map<String, Object> jsonDataMap = objectMapper.readValue(inputStream, new TypeReference<Map<String, Object>>() {});
										List<Map<String, Object>> jsonDataList =  (List<Map<String, Object>>) jsonDataMap.get("content");
										logger.info("Select form content:{}",jsonDataList);
										result.setForm(jsonDataList);
									} catch (Exception e) {
										logger.error("Error while reading form:{}",selectedForm);
									}
									result.setName(principal.getName());
								}else{
									// A queue with no form is logged as an error, but the pop-up
									// is still returned.
									logger.error("Selected queue:{} and Associated disposition Form:{}", campaignData.get().getQueue(), queueData.get().getDispositionForm());
								}

							}
							// Agent info is attached whenever the campaign exists, even if its
							// queue was not found.
							result.setAgentInfo(campaignAndQueueData);
						}
						// The lead id from the caller-id name is used as the UploadLeadData
						// primary key, the same id the upload stored on the dial-out row.
						// Long.valueOf throws for a non-numeric id.
						Optional<UploadLeadData> record = uploadLeadDataRepository.findById(Long.valueOf(dialId));
						if (record.isPresent()) {
							logger.info("Form info retrieved successfully.");
							UploadLeadData uploadLeadData = record.get();
							// Copies the uploaded lead into the form model. The displayed name
							// comes from the lead's doctorName column.
							InboundOutboundCallModel formData = new InboundOutboundCallModel();
									formData.setId(uploadLeadData.getId());
							formData.setDescription(uploadLeadData.getDescription());
							formData.setPhoneNumber(uploadLeadData.getPhoneNumber());
							formData.setEmailId(uploadLeadData.getEmailId());
							formData.setAddress(uploadLeadData.getAddress());
							formData.setRemarks(uploadLeadData.getRemarks());
							formData.setAccountNo(uploadLeadData.getAccountNo());
							if(uploadLeadData.getDob()!=null) {
								// Dates become their toString text only when present; the custom
								// date fields below follow the same rule.
								formData.setDob(uploadLeadData.getDob().toString());
							}
							formData.setNation(uploadLeadData.getNation());
							formData.setName(uploadLeadData.getDoctorName());
							formData.setDisposition("");
							formData.setSessionUuid(uploadLeadData.getSessionUuid());
							formData.setUuid(uploadLeadData.getUuid());
							formData.setValueType(uploadLeadData.getValuetype());
							formData.setQueue(uploadLeadData.getQueue());
							formData.setPinCode(uploadLeadData.getPinCode());
							formData.setState(uploadLeadData.getState());
							formData.setCity(uploadLeadData.getCity());
							formData.setRemarks(uploadLeadData.getRemarks());
							formData.setAccountNo(uploadLeadData.getAccountNo());
							formData.setAccountPoints(uploadLeadData.getAccountPoints());
							formData.setSecondAlternateNo(uploadLeadData.getSecondAlternateNo());
							formData.setAlternateNo(uploadLeadData.getAlternateNo());
							formData.setAmount(uploadLeadData.getAmount());
							formData.setGender(uploadLeadData.getGender());
							formData.setPurchaseDate(uploadLeadData.getPurchaseDate());
							formData.setMemberId(uploadLeadData.getMemberId());
							formData.setHPhone(uploadLeadData.getHPhone());
							formData.setHMob(uploadLeadData.getHMob());
							formData.setOfAddr(uploadLeadData.getOfAddr());
							formData.setOfPhone(uploadLeadData.getOfPhone());
							formData.setOfMob(uploadLeadData.getOfMob());
							formData.setOfFax(uploadLeadData.getOfFax());
							formData.setSuggestion(uploadLeadData.getSuggestion());
							formData.setComplaint(uploadLeadData.getComplaint());
							formData.setBranchCode(uploadLeadData.getBranchCode());
							formData.setCustomerRelation(uploadLeadData.getCustomerRelation());
							formData.setDepartment(uploadLeadData.getDepartment());
							formData.setCustomFldC01(uploadLeadData.getCustomFldC01());
							formData.setCustomFldC02(uploadLeadData.getCustomFldC02());
							formData.setCustomFldC03(uploadLeadData.getCustomFldC03());
							formData.setCustomFldC04(uploadLeadData.getCustomFldC04());
							formData.setCustomFldC05(uploadLeadData.getCustomFldC05());
							formData.setCustomFldC06(uploadLeadData.getCustomFldC06());
							formData.setCustomFldC07(uploadLeadData.getCustomFldC07());
							formData.setCustomFldC08(uploadLeadData.getCustomFldC08());
							formData.setCustomFldC09(uploadLeadData.getCustomFldC09());
							formData.setCustomFldC10(uploadLeadData.getCustomFldC10());
							formData.setCustomFldC11(uploadLeadData.getCustomFldC11());
							formData.setCustomFldC12(uploadLeadData.getCustomFldC12());
							formData.setCustomFldC13(uploadLeadData.getCustomFldC13());
							formData.setCustomFldC14(uploadLeadData.getCustomFldC14());
							formData.setCustomFldC15(uploadLeadData.getCustomFldC15());
							formData.setCustomFldC16(uploadLeadData.getCustomFldC16());
							formData.setCustomFldC17(uploadLeadData.getCustomFldC17());
							formData.setCustomFldC18(uploadLeadData.getCustomFldC18());
							formData.setCustomFldC19(uploadLeadData.getCustomFldC19());
							formData.setCustomFldC20(uploadLeadData.getCustomFldC20());
							formData.setCustomFldN01(uploadLeadData.getCustomFldN01());
							formData.setCustomFldN02(uploadLeadData.getCustomFldN02());
							formData.setCustomFldN03(uploadLeadData.getCustomFldN03());
							formData.setCustomFldN04(uploadLeadData.getCustomFldN04());
							formData.setCustomFldN05(uploadLeadData.getCustomFldN05());
							formData.setCustomFldN06(uploadLeadData.getCustomFldN06());
							formData.setCustomFldN07(uploadLeadData.getCustomFldN07());
							formData.setCustomFldN08(uploadLeadData.getCustomFldN08());
							formData.setCustomFldN09(uploadLeadData.getCustomFldN09());
							formData.setCustomFldN10(uploadLeadData.getCustomFldN10());
							formData.setCustomFldN11(uploadLeadData.getCustomFldN11());
							formData.setCustomFldN12(uploadLeadData.getCustomFldN12());
							formData.setCustomFldN13(uploadLeadData.getCustomFldN13());
							formData.setCustomFldN14(uploadLeadData.getCustomFldN14());
							formData.setCustomFldN15(uploadLeadData.getCustomFldN15());
							formData.setCustomFldN16(uploadLeadData.getCustomFldN16());
							formData.setCustomFldN17(uploadLeadData.getCustomFldN17());
							formData.setCustomFldN18(uploadLeadData.getCustomFldN18());
							formData.setCustomFldN19(uploadLeadData.getCustomFldN19());
							formData.setCustomFldN20(uploadLeadData.getCustomFldN20());
							if(uploadLeadData.getCustomFldD01()!=null) {
								formData.setCustomFldD01(uploadLeadData.getCustomFldD01().toString());
							}
							if(uploadLeadData.getCustomFldD02()!=null) {
								formData.setCustomFldD02(uploadLeadData.getCustomFldD02().toString());
							}
							if(uploadLeadData.getCustomFldD03()!=null) {
								formData.setCustomFldD03(uploadLeadData.getCustomFldD03().toString());
							}
							if(uploadLeadData.getCustomFldD04()!=null) {
								formData.setCustomFldD04(uploadLeadData.getCustomFldD04().toString());
							}
							if(uploadLeadData.getCustomFldD05()!=null) {
								formData.setCustomFldD05(uploadLeadData.getCustomFldD05().toString());
							}
							if(uploadLeadData.getCustomFldD06()!=null) {
								formData.setCustomFldD06(uploadLeadData.getCustomFldD06().toString());
							}
							if(uploadLeadData.getCustomFldD07()!=null) {
								formData.setCustomFldD07(uploadLeadData.getCustomFldD07().toString());
							}
							if(uploadLeadData.getCustomFldD08()!=null) {
								formData.setCustomFldD08(uploadLeadData.getCustomFldD08().toString());
							}
							if(uploadLeadData.getCustomFldD09()!=null) {
								formData.setCustomFldD09(uploadLeadData.getCustomFldD09().toString());
							}
							if(uploadLeadData.getCustomFldD10()!=null) {
								formData.setCustomFldD10(uploadLeadData.getCustomFldD10().toString());
							}
							if(uploadLeadData.getCustomFldD11()!=null) {
								formData.setCustomFldD11(uploadLeadData.getCustomFldD11().toString());
							}
							if(uploadLeadData.getCustomFldD12()!=null) {
								formData.setCustomFldD12(uploadLeadData.getCustomFldD12().toString());
							}
							if(uploadLeadData.getCustomFldD13()!=null) {
								formData.setCustomFldD13(uploadLeadData.getCustomFldD13().toString());
							}
							if(uploadLeadData.getCustomFldD14()!=null) {
								formData.setCustomFldD14(uploadLeadData.getCustomFldD14().toString());
							}
							if(uploadLeadData.getCustomFldD15()!=null) {
								formData.setCustomFldD15(uploadLeadData.getCustomFldD15().toString());
							}
							if(uploadLeadData.getCustomFldD16()!=null) {
								formData.setCustomFldD16(uploadLeadData.getCustomFldD16().toString());
							}
							if(uploadLeadData.getCustomFldD17()!=null) {
								formData.setCustomFldD17(uploadLeadData.getCustomFldD17().toString());
							}
							if(uploadLeadData.getCustomFldD18()!=null) {
								formData.setCustomFldD18(uploadLeadData.getCustomFldD18().toString());
							}
							if(uploadLeadData.getCustomFldD19()!=null) {
								formData.setCustomFldD19(uploadLeadData.getCustomFldD19().toString());
							}
							if(uploadLeadData.getCustomFldD20()!=null) {
								formData.setCustomFldD20(uploadLeadData.getCustomFldD20().toString());
							}
							if(uploadLeadData.getCustomFldDT01()!=null) {
								formData.setCustomFldDT01(uploadLeadData.getCustomFldDT01().toString());
							}
							formData.setCustomFldC21(uploadLeadData.getCustomFldC21());
							formData.setCustomFldC22(uploadLeadData.getCustomFldC22());
							formData.setCustomFldC23(uploadLeadData.getCustomFldC23());
							formData.setCustomFldC24(uploadLeadData.getCustomFldC24());
							formData.setCustomFldC25(uploadLeadData.getCustomFldC25());
							formData.setCustomFldC26(uploadLeadData.getCustomFldC26());
							formData.setCustomFldC27(uploadLeadData.getCustomFldC27());
							formData.setCustomFldC28(uploadLeadData.getCustomFldC28());
							formData.setCustomFldC29(uploadLeadData.getCustomFldC29());
							formData.setCustomFldC30(uploadLeadData.getCustomFldC30());
							formData.setCustomFldC31(uploadLeadData.getCustomFldC31());
							formData.setCustomFldC32(uploadLeadData.getCustomFldC32());
							formData.setCustomFldC33(uploadLeadData.getCustomFldC33());
							formData.setCustomFldC34(uploadLeadData.getCustomFldC34());
							formData.setCustomFldC35(uploadLeadData.getCustomFldC35());
							formData.setCustomFldC36(uploadLeadData.getCustomFldC36());
							formData.setCustomFldC37(uploadLeadData.getCustomFldC37());
							formData.setCustomFldC38(uploadLeadData.getCustomFldC38());
							formData.setCustomFldC39(uploadLeadData.getCustomFldC39());
							formData.setCustomFldC40(uploadLeadData.getCustomFldC40());
							formData.setCustomFldC41(uploadLeadData.getCustomFldC41());
							formData.setCustomFldC42(uploadLeadData.getCustomFldC42());
							formData.setCustomFldC43(uploadLeadData.getCustomFldC43());
							formData.setCustomFldC44(uploadLeadData.getCustomFldC44());
							formData.setCustomFldC45(uploadLeadData.getCustomFldC45());
							formData.setCustomFldC46(uploadLeadData.getCustomFldC46());
							formData.setCustomFldC47(uploadLeadData.getCustomFldC47());
							formData.setCustomFldC48(uploadLeadData.getCustomFldC48());
							formData.setCustomFldC49(uploadLeadData.getCustomFldC49());
							formData.setCustomFldC50(uploadLeadData.getCustomFldC50());
							formData.setCustomFldC51(uploadLeadData.getCustomFldC51());
							formData.setCustomFldC52(uploadLeadData.getCustomFldC52());
							formData.setCustomFldC53(uploadLeadData.getCustomFldC53());
							formData.setCustomFldC54(uploadLeadData.getCustomFldC54());
							formData.setCustomFldC55(uploadLeadData.getCustomFldC55());
							formData.setCustomFldC56(uploadLeadData.getCustomFldC56());
							formData.setCustomFldC57(uploadLeadData.getCustomFldC57());
							formData.setCustomFldC58(uploadLeadData.getCustomFldC58());
							formData.setCustomFldC59(uploadLeadData.getCustomFldC59());
							formData.setCustomFldC60(uploadLeadData.getCustomFldC60());
							// referId here is the LeadMaster id that the upload wrote onto the
							// row, so it identifies the upload the lead came from.
							formData.setReferId(uploadLeadData.getReferId());
							formData.setLastModifiedBy(uploadLeadData.getLastModifiedBy());
							formData.setLastModifiedOn(uploadLeadData.getLastModifiedOn());
							formData.setFathHusBName(uploadLeadData.getFathHusBName());
							formData.setLHouseNo(uploadLeadData.getLHouseNo());
							formData.setLStreet(uploadLeadData.getLStreet());
							formData.setLLocality(uploadLeadData.getLLocality());
							formData.setLPin(uploadLeadData.getLPin());
							formData.setPHouseNo(uploadLeadData.getPHouseNo());
							formData.setPStreet(uploadLeadData.getPStreet());
							formData.setPLocality(uploadLeadData.getPLocality());
							formData.setPCity(uploadLeadData.getPCity());
							formData.setPState(uploadLeadData.getPState());
							formData.setPPin(uploadLeadData.getPPin());
							formData.setDataUploadSource(uploadLeadData.getDataUploadSource());
							formData.setDataUploadedBy(uploadLeadData.getDataUploadedBy());
							formData.setBirthDate(uploadLeadData.getBirthDate());
							formData.setKoId(uploadLeadData.getKoId());
							formData.setAlternateContactNumber1(uploadLeadData.getAlternateContactNumber1());
							formData.setAlternateContactNumber2(uploadLeadData.getAlternateContactNumber2());
							formData.setPromoCode(uploadLeadData.getPromoCode());
							// The lead's copied data becomes the form data of the pop-up.
							result.setFormData(formData);
						}else{
							// A missing lead is only logged. The response is still OK, just
							// without form data.
							logger.error("Invalid id as leadId to retrieve form data");
						}
						result.setName(principal.getName());
						// campaignId was already parsed above, so this parse cannot fail here.
						result.setCampaignId(Long.parseLong(campaignId));
						// The raw lead id text goes back with the result.
						result.setDialId(dialId);
						// Marks the pop-up as tied to an uploaded lead.
						result.setFormType("out");
						returnValue.setStatus(Constants.Error.OK);
						returnValue.setMessage("Data retrieved successfully");
						returnValue.setData(result);
						logger.info("Data retrieved successfully for phoneNumber: {}", data.getPhoneNumber());
						return returnValue;
					}
				}else if(agentInfo.isPresent()){
						logger.info("checking default-queue information for agent:{}",data.getPhoneNumber());
						String defaultQueue = agentInfo.get().getDefaultQueue();
						logger.info("Default Queue for selected agent is:{}",defaultQueue);
						// A blank default queue returns 'Please assign defaultQueue to agent'.
						if(StringUtils.hasLength(defaultQueue)){
							// The default queue is matched by system name, as on the manual dial
							// path.
							Optional<Queue> queueData = queueRepository.findBySystemName(defaultQueue);
							if(queueData.isPresent()){
								result.setDispositionUrl(validateUrl(queueData.get().getDispositionUrl(),data.getPhoneNumber()));
								// 'dial' becomes 'manual-dial' below when the queue names a form,
								// even if the file cannot be read.
								result.setFormType("dial");
								PopUpInfoDetailsModel campaignAndQueueData = new PopUpInfoDetailsModel();
								campaignAndQueueData.setQueueId((long) queueData.get().getId());
								campaignAndQueueData.setQueueDescription(queueData.get().getDescription());
								campaignAndQueueData.setQueueSystemName(queueData.get().getSystemName());
								result.setDispositionUrl(validateUrl(queueData.get().getDispositionUrl(),data.getPhoneNumber()));
								campaignAndQueueData.setPhoneNumber(data.getPhoneNumber());
								result.setAgentInfo(campaignAndQueueData);
								if(queueData.get().getDispositionForm() != null&& StringUtils.hasLength(queueData.get().getDispositionForm())) {
									String selectedForm= selectedQueueFormPath + queueData.get().getDispositionForm()+".json";
									logger.info("current associate form is:{} " ,selectedForm);
									try {
										InputStream inputStream = new FileInputStream(new File(selectedForm));
										// Same form-file contract as the other paths: a JSON
										// object whose 'content' list becomes result.form, with
										// read failures only logged.
										Map<String, Object> jsonDataMap = objectMapper.readValue(inputStream, new TypeReference<Map<String, Object>>() {});
										List<Map<String, Object>> jsonDataList =  (List<Map<String, Object>>) jsonDataMap.get("content");
										logger.info("Select form content:{}",jsonDataList);
										result.setForm(jsonDataList);
									} catch (Exception e) {
										logger.error("Error while reading form:{}",selectedForm);
									}
									result.setFormType("manual-dial");
								}
								// Customer lookup with the same derived key as the other branches.
								Optional<Customers> checkCustomerData = customerRepository.findByPhoneNumberMain(HttpUtils.searchPhoneNumber(data.getPhoneNumber()));
								if(checkCustomerData.isPresent()) {
									// Same field-by-field copy of an existing customer as on the
									// manual dial path.
									InboundOutboundCallModel model = new InboundOutboundCallModel();
										model.setId(checkCustomerData.get().getId());
									model.setDescription(checkCustomerData.get().getDescription());
									model.setIsDisabled(checkCustomerData.get().getIsDisabled());
									model.setPhoneNumber(checkCustomerData.get().getPhoneNumber());
									model.setEmailId(checkCustomerData.get().getEmailId());
									model.setAddress(checkCustomerData.get().getAddress());
									model.setRemarks(checkCustomerData.get().getRemarks());
									model.setAccountNo(checkCustomerData.get().getAccountNo());
									if(checkCustomerData.get().getDob()!=null) {
										model.setDob(checkCustomerData.get().getDob().toString());
									}
									model.setNation(checkCustomerData.get().getNation());
									model.setName(checkCustomerData.get().getName());
									model.setDisposition("");
									model.setSessionUuid(checkCustomerData.get().getSessionUuid());
									model.setUuid(checkCustomerData.get().getUuid());
									model.setValueType(checkCustomerData.get().getValuetype());
									model.setQueue(checkCustomerData.get().getQueue());
									model.setPinCode(checkCustomerData.get().getPinCode());
									model.setState(checkCustomerData.get().getState());
									model.setCity(checkCustomerData.get().getCity());
									model.setRemarks(checkCustomerData.get().getRemarks());
									model.setAccountNo(checkCustomerData.get().getAccountNo());
									model.setAccountPoints(checkCustomerData.get().getAccountPoints());
									model.setSecondAlternateNo(checkCustomerData.get().getSecondAlternateNo());
									model.setAlternateNo(checkCustomerData.get().getAlternateNo());
									model.setAmount(checkCustomerData.get().getAmount());
									model.setIsDnd(checkCustomerData.get().getIsDnd());
									model.setGender(checkCustomerData.get().getGender());
									model.setPurchaseDate(checkCustomerData.get().getPurchaseDate());
									model.setMemberId(checkCustomerData.get().getMemberId());
									model.setHPhone(checkCustomerData.get().getHPhone());
									model.setHMob(checkCustomerData.get().getHMob());
									model.setOfAddr(checkCustomerData.get().getOfAddr());
									model.setOfPhone(checkCustomerData.get().getOfPhone());
									model.setOfMob(checkCustomerData.get().getOfMob());
									model.setOfFax(checkCustomerData.get().getOfFax());
									model.setSuggestion(checkCustomerData.get().getSuggestion());
									model.setComplaint(checkCustomerData.get().getComplaint());
									model.setBranchCode(checkCustomerData.get().getBranchCode());
									model.setCustomerRelation(checkCustomerData.get().getCustomerRelation());
									model.setDepartment(checkCustomerData.get().getDepartment());
									model.setCustomFldC01(checkCustomerData.get().getCustomFldC01());
									model.setCustomFldC02(checkCustomerData.get().getCustomFldC02());
									model.setCustomFldC03(checkCustomerData.get().getCustomFldC03());
									model.setCustomFldC04(checkCustomerData.get().getCustomFldC04());
									model.setCustomFldC05(checkCustomerData.get().getCustomFldC05());
									model.setCustomFldC06(checkCustomerData.get().getCustomFldC06());
									model.setCustomFldC07(checkCustomerData.get().getCustomFldC07());
									model.setCustomFldC08(checkCustomerData.get().getCustomFldC08());
									model.setCustomFldC09(checkCustomerData.get().getCustomFldC09());
									model.setCustomFldC10(checkCustomerData.get().getCustomFldC10());
									model.setCustomFldC11(checkCustomerData.get().getCustomFldC11());
									model.setCustomFldC12(checkCustomerData.get().getCustomFldC12());
									model.setCustomFldC13(checkCustomerData.get().getCustomFldC13());
									model.setCustomFldC14(checkCustomerData.get().getCustomFldC14());
									model.setCustomFldC15(checkCustomerData.get().getCustomFldC15());
									model.setCustomFldC16(checkCustomerData.get().getCustomFldC16());
									model.setCustomFldC17(checkCustomerData.get().getCustomFldC17());
									model.setCustomFldC18(checkCustomerData.get().getCustomFldC18());
									model.setCustomFldC19(checkCustomerData.get().getCustomFldC19());
									model.setCustomFldC20(checkCustomerData.get().getCustomFldC20());
									model.setCustomFldN01(checkCustomerData.get().getCustomFldN01());
									model.setCustomFldN02(checkCustomerData.get().getCustomFldN02());
									model.setCustomFldN03(checkCustomerData.get().getCustomFldN03());
									model.setCustomFldN04(checkCustomerData.get().getCustomFldN04());
									model.setCustomFldN05(checkCustomerData.get().getCustomFldN05());
									model.setCustomFldN06(checkCustomerData.get().getCustomFldN06());
									model.setCustomFldN07(checkCustomerData.get().getCustomFldN07());
									model.setCustomFldN08(checkCustomerData.get().getCustomFldN08());
									model.setCustomFldN09(checkCustomerData.get().getCustomFldN09());
									model.setCustomFldN10(checkCustomerData.get().getCustomFldN10());
									model.setCustomFldN11(checkCustomerData.get().getCustomFldN11());
									model.setCustomFldN12(checkCustomerData.get().getCustomFldN12());
									model.setCustomFldN13(checkCustomerData.get().getCustomFldN13());
									model.setCustomFldN14(checkCustomerData.get().getCustomFldN14());
									model.setCustomFldN15(checkCustomerData.get().getCustomFldN15());
									model.setCustomFldN16(checkCustomerData.get().getCustomFldN16());
									model.setCustomFldN17(checkCustomerData.get().getCustomFldN17());
									model.setCustomFldN18(checkCustomerData.get().getCustomFldN18());
									model.setCustomFldN19(checkCustomerData.get().getCustomFldN19());
									model.setCustomFldN20(checkCustomerData.get().getCustomFldN20());
									if(checkCustomerData.get().getCustomFldD01()!=null) {
										model.setCustomFldD01(checkCustomerData.get().getCustomFldD01().toString());
									}
									if(checkCustomerData.get().getCustomFldD02()!=null) {
										model.setCustomFldD02(checkCustomerData.get().getCustomFldD02().toString());
									}
									if(checkCustomerData.get().getCustomFldD03()!=null) {
										model.setCustomFldD03(checkCustomerData.get().getCustomFldD03().toString());
									}
									if(checkCustomerData.get().getCustomFldD04()!=null) {
										model.setCustomFldD04(checkCustomerData.get().getCustomFldD04().toString());
									}
									if(checkCustomerData.get().getCustomFldD05()!=null) {
										model.setCustomFldD05(checkCustomerData.get().getCustomFldD05().toString());
									}
									if(checkCustomerData.get().getCustomFldD06()!=null) {
										model.setCustomFldD06(checkCustomerData.get().getCustomFldD06().toString());
									}
									if(checkCustomerData.get().getCustomFldD07()!=null) {
										model.setCustomFldD07(checkCustomerData.get().getCustomFldD07().toString());
									}
									if(checkCustomerData.get().getCustomFldD08()!=null) {
										model.setCustomFldD08(checkCustomerData.get().getCustomFldD08().toString());
									}
									if(checkCustomerData.get().getCustomFldD09()!=null) {
										model.setCustomFldD09(checkCustomerData.get().getCustomFldD09().toString());
									}
									if(checkCustomerData.get().getCustomFldD10()!=null) {
										model.setCustomFldD10(checkCustomerData.get().getCustomFldD10().toString());
									}
									if(checkCustomerData.get().getCustomFldD11()!=null) {
										model.setCustomFldD11(checkCustomerData.get().getCustomFldD11().toString());
									}
									if(checkCustomerData.get().getCustomFldD12()!=null) {
										model.setCustomFldD12(checkCustomerData.get().getCustomFldD12().toString());
									}
									if(checkCustomerData.get().getCustomFldD13()!=null) {
										model.setCustomFldD13(checkCustomerData.get().getCustomFldD13().toString());
									}
									if(checkCustomerData.get().getCustomFldD14()!=null) {
										model.setCustomFldD14(checkCustomerData.get().getCustomFldD14().toString());
									}
									if(checkCustomerData.get().getCustomFldD15()!=null) {
										model.setCustomFldD15(checkCustomerData.get().getCustomFldD15().toString());
									}
									if(checkCustomerData.get().getCustomFldD16()!=null) {
										model.setCustomFldD16(checkCustomerData.get().getCustomFldD16().toString());
									}
									if(checkCustomerData.get().getCustomFldD17()!=null) {
										model.setCustomFldD17(checkCustomerData.get().getCustomFldD17().toString());
									}
									if(checkCustomerData.get().getCustomFldD18()!=null) {
										model.setCustomFldD18(checkCustomerData.get().getCustomFldD18().toString());
									}
									if(checkCustomerData.get().getCustomFldD19()!=null) {
										model.setCustomFldD19(checkCustomerData.get().getCustomFldD19().toString());
									}
									if(checkCustomerData.get().getCustomFldD20()!=null) {
										model.setCustomFldD20(checkCustomerData.get().getCustomFldD20().toString());
									}
									if(checkCustomerData.get().getCustomFldDT01()!=null) {
										model.setCustomFldDT01(checkCustomerData.get().getCustomFldDT01().toString());
									}
									model.setCustomFldC21(checkCustomerData.get().getCustomFldC21());
									model.setCustomFldC22(checkCustomerData.get().getCustomFldC22());
									model.setCustomFldC23(checkCustomerData.get().getCustomFldC23());
									model.setCustomFldC24(checkCustomerData.get().getCustomFldC24());
									model.setCustomFldC25(checkCustomerData.get().getCustomFldC25());
									model.setCustomFldC26(checkCustomerData.get().getCustomFldC26());
									model.setCustomFldC27(checkCustomerData.get().getCustomFldC27());
									model.setCustomFldC28(checkCustomerData.get().getCustomFldC28());
									model.setCustomFldC29(checkCustomerData.get().getCustomFldC29());
									model.setCustomFldC30(checkCustomerData.get().getCustomFldC30());
									model.setCustomFldC31(checkCustomerData.get().getCustomFldC31());
									model.setCustomFldC32(checkCustomerData.get().getCustomFldC32());
									model.setCustomFldC33(checkCustomerData.get().getCustomFldC33());
									model.setCustomFldC34(checkCustomerData.get().getCustomFldC34());
									model.setCustomFldC35(checkCustomerData.get().getCustomFldC35());
									model.setCustomFldC36(checkCustomerData.get().getCustomFldC36());
									model.setCustomFldC37(checkCustomerData.get().getCustomFldC37());
									model.setCustomFldC38(checkCustomerData.get().getCustomFldC38());
									model.setCustomFldC39(checkCustomerData.get().getCustomFldC39());
									model.setCustomFldC40(checkCustomerData.get().getCustomFldC40());
									model.setCustomFldC41(checkCustomerData.get().getCustomFldC41());
									model.setCustomFldC42(checkCustomerData.get().getCustomFldC42());
									model.setCustomFldC43(checkCustomerData.get().getCustomFldC43());
									model.setCustomFldC44(checkCustomerData.get().getCustomFldC44());
									model.setCustomFldC45(checkCustomerData.get().getCustomFldC45());
									model.setCustomFldC46(checkCustomerData.get().getCustomFldC46());
									model.setCustomFldC47(checkCustomerData.get().getCustomFldC47());
									model.setCustomFldC48(checkCustomerData.get().getCustomFldC48());
									model.setCustomFldC49(checkCustomerData.get().getCustomFldC49());
									model.setCustomFldC50(checkCustomerData.get().getCustomFldC50());
									model.setCustomFldC51(checkCustomerData.get().getCustomFldC51());
									model.setCustomFldC52(checkCustomerData.get().getCustomFldC52());
									model.setCustomFldC53(checkCustomerData.get().getCustomFldC53());
									model.setCustomFldC54(checkCustomerData.get().getCustomFldC54());
									model.setCustomFldC55(checkCustomerData.get().getCustomFldC55());
									model.setCustomFldC56(checkCustomerData.get().getCustomFldC56());
									model.setCustomFldC57(checkCustomerData.get().getCustomFldC57());
									model.setCustomFldC58(checkCustomerData.get().getCustomFldC58());
									model.setCustomFldC59(checkCustomerData.get().getCustomFldC59());
									model.setCustomFldC60(checkCustomerData.get().getCustomFldC60());
									model.setReferId(checkCustomerData.get().getReferId());
									model.setLastModifiedBy(checkCustomerData.get().getLastModifiedBy());
									model.setLastModifiedOn(checkCustomerData.get().getLastModifiedOn());
									model.setFathHusBName(checkCustomerData.get().getFathHusBName());
									model.setLHouseNo(checkCustomerData.get().getLHouseNo());
									model.setLStreet(checkCustomerData.get().getLStreet());
									model.setLLocality(checkCustomerData.get().getLLocality());
									model.setLPin(checkCustomerData.get().getLPin());
									model.setPHouseNo(checkCustomerData.get().getPHouseNo());
									model.setPStreet(checkCustomerData.get().getPStreet());
									model.setPLocality(checkCustomerData.get().getPLocality());
									model.setPCity(checkCustomerData.get().getPCity());
									model.setPState(checkCustomerData.get().getPState());
									model.setPPin(checkCustomerData.get().getPPin());
									model.setDataUploadSource(checkCustomerData.get().getDataUploadSource());
									model.setDataUploadedBy(checkCustomerData.get().getDataUploadedBy());
									model.setBirthDate(checkCustomerData.get().getBirthDate());
									model.setKoId(checkCustomerData.get().getKoId());
									model.setAlternateContactNumber1(checkCustomerData.get().getAlternateContactNumber1());
									model.setAlternateContactNumber2(checkCustomerData.get().getAlternateContactNumber2());
									model.setPromoCode(checkCustomerData.get().getPromoCode());
									result.setFormData(model);
								}else {
									// Unlike the other insert paths, this one stamps customFldDT01
									// with the current time before saving.
									Customers customers = new Customers();
									customers.setPhoneNumber(data.getPhoneNumber());
									customers.setCustomFldDT01(LocalDateTime.now());
									customerRepository.save(customers);
									// The read-back uses the same derived key as the lookup that
									// found nothing.
									Optional<Customers> customerDataNew = customerRepository.findByPhoneNumberMain(HttpUtils.searchPhoneNumber(data.getPhoneNumber()));
									if(customerDataNew.isPresent()){
										InboundOutboundCallModel model = new InboundOutboundCallModel();
										model.setId(customerDataNew.get().getId());
										model.setDescription(customerDataNew.get().getDescription());
										model.setIsDisabled(customerDataNew.get().getIsDisabled());
										model.setPhoneNumber(customerDataNew.get().getPhoneNumber());
										model.setEmailId(customerDataNew.get().getEmailId());
										model.setAddress(customerDataNew.get().getAddress());
										model.setRemarks(customerDataNew.get().getRemarks());
										model.setAccountNo(customerDataNew.get().getAccountNo());
										if(customerDataNew.get().getDob()!=null) {
											model.setDob(customerDataNew.get().getDob().toString());
										}
										model.setNation(customerDataNew.get().getNation());
										model.setName(customerDataNew.get().getName());
										model.setDisposition("");
										model.setSessionUuid(customerDataNew.get().getSessionUuid());
										model.setUuid(customerDataNew.get().getUuid());
										model.setValueType(customerDataNew.get().getValuetype());
										model.setQueue(customerDataNew.get().getQueue());
										model.setPinCode(customerDataNew.get().getPinCode());
										model.setState(customerDataNew.get().getState());
										model.setCity(customerDataNew.get().getCity());
										model.setRemarks(customerDataNew.get().getRemarks());
										model.setAccountNo(customerDataNew.get().getAccountNo());
										model.setAccountPoints(customerDataNew.get().getAccountPoints());
										model.setSecondAlternateNo(customerDataNew.get().getSecondAlternateNo());
										model.setAlternateNo(customerDataNew.get().getAlternateNo());
										model.setAmount(customerDataNew.get().getAmount());
										model.setIsDnd(customerDataNew.get().getIsDnd());
										model.setGender(customerDataNew.get().getGender());
										model.setPurchaseDate(customerDataNew.get().getPurchaseDate());
										model.setMemberId(customerDataNew.get().getMemberId());
										model.setHPhone(customerDataNew.get().getHPhone());
										model.setHMob(customerDataNew.get().getHMob());
										model.setOfAddr(customerDataNew.get().getOfAddr());
										model.setOfPhone(customerDataNew.get().getOfPhone());
										model.setOfMob(customerDataNew.get().getOfMob());
										model.setOfFax(customerDataNew.get().getOfFax());
										model.setSuggestion(customerDataNew.get().getSuggestion());
										model.setComplaint(customerDataNew.get().getComplaint());
										model.setBranchCode(customerDataNew.get().getBranchCode());
										model.setCustomerRelation(customerDataNew.get().getCustomerRelation());
										model.setDepartment(customerDataNew.get().getDepartment());
										model.setCustomFldC01(customerDataNew.get().getCustomFldC01());
										model.setCustomFldC02(customerDataNew.get().getCustomFldC02());
										model.setCustomFldC03(customerDataNew.get().getCustomFldC03());
										model.setCustomFldC04(customerDataNew.get().getCustomFldC04());
										model.setCustomFldC05(customerDataNew.get().getCustomFldC05());
										model.setCustomFldC06(customerDataNew.get().getCustomFldC06());
										model.setCustomFldC07(customerDataNew.get().getCustomFldC07());
										model.setCustomFldC08(customerDataNew.get().getCustomFldC08());
										model.setCustomFldC09(customerDataNew.get().getCustomFldC09());
										model.setCustomFldC10(customerDataNew.get().getCustomFldC10());
										model.setCustomFldC11(customerDataNew.get().getCustomFldC11());
										model.setCustomFldC12(customerDataNew.get().getCustomFldC12());
										model.setCustomFldC13(customerDataNew.get().getCustomFldC13());
										model.setCustomFldC14(customerDataNew.get().getCustomFldC14());
										model.setCustomFldC15(customerDataNew.get().getCustomFldC15());
										model.setCustomFldC16(customerDataNew.get().getCustomFldC16());
										model.setCustomFldC17(customerDataNew.get().getCustomFldC17());
										model.setCustomFldC18(customerDataNew.get().getCustomFldC18());
										model.setCustomFldC19(customerDataNew.get().getCustomFldC19());
										model.setCustomFldC20(customerDataNew.get().getCustomFldC20());
										model.setCustomFldN01(customerDataNew.get().getCustomFldN01());
										model.setCustomFldN02(customerDataNew.get().getCustomFldN02());
										model.setCustomFldN03(customerDataNew.get().getCustomFldN03());
										model.setCustomFldN04(customerDataNew.get().getCustomFldN04());
										model.setCustomFldN05(customerDataNew.get().getCustomFldN05());
										model.setCustomFldN06(customerDataNew.get().getCustomFldN06());
										model.setCustomFldN07(customerDataNew.get().getCustomFldN07());
										model.setCustomFldN08(customerDataNew.get().getCustomFldN08());
										model.setCustomFldN09(customerDataNew.get().getCustomFldN09());
										model.setCustomFldN10(customerDataNew.get().getCustomFldN10());
										model.setCustomFldN11(customerDataNew.get().getCustomFldN11());
										model.setCustomFldN12(customerDataNew.get().getCustomFldN12());
										model.setCustomFldN13(customerDataNew.get().getCustomFldN13());
										model.setCustomFldN14(customerDataNew.get().getCustomFldN14());
										model.setCustomFldN15(customerDataNew.get().getCustomFldN15());
										model.setCustomFldN16(customerDataNew.get().getCustomFldN16());
										model.setCustomFldN17(customerDataNew.get().getCustomFldN17());
										model.setCustomFldN18(customerDataNew.get().getCustomFldN18());
										model.setCustomFldN19(customerDataNew.get().getCustomFldN19());
										model.setCustomFldN20(customerDataNew.get().getCustomFldN20());
										if(customerDataNew.get().getCustomFldD01()!=null) {
											model.setCustomFldD01(customerDataNew.get().getCustomFldD01().toString());
										}
										if(customerDataNew.get().getCustomFldD02()!=null) {
											model.setCustomFldD02(customerDataNew.get().getCustomFldD02().toString());
										}
										if(customerDataNew.get().getCustomFldD03()!=null) {
											model.setCustomFldD03(customerDataNew.get().getCustomFldD03().toString());
										}
										if(customerDataNew.get().getCustomFldD04()!=null) {
											model.setCustomFldD04(customerDataNew.get().getCustomFldD04().toString());
										}
										if(customerDataNew.get().getCustomFldD05()!=null) {
											model.setCustomFldD05(customerDataNew.get().getCustomFldD05().toString());
										}
										if(customerDataNew.get().getCustomFldD06()!=null) {
											model.setCustomFldD06(customerDataNew.get().getCustomFldD06().toString());
										}
										if(customerDataNew.get().getCustomFldD07()!=null) {
											model.setCustomFldD07(customerDataNew.get().getCustomFldD07().toString());
										}
										if(customerDataNew.get().getCustomFldD08()!=null) {
											model.setCustomFldD08(customerDataNew.get().getCustomFldD08().toString());
										}
										if(customerDataNew.get().getCustomFldD09()!=null) {
											model.setCustomFldD09(customerDataNew.get().getCustomFldD09().toString());
										}
										if(customerDataNew.get().getCustomFldD10()!=null) {
											model.setCustomFldD10(customerDataNew.get().getCustomFldD10().toString());
										}
										if(customerDataNew.get().getCustomFldD11()!=null) {
											model.setCustomFldD11(customerDataNew.get().getCustomFldD11().toString());
										}
										if(customerDataNew.get().getCustomFldD12()!=null) {
											model.setCustomFldD12(customerDataNew.get().getCustomFldD12().toString());
										}
										if(customerDataNew.get().getCustomFldD13()!=null) {
											model.setCustomFldD13(customerDataNew.get().getCustomFldD13().toString());
										}
										if(customerDataNew.get().getCustomFldD14()!=null) {
											model.setCustomFldD14(customerDataNew.get().getCustomFldD14().toString());
										}
										if(customerDataNew.get().getCustomFldD15()!=null) {
											model.setCustomFldD15(customerDataNew.get().getCustomFldD15().toString());
										}
										if(customerDataNew.get().getCustomFldD16()!=null) {
											model.setCustomFldD16(customerDataNew.get().getCustomFldD16().toString());
										}
										if(customerDataNew.get().getCustomFldD17()!=null) {
											model.setCustomFldD17(customerDataNew.get().getCustomFldD17().toString());
										}
										if(customerDataNew.get().getCustomFldD18()!=null) {
											model.setCustomFldD18(customerDataNew.get().getCustomFldD18().toString());
										}
										if(customerDataNew.get().getCustomFldD19()!=null) {
											model.setCustomFldD19(customerDataNew.get().getCustomFldD19().toString());
										}
										if(customerDataNew.get().getCustomFldD20()!=null) {
											model.setCustomFldD20(customerDataNew.get().getCustomFldD20().toString());
										}
										// Converted without a null check, relying on the read-back
										// row being the one just stamped.
										model.setCustomFldDT01(customerDataNew.get().getCustomFldDT01().toString());
										model.setCustomFldC21(customerDataNew.get().getCustomFldC21());
										model.setCustomFldC22(customerDataNew.get().getCustomFldC22());
										model.setCustomFldC23(customerDataNew.get().getCustomFldC23());
										model.setCustomFldC24(customerDataNew.get().getCustomFldC24());
										model.setCustomFldC25(customerDataNew.get().getCustomFldC25());
										model.setCustomFldC26(customerDataNew.get().getCustomFldC26());
										model.setCustomFldC27(customerDataNew.get().getCustomFldC27());
										model.setCustomFldC28(customerDataNew.get().getCustomFldC28());
										model.setCustomFldC29(customerDataNew.get().getCustomFldC29());
										model.setCustomFldC30(customerDataNew.get().getCustomFldC30());
										model.setCustomFldC31(customerDataNew.get().getCustomFldC31());
										model.setCustomFldC32(customerDataNew.get().getCustomFldC32());
										model.setCustomFldC33(customerDataNew.get().getCustomFldC33());
										model.setCustomFldC34(customerDataNew.get().getCustomFldC34());
										model.setCustomFldC35(customerDataNew.get().getCustomFldC35());
										model.setCustomFldC36(customerDataNew.get().getCustomFldC36());
										model.setCustomFldC37(customerDataNew.get().getCustomFldC37());
										model.setCustomFldC38(customerDataNew.get().getCustomFldC38());
										model.setCustomFldC39(customerDataNew.get().getCustomFldC39());
										model.setCustomFldC40(customerDataNew.get().getCustomFldC40());
										model.setCustomFldC41(customerDataNew.get().getCustomFldC41());
										model.setCustomFldC42(customerDataNew.get().getCustomFldC42());
										model.setCustomFldC43(customerDataNew.get().getCustomFldC43());
										model.setCustomFldC44(customerDataNew.get().getCustomFldC44());
										model.setCustomFldC45(customerDataNew.get().getCustomFldC45());
										model.setCustomFldC46(customerDataNew.get().getCustomFldC46());
										model.setCustomFldC47(customerDataNew.get().getCustomFldC47());
										model.setCustomFldC48(customerDataNew.get().getCustomFldC48());
										model.setCustomFldC49(customerDataNew.get().getCustomFldC49());
										model.setCustomFldC50(customerDataNew.get().getCustomFldC50());
										model.setCustomFldC51(customerDataNew.get().getCustomFldC51());
										model.setCustomFldC52(customerDataNew.get().getCustomFldC52());
										model.setCustomFldC53(customerDataNew.get().getCustomFldC53());
										model.setCustomFldC54(customerDataNew.get().getCustomFldC54());
										model.setCustomFldC55(customerDataNew.get().getCustomFldC55());
										model.setCustomFldC56(customerDataNew.get().getCustomFldC56());
										model.setCustomFldC57(customerDataNew.get().getCustomFldC57());
										model.setCustomFldC58(customerDataNew.get().getCustomFldC58());
										model.setCustomFldC59(customerDataNew.get().getCustomFldC59());
										model.setCustomFldC60(customerDataNew.get().getCustomFldC60());
										model.setReferId(customerDataNew.get().getReferId());
										model.setLastModifiedBy(customerDataNew.get().getLastModifiedBy());
										model.setLastModifiedOn(customerDataNew.get().getLastModifiedOn());
										model.setFathHusBName(customerDataNew.get().getFathHusBName());
										model.setLHouseNo(customerDataNew.get().getLHouseNo());
										model.setLStreet(customerDataNew.get().getLStreet());
										model.setLLocality(customerDataNew.get().getLLocality());
										model.setLPin(customerDataNew.get().getLPin());
										model.setPHouseNo(customerDataNew.get().getPHouseNo());
										model.setPStreet(customerDataNew.get().getPStreet());
										model.setPLocality(customerDataNew.get().getPLocality());
										model.setPCity(customerDataNew.get().getPCity());
										model.setPState(customerDataNew.get().getPState());
										model.setPPin(customerDataNew.get().getPPin());
										model.setDataUploadSource(customerDataNew.get().getDataUploadSource());
										model.setDataUploadedBy(customerDataNew.get().getDataUploadedBy());
										model.setBirthDate(customerDataNew.get().getBirthDate());
										model.setKoId(customerDataNew.get().getKoId());
										model.setAlternateContactNumber1(customerDataNew.get().getAlternateContactNumber1());
										model.setAlternateContactNumber2(customerDataNew.get().getAlternateContactNumber2());
										model.setPromoCode(customerDataNew.get().getPromoCode());
										// The new customer becomes the pop-up's form data.
										result.setFormData(model);
									}
								}
								// Success for the fallback path.
								returnValue.setStatus(Constants.Error.OK);
								returnValue.setMessage("Data retrieved for Incoming-call");
								returnValue.setData(result);
								logger.info("disposition url of dial-out:{}",result.getDispositionUrl());
								return returnValue;
							}else{
								// The default queue names no existing queue.
								returnValue.setStatus(Constants.Error.ERROR);
								returnValue.setMessage("Invalid DefaultQueue");
								logger.error("Default queue not exist in table:{}",defaultQueue);
								return returnValue;
							}
						}else {
							// The agent exists but has no default queue.
							returnValue.setStatus(Constants.Error.ERROR);
							returnValue.setMessage("Please assign defaultQueue to agent");
							logger.error("selected queue of agent not valid:{}",agentInfo.get().getDefaultQueue());
							return returnValue;
						}
					}

			}


			// Reached when the phone number is empty, when a 'leadid' name has no '_', or when the
			// request matches neither a member row nor an agent.
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Invalid or missing data to open form");
			returnValue.setMessageDetail("Contact to Administrator");
			logger.info(returnValue.getMessage());
			return returnValue;
		} catch (Exception e) {
			// Any runtime failure ends here with a generic error, and the exception is logged
			// together with the number. Customer rows already inserted are not undone, since this
			// method is not transactional and each save committed on its own.
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Error processing request");
			logger.error("Error processing request for phoneNumber: {}", data.getPhoneNumber(), e);
			return returnValue;
		}

	}

}
