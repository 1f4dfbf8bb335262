/*
 * Serves the soft-fax feature: a paged listing of the user's fax rows, delegated
 * voicemail-transfer and unlogged-user calls, and uploading a TIFF that is then faxed to the
 * selected extensions. uploadImage drives the main path. It resolves the upload directory through
 * fetchLocation, validates the file name and each target with isCommandArgument, and stores the
 * file through IVRUtility. It then queues one asynchronous originate command per target. The
 * directory is held in the instance field location, which fetchLocation writes and uploadImage
 * reads.
 */
package com.welrozo.service.uc.service;

import com.welrozo.db.telephony.uc.entity.view.Fax;
import com.welrozo.db.telephony.uc.repository.FaxRepository;
import com.welrozo.db.telephony.uc.specification.FaxSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.IVRUtility;
import com.welrozo.helper.RequestResponse;
import com.welrozo.helper.TelephonyCommand;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.pbx.extension.service.ExtensionsService;
import com.welrozo.service.uc.model.VMTransferDetailsModel;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Component;
import org.springframework.web.multipart.MultipartFile;

@Component
public class FaxService
{
	private static final Logger logger=LogManager.getLogger(FaxService.class);
	/**
	 * Characters rejected by isCommandArgument, along with whitespace and control characters, so
	 * that a value cannot break the syntax of the originate command.
	 */
	private static final String COMMAND_DELIMITERS = "{}[],'\"()&@<>|;/\\$";
	private static String faxFile = "/etc/coraltelecom/app.config";
	/**
	 * This field starts as null and keeps its last value between calls when the config file has no
	 * matching line.
	 */
	String location= null;

	@Autowired
	UCService ucService;
	@Autowired
	private FaxRepository faxRepository;
	@Autowired
	VMTransferDetailsService vmTransferDetailsService;
	@Autowired
	CustomerAccountService customerAccountService;
	@Autowired
	private IVRUtility iVRUtility;
	@Autowired
	private ExtensionsService extensionService;
	@Autowired
	TelephonyCommand telephonyCommand;
	
