package com.welrozo.service.coralApps.callcenter.leadUpload.service;
import com.welrozo.db.coralapps.callcenter.entity.DialOut;
import com.welrozo.db.coralapps.callcenter.entity.LeadMaster;
import com.welrozo.db.coralapps.callcenter.entity.UploadLeadData;
import com.welrozo.db.coralapps.callcenter.repository.DialOutRepository;
import com.welrozo.db.coralapps.callcenter.repository.LeadMasterRepository;
import com.welrozo.db.coralapps.callcenter.repository.UploadLeadDataRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.Principal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;
import org.apache.commons.csv.CSVRecord;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

@Service
public class LeadUploadService {

	private static final Logger logger = LogManager.getLogger(LeadUploadService.class);

    @Autowired
    UploadLeadDataRepository uploadLeadDataRepository;
    @Autowired
    LeadMasterRepository leadMasterRepository;
    @Autowired
    DialOutRepository dialOutRepository;
    /**
     * The whole upload runs in the coralAppsTransactionManager transaction. Spring commits it
     * unless an unchecked exception leaves the method, and every path here returns normally.
     */
    @Transactional(value = "coralAppsTransactionManager")
    public RequestResponse handleFileUpload(MultipartFile file,Principal principal,Long campaignId) {
        RequestResponse returnValue = new RequestResponse();
        Integer duplicateLead=0;
        Integer totalLead=0 ;
        String id = UUID.randomUUID().toString();
  
        String baseUploadPath = "/var/lib/welrozo";
        
        LocalDateTime time = LocalDateTime.now();
        // The pattern yyyy/MM/dd contains slashes, so uploads land in three nested directories,
        // one each for year, month and day, under the base path.
        String dateComponent = time.format(DateTimeFormatter.ofPattern("yyyy/MM/dd"));
        String pathToUpload = baseUploadPath + "/" + dateComponent;
        Path uploadPath = Paths.get(pathToUpload);
     try
     {
        // The random UUID prefix keeps stored names unique, so REPLACE_EXISTING below does not
        // overwrite another upload's file in practice.
        String filenameWithPath = id+file.getOriginalFilename();
        String originalFilename = file.getOriginalFilename();

        // The check is case-sensitive, so a name ending in ".CSV" is rejected.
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
         List<CSVRecord> records = readCsv(file);
         if(records.isEmpty()) {
             returnValue.setStatus(Constants.Error.ERROR);
             returnValue.setMessage("Empty File");
             returnValue.setMessageDetail("The uploaded CSV file is empty");
             return returnValue;
         }
        // The dated directory is created before the header is validated. A file rejected by
        // validateCsvHeader can still leave an empty directory behind.
        if (!Files.exists(uploadPath)) {
            try {
				Files.createDirectories(uploadPath);
			} catch (Exception e) {
				returnValue.setStatus(Constants.Error.ERROR);
		             returnValue.setMessage("Not Found ");
		             returnValue.setMessageDetail("path not exist for uploading the file");
		             logger.error(returnValue.getMessageDetail(),e);
		             return returnValue;
			}
        }
        // The first parsed record is handed to validateCsvHeader. Any error it returns is copied
        // into the response unchanged, and processing stops before any database work.
        CSVRecord header = records.get(0);
        RequestResponse validationResponse = validateCsvHeader(header);
        if (validationResponse.getStatus().equals(Constants.Error.ERROR)) {
            returnValue.setStatus(validationResponse.getStatus());
            returnValue.setMessage(validationResponse.getMessage());
            returnValue.setMessageDetail(validationResponse.getMessageDetail());
            return returnValue;
        }

        List<String> phoneNumbers = new ArrayList<>();
        // Read uploaded phone numbers from the CSV
        for (CSVRecord row : records) {
            // Rows without a mapped phoneNumber column are skipped here and add nothing to
            // phoneNumbers or to the duplicate count.
            if (row.isMapped("phoneNumber")) {
                phoneNumbers.add(row.get("phoneNumber"));
            } 
        }
     
     // Collect phone numbers already uploaded for this campaign
        List<String> existingPhoneNumbers = new ArrayList<>();
        // One query runs per LeadMaster of the campaign, so lookup cost grows with the number of
        // earlier uploads for it.
        List<LeadMaster> leadMasterList = leadMasterRepository.findByCampaignId(campaignId);
        if(!leadMasterList.isEmpty()) {
        	for (LeadMaster leadData : leadMasterList) {
        		List<UploadLeadData> uploadLeadDataList = uploadLeadDataRepository.findByReferId(leadData.getId().longValue());
        		if(!uploadLeadDataList.isEmpty()) {
        			for (UploadLeadData phone : uploadLeadDataList) {
        				existingPhoneNumbers.add(phone.getPhoneNumber());
				}
        		}
        		
			}
        }
        
        // Find non-duplicate phone numbers
        List<String> newPhoneNumbers = phoneNumbers.stream()
                .filter(phoneNumber -> !existingPhoneNumbers.contains(phoneNumber))
                .collect(Collectors.toList());
        // The response is an error only when every number already exists for the campaign; nothing
        // is saved and no file is written.
        if(newPhoneNumbers.isEmpty()) {
        	returnValue.setStatus(Constants.Error.ERROR);
        	returnValue.setMessage("All leads are duplicate");
            logger.error(returnValue.getMessage());
            return returnValue;
        }else {
        // Only numbers already stored for the campaign count as duplicates. For example, 5
        // uploaded numbers with 2 already present give duplicateLead = 2 and totalLead = 3,
        // whatever repeats the file itself holds.
        duplicateLead=(phoneNumbers.size() - newPhoneNumbers.size());
        totalLead=newPhoneNumbers.size();
        }
	// The LeadMaster row is saved before the file is copied. The IOException branch returns
	// normally rather than throwing, so Spring's @Transactional does not roll that row back.
	try(InputStream inputStream = file.getInputStream()) {
   
          LeadMaster leadMaster=new LeadMaster();
          String filenameWithtimeId = time+id+originalFilename;
          leadMaster.setCampaignId(campaignId);
          leadMaster.setRecordCreatedBy(principal.getName());
          leadMaster.setRecordCreatedOn(time);
          leadMaster.setFilename(originalFilename);
          leadMaster.setUniqueLeadUpload(id);
          // The stored path is the dated directory plus the UUID-prefixed name, the same name used
          // for the copy on line 152.
          leadMaster.setFilepath(pathToUpload+"/"+filenameWithPath);
           leadMaster  =leadMasterRepository.save(leadMaster);
          // Save the file
          Path filePath = uploadPath.resolve(filenameWithPath.trim()); 
          // The multipart stream is read a second time here, separately from readCsv, so the copy
          // on disk is the raw upload.
          Files.copy(inputStream, filePath, StandardCopyOption.REPLACE_EXISTING);
          returnValue.setStatus(Constants.Error.OK);
          returnValue.setMessage("CSV file uploaded successfully");
	} catch (IOException e) {
		  returnValue.setStatus(Constants.Error.ERROR);
          returnValue.setMessage("Not Found ");
          returnValue.setMessageDetail("Path does not exist for uploading the file");
          logger.error(returnValue.getMessageDetail(),e);
          return returnValue;
	}
	
	   
        // Dial-out rows use this second timestamp, taken after the file copy, not the upload time
        // stored on the lead rows.
        LocalDateTime currentDateTime = LocalDateTime.now();

        for (int i = 0; i < records.size(); i++) {
            CSVRecord row = records.get(i);
            // Unlike the first pass, this get is unguarded. A file without a phoneNumber column
            // fails here, is caught below as "Unknown Error", and the transaction is not rolled
            // back by it.
            String phoneNumber = row.get("phoneNumber");

            // Membership is by exact string match. A number repeated inside the same file but
            // absent from the campaign passes for every copy, so each copy gets its own lead and
            // dial-out row.
            if (newPhoneNumbers.contains(phoneNumber)) {
                UploadLeadData data = new UploadLeadData();
                data.setCity(row.isMapped("city") ? row.get("city") : null);
                data.setAccountNo(row.isMapped("accountNo") ? row.get("accountNo") : null);
                data.setAccountPoints(row.isMapped("accountPoints") ? row.get("accountPoints") : null);
                data.setAddress(row.isMapped("address") ? row.get("address") : null);
                // A mapped but blank cell reaches Long.parseLong and throws NumberFormatException,
                // which aborts the remaining rows. The same holds for every Long, Integer and
                // Double column below.
                data.setAlternateContactNumber1((row.isMapped("alternateContactNumber1") && row.get("alternateContactNumber1") != null)? Long.parseLong(row.get("alternateContactNumber1")): null);
                data.setAlternateContactNumber2((row.isMapped("alternateContactNumber2") && row.get("alternateContactNumber2") != null)? Long.parseLong(row.get("alternateContactNumber2")): null);
                data.setAlternateNo(row.isMapped("alternateNo") ? row.get("alternateNo") : null);
                data.setAmount(row.isMapped("amount") ? row.get("amount") : null);
                // Boolean.parseBoolean yields true only for "true" in any case; a missing column,
                // null or any other text gives false.
                data.setAnswer(Boolean.parseBoolean(row.isMapped("answer") ? row.get("answer") : null));
                data.setAssignedAgent(row.isMapped("assignedAgent") ? row.get("assignedAgent") : null);
                data.setBirthDate(row.isMapped("birthDate") ? row.get("birthDate") : null);
                data.setBranchCode(row.isMapped("branchCode") ? row.get("branchCode") : null);
                data.setComplaint(row.isMapped("complaint") ? row.get("complaint") : null);
                data.setCreatedBy(row.isMapped("createdBy")&&row.get("createdBy") != null ? Long.parseLong(row.get("createdBy")) : null);
                // A present createdOn column must match getDateTimeFormatter() in every row. A
                // blank or differently formatted value throws DateTimeParseException and ends the
                // upload. The same applies to lastModifiedOn, recordCreatedOn and
                // recordLastModifiedOn.
                data.setCreatedOn(row.isMapped("createdOn") ? LocalDateTime.parse(row.get("createdOn"), getDateTimeFormatter()) : null);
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
                
                
                data.setCustomerRelation(row.isMapped("customerRelation") ? row.get("customerRelation") : null);
                data.setCustomerStatus(row.isMapped("customerStatus") ? row.get("customerStatus") : null);
                data.setDataUploadSource(row.isMapped("dataUploadSource") ? row.get("dataUploadSource") : null);
                data.setDataUploadedBy(row.isMapped("dataUploadedBy") ? row.get("dataUploadedBy") : null);
                data.setDepartment(row.isMapped("department") ? row.get("department") : null);
                data.setDescription(row.isMapped("description") ? row.get("description") : null);
                data.setDispose(Boolean.parseBoolean(row.isMapped("dispose") ? row.get("dispose") : null));
                data.setDob(row.isMapped("dob") ? parseDate(row.get("dob")) : null);
                data.setDoctorName(row.isMapped("doctorName") ? row.get("doctorName") : null);
                data.setEmailId(row.isMapped("emailId") ? row.get("emailId") : null);
                data.setFathHusBName(row.isMapped("fathHusBName") ? row.get("fathHusBName") : null);
                data.setGender(row.isMapped("gender") ? row.get("gender") : null);
                data.setHMob(row.isMapped("hMob") ? row.get("hMob") : null);
                data.setHPhone(row.isMapped("hPhone") ? row.get("hPhone") : null);
                // An id taken from the CSV is set on the entity before saving, so the repository
                // may treat the row as an existing one with that id.
                data.setId((row.isMapped("id")&&row.get("id") != null) ? Long.parseLong(row.get("id")) : null);
                data.setInsertedReferenceId((row.isMapped("insertedReferenceId")&&row.get("insertedReferenceId") != null) ? Long.parseLong(row.get("insertedReferenceId")) : null);
                data.setIsDisabled(row.isMapped("isDisabled") ? row.get("isDisabled") : null);
                data.setIsDnd(row.isMapped("isDnd") ? row.get("isDnd") : null);
                data.setKoId(row.isMapped("koId") ? row.get("koId") : null);
                data.setLHouseNo(row.isMapped("lHouseNo") ? row.get("lHouseNo") : null);
                data.setLLocality(row.isMapped("lLocality") ? row.get("lLocality") : null);
                data.setLPin(row.isMapped("lPin") ? row.get("lPin") : null);
                data.setLStreet(row.isMapped("lStreet") ? row.get("lStreet") : null);
                data.setLastModifiedBy((row.isMapped("lastModifiedBy")&& row.get("lastModifiedBy") != null) ? Long.parseLong(row.get("lastModifiedBy")) : null);
                data.setLastModifiedOn(row.isMapped("lastModifiedOn") ? LocalDateTime.parse(row.get("lastModifiedOn"),getDateTimeFormatter()) : null);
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
                data.setPhoneNumber(row.isMapped("phoneNumber") ? row.get("phoneNumber") : null);
                data.setPinCode(row.isMapped("pinCode") ? row.get("pinCode") : null);
                data.setPromoCode(row.isMapped("promoCode") ? row.get("promoCode") : null);
                data.setPurchaseDate(row.isMapped("purchaseDate") ? row.get("purchaseDate") : null);
                data.setQueue((row.isMapped("queue") && row.get("queue") != null) ? Integer.parseInt(row.get("queue")) : null);
                data.setRecordCreatedBy(row.isMapped("recordCreatedBy") ? (row.get("recordCreatedBy")) : null);
                data.setRecordCreatedOn(row.isMapped("recordCreatedOn")? LocalDateTime.parse(row.get("recordCreatedOn"),getDateTimeFormatter()) : null);
                data.setRecordLastModifiedBy(row.isMapped("recordLastModifiedBy") ? row.get("recordLastModifiedBy") : null);
                data.setRecordLastModifiedOn(row.isMapped("recordLastModifiedOn") ? LocalDateTime.parse(row.get("recordLastModifiedOn"), getDateTimeFormatter()) : null);
                data.setReferId( (row.isMapped("referId") && row.get("referId") != null) ? Long.parseLong(row.get("referId")) : null);
                data.setRemarks(row.isMapped("remarks") ? row.get("remarks") : null);
                data.setSecondAlternateNo(row.isMapped("secondAlternateNo") ? row.get("secondAlternateNo") : null);
                data.setSessionUuid(row.isMapped("sessionUuid") ? row.get("sessionUuid") : null);
                data.setState(row.isMapped("state") ? row.get("state") : null);
                data.setSuggestion(row.isMapped("suggestion") ? row.get("suggestion") : null);
                data.setValuetype(row.isMapped("valuetype") ? row.get("valuetype") : null);
                data.set_phoneNumber((row.isMapped("_phoneNumber") && row.get("_phoneNumber") != null) ? Long.parseLong(row.get("_phoneNumber")) : null);

                // Set UUID and record creation details
                data.setUuid(id);
                // This overwrites the recordCreatedBy set from the CSV on line 332; only the
                // authenticated user's name is kept.
                data.setRecordCreatedBy(principal.getName());
                // This overwrites the CSV's recordCreatedOn from line 333. All rows of one upload
                // share the same timestamp as the LeadMaster.
                data.setRecordCreatedOn(time);
                // The refer id comes from the highest LeadMaster id in the table, not from the
                // leadMaster saved above. It overwrites any referId read from the CSV on line 336.
                // It matches this upload's master row only while no other master row with a higher
                // id has been saved in the meantime.
                Integer referId=leadMasterRepository.findMaxId();
    	        data.setReferId(referId.longValue());
               
                // Each lead is saved before its dial-out row so that the max-id lookup on line 360
                // can see it.
                uploadLeadDataRepository.save(data);
                
                DialOut dialOut= new DialOut();
                // The value -1 is written as createdBy for every dial-out row created by an
                // upload.
                dialOut.setCreatedBy(-1L);
                dialOut.setCreatedOn(currentDateTime);
                // The dial-out number is the raw string from the CSV, with no normalization,
                // matching the duplicate check above.
                dialOut.setPhoneNumber(data.getPhoneNumber());
                dialOut.setIsDisabled(false);
                dialOut.setCampaign(campaignId);
                // The dial-out link is taken as the highest UploadLeadData id right after the save
                // above, not from the saved entity. It is narrowed through intValue, so an id
                // above Integer.MAX_VALUE would not survive the cast unchanged.
                dialOut.setUploadLeadDataId((long) uploadLeadDataRepository.findMaxId().intValue());
                dialOutRepository.save(dialOut);
            }
        }
        // Success is reported after the last row; duplicateLead goes only into the detail text,
        // and totalLead is not returned.
        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("Created");
        returnValue.setMessageDetail("Data inserted successfully. Duplicate leads: "+duplicateLead);
	 logger.info(returnValue.getMessage());

    }catch (Exception e) {
		   returnValue.setStatus(Constants.Error.ERROR);
           returnValue.setMessage("Unknown Error");
           returnValue.setMessageDetail("Contact With Administrator");
           logger.error(returnValue.getMessageDetail(),e);
	}
		return returnValue;
    }

}