	/**
	 * Calls updateNotificationForAll with "2" before querying, then pages through the fax rows
	 * matching the request filters and the login name. A direction of "asc" or "desc" sorts by
	 * sortBy, or by recordDate when sortBy is null or empty. Any other direction leaves the query
	 * unsorted. A page size of 0 becomes 10.
	 */
	public RequestResponse getFaxUserData(Authentication authentication, SearchRequest searchRequestData) {
		ucService.updateNotificationForAll(authentication, "2");
		RequestResponse returnValue = new RequestResponse();
		Specification<Fax> filters = FaxSpecification.generateFilters(searchRequestData,authentication.getName());

		Sort sort = null;
		if (searchRequestData.getSortDirection().equals("asc")) {
			sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("")
					? searchRequestData.getSortBy()
					: "recordDate").ascending();
		} else if (searchRequestData.getSortDirection().equals("desc")) {
			sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("")
					? searchRequestData.getSortBy()
					: "recordDate").descending();
		}

		Page<Fax> page = null;
		if (sort == null) {
			page = faxRepository
					.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue()));
		} else {
			page = faxRepository
					.findAll(filters,
							PageRequest.of(searchRequestData.getCurrentPage().intValue(),
									searchRequestData.getPageSize().intValue() == 0 ? 10
											: searchRequestData.getPageSize().intValue(),
									sort));
		}

		SearchResponse responseData = new SearchResponse();
		// A requested page beyond the total is reported as 0. With 3 total pages, a request for
		// page 5 reports 0, while a request for page 2 is echoed unchanged.
		responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0
				: searchRequestData.getCurrentPage().intValue());
		responseData.setPageSize(page.getSize());
		responseData.setTotalPages(page.getTotalPages());
		responseData.setTotalRecords(page.getTotalElements());
		responseData.setCurrentPageData(page.getContent());

		returnValue.setData(responseData);
		returnValue.setMessageDetail("filtered list");
		logger.info(returnValue.getMessageDetail());

		return returnValue;
	}
	
	/**
	 * Takes the first Fax row for the login and parses its uploadedFileId as the key, so "42"
	 * gives 42L. If there are no rows, get(0) throws, and a non-numeric id makes parseLong throw;
	 * neither is caught here.
	 */
	public RequestResponse createVMTransferDetails(VMTransferDetailsModel dataList, Authentication authentication)
	{
		RequestResponse returnValue = new RequestResponse();
		List<Fax> ucData =  faxRepository.findByLoginId(authentication.getName());
		Long keyValue = Long.parseLong(ucData.get(0).getUploadedFileId());		
		RequestResponse getRequestResponse = vmTransferDetailsService.createVMTransferDetails(dataList,authentication, keyValue);
		
		returnValue.setStatus(getRequestResponse.getStatus());
        returnValue.setMessage( getRequestResponse.getMessage());
        returnValue.setMessageDetail(getRequestResponse.getMessageDetail());
        returnValue.setData(getRequestResponse.getData());
        
		return returnValue;
	}
	
	public RequestResponse getUnLoggedUser(String userName)
	{		
		RequestResponse returnValue = new RequestResponse();				
		// Delegates with the fixed account type "softFax" and copies the delegate's fields into a
		// fresh response.
		RequestResponse getRequestResponse = customerAccountService.getUnLoggedUser(userName,"softFax");
		
		returnValue.setStatus(getRequestResponse.getStatus());
        returnValue.setMessage( getRequestResponse.getMessage());
        returnValue.setMessageDetail(getRequestResponse.getMessageDetail());
        returnValue.setData(getRequestResponse.getData());	       
		logger.info(returnValue.getMessage());
		
		return returnValue;	
	}
	
	/**
	 * When the named file exists, every line containing location.uploadfax= sets location to the
	 * trimmed text after its first '=', so the last such line wins. For example,
	 * "location.uploadfax= /data/fax " yields "/data/fax". The existence check uses fileName, but
	 * faxFile is what gets read; the two coincide for the caller here. A missing file gives
	 * /mnt/upload. A read error is logged, and the previous value is returned.
	 */
	public String fetchLocation(String fileName){
		File retrieveFile = new File(fileName);
	 	
	 	if(retrieveFile.exists())
	 	{
	 		try (Stream<String> stream = Files.lines(Paths.get(faxFile))) {
				stream.filter(line -> line.contains("location.uploadfax="))
						.forEach(line -> {
							int index = line.indexOf('=');
							if (index != -1) {
								location = line.substring(index + 1).trim();
							}
						});
			} catch (IOException e) {
				logger.error(e);
			}
	 	}
	 	else
	 	{
	 		location = "/mnt/upload";
	 	}
	 		
	 	return location;
	}
	
	/**
	 * Accepts only a non-empty value with no whitespace, control character or delimiter. For
	 * example, "1001" passes, while "10 01" and "../a" fail.
	 */
	private static boolean isCommandArgument(String value)
	{
		if (value == null || value.isEmpty()) {
			return false;
		}
		for (char c : value.toCharArray()) {
			if (Character.isWhitespace(c) || Character.isISOControl(c) || COMMAND_DELIMITERS.indexOf(c) >= 0) {
				return false;
			}
		}
		return true;
	}
	
	
	/**
	 * The content type must be exactly image/tiff. After that, the file name is validated, the
	 * file is stored, and every target is cleaned and validated before the commands are queued.
	 */
	public RequestResponse uploadImage(MultipartFile file, String username,List<String> extension)
	{
		logger.debug("upload file : {}",file);
		
		RequestResponse returnValue = new RequestResponse();
		
		try
		{			
			 location = fetchLocation(faxFile);
			 String pathToUpload = location+"/";
			
			if(((file.getContentType()).equals("image/tiff")) && (returnValue.getStatus().equals(Constants.Error.OK)))
			{		
				String fileName = file.getOriginalFilename();
				// The file name is checked before storing because it is later embedded in the
				// txfax argument of each command.
				if (!isCommandArgument(fileName)) {
					returnValue.setStatus(Constants.Error.BAD_INPUT_DATA);
					returnValue.setMessage("Can Not Upload The Image");
					returnValue.setMessageDetail(" Invalid File Name ");
					logger.error(returnValue.getMessageDetail());
					return returnValue;
				}
				
				// The helper's response replaces returnValue, so its status decides whether any
				// fax is sent.
				returnValue = iVRUtility.uploadImage(file,pathToUpload);
				
				if(returnValue.getStatus().equals(Constants.Error.OK))
				{
					String phoneExtension = extensionService.getExtension(username,"phone");
					String softFaxExtension = extensionService.getExtension(username,"softfax");
					
					// By this point the image is already stored, so an empty selection returns
					// RECORDS_NOT_FOUND without removing the file.
					if (extension.size() < 1) {
						returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
						returnValue.setMessage(" Users Has Not Been Selected ");
						returnValue.setMessageDetail("Kindly Select The Users");
						logger.info(returnValue.getMessage());
						return returnValue;
					}
					
					// All targets are validated before any command is sent, so a single invalid
					// entry means no fax goes out.
					List<String> targets = new ArrayList<>();
					for (String row : extension) {		
						// strip JSON array brackets and quotes from each entry
						String extracted = null ;
						// Entries may arrive as fragments of a JSON array. For example, ["101"
						// becomes 101, "102"] becomes 102, and "103" becomes 103.
						if(row.contains("["))
						{
							extracted = row.replace("[", "").replaceAll("\"", "");
							
							if(extracted.contains("]"))
							{
								extracted = extracted.replace("]", "");
							}
						}
						else if(row.contains("]"))
						{
							extracted = row.replaceAll("\"", "").replace("]", "");
						}
						else
						{
							extracted = row.replaceAll("\"", "");
						}		
						extracted = extracted.trim();
						if (!isCommandArgument(extracted)) {
							returnValue.setStatus(Constants.Error.BAD_INPUT_DATA);
							returnValue.setMessage(" Invalid User Selected ");
							returnValue.setMessageDetail("Kindly Select Valid Users");
							logger.info(returnValue.getMessage());
							return returnValue;
						}
						targets.add(extracted);
					}
					
					for (String extracted : targets) {
						// The phone extension serves as the caller id and the softfax extension as
						// the fax identity. The target is dialed on the internal SIP profile at a
						// fixed host, and txfax then sends location/fileName.
						String command = "originate {origination_caller_id_number="+phoneExtension+",coral_uc_callerid="+phoneExtension+",coral_uc_calleeid="+extracted+",coral_app=SendFax,fax_ident="+softFaxExtension+",fax_header=softfax,absolute_codec_string='PCMU,PCMA'}sofia/internal/"+extracted+"@192.168.20.179:5060 &txfax("+location+"/"+fileName+")";
						// The command is sent as bgapi through executeCommandAsync, so the success
						// response below means the commands were queued, not that the faxes were
						// delivered.
						telephonyCommand.executeCommandAsync("freeswitch.api", "bgapi", command);
						logger.info(" user: {} Command Executed Successfully: {}", extracted, command);
					}
						returnValue.setStatus(Constants.Error.OK);
						returnValue.setMessage(" Uploaded ");
						returnValue.setMessageDetail("Image Has Been Uploaded Successfully");
						logger.info(returnValue.getMessage());
				}
				else
				{					
					returnValue.setStatus(returnValue.getStatus());
					returnValue.setMessage(returnValue.getMessage());
					returnValue.setMessageDetail(returnValue.getMessageDetail());
					logger.error(returnValue.getMessageDetail());
				}
			}
			else
			{				
				returnValue.setStatus(Constants.Error.BAD_INPUT_DATA);
				returnValue.setMessage("Can Not Upload The Image");
				returnValue.setMessageDetail(" Image Must Be Of Type 'tiff' ");
				logger.error(returnValue.getMessageDetail());
			}
		}
		catch (NullPointerException e)
		{			
			// Any NullPointerException, such as one from a null file, a null content type or a
			// null extension list, is reported as an empty file.
			returnValue.setStatus(Constants.Error.BAD_INPUT_DATA);
			returnValue.setMessage("File Can Not Be Empty");
			returnValue.setMessageDetail("kindly upload the 'tiff' Image");
			logger.error(returnValue.getMessageDetail(),e);
		}
		catch (Exception e)
		{			
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Unable To Upload Image");
			returnValue.setMessageDetail("Please Contact Administrator");
			logger.error(returnValue.getMessageDetail(),e);
		}
		
		return returnValue;
	}
	
}
