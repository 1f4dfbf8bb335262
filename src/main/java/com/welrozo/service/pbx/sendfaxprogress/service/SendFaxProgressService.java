/*
 * Reads fax progress records through SendFaxProgressRepository and returns them to callers.
 * getRecord looks up a row by file id, limited to rows whose variableCoralApp is "SendFax", and
 * copies the entity's fields one by one into a SendFaxProgressModel wrapped in a RequestResponse.
 * getFileId and getFilePath each return a single column as a String, or null when no row matches.
 * The repository is the only state the methods share; they keep nothing between calls and need no
 * particular call order.
 */
package com.welrozo.service.pbx.sendfaxprogress.service;

import com.welrozo.db.billing.main.entity.SendFaxProgress;
import com.welrozo.db.billing.main.repository.SendFaxProgressRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.pbx.sendfaxprogress.model.SendFaxProgressModel;

import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SendFaxProgressService {

	final private static Logger logger = LogManager.getLogger(SendFaxProgressService.class);

	@Autowired
	SendFaxProgressRepository sendFaxProgressRepository;

	/**
	 * Only data.getFileId() is read from the argument, and the other fields of the incoming model
	 * are ignored. The status is RECORDS_NOT_FOUND when no matching row exists; otherwise it is OK
	 * and a newly built model is attached as data.
	 */
	public RequestResponse getRecord(SendFaxProgressModel data){
		RequestResponse returnValue = new RequestResponse();
		// The "SendFax" literal narrows the match to rows whose variableCoralApp equals it, so a
		// row with the same file id but another app value falls into the not-found branch.
		Optional<SendFaxProgress> sendFaxProgress = sendFaxProgressRepository.findByFileIdAndVariableCoralApp(data.getFileId(),"SendFax");
		// The model is created before the branch but is attached to the response only on the found
		// path.
		SendFaxProgressModel sendFaxProgressModel = new SendFaxProgressModel();
		if (!sendFaxProgress.isPresent()) {

			// This branch sets no data on the response, so callers should check the status before
			// reading the data.
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("Records not found ");
			logger.info(returnValue.getMessage());
		} else {

			// Each field is copied by its own line, so a field added to both entity and model
			// stays unset in the response until a line is added here. The entity getter
			// getSwitchIpV4 feeds the model setter setSwitchIpv4.
			sendFaxProgressModel.setCallerAni(sendFaxProgress.get().getCallerAni());
			sendFaxProgressModel.setCreatedBy(sendFaxProgress.get().getCreatedBy());
			sendFaxProgressModel.setId(sendFaxProgress.get().getId());
			sendFaxProgressModel.setFileId(sendFaxProgress.get().getFileId());
			sendFaxProgressModel.setSwitchIpv4(sendFaxProgress.get().getSwitchIpV4());
			sendFaxProgressModel.setEventSubclass(sendFaxProgress.get().getEventSubclass());
			sendFaxProgressModel.setChannelCallUuid(sendFaxProgress.get().getChannelCallUuid());
			sendFaxProgressModel.setVariableCoralApp(sendFaxProgress.get().getVariableCoralApp());
			sendFaxProgressModel.setCallerOrigCallerIdNumber(sendFaxProgress.get().getCallerOrigCallerIdNumber());
			sendFaxProgressModel.setCallerContext(sendFaxProgress.get().getCallerContext());
			sendFaxProgressModel.setCallerUniqueId(sendFaxProgress.get().getCallerUniqueId());
			sendFaxProgressModel.setCallerDestinationNumber(sendFaxProgress.get().getCallerDestinationNumber());
			sendFaxProgressModel.setVariableFaxFilename(sendFaxProgress.get().getVariableFaxFilename());
			sendFaxProgressModel.setVariableCurrentApplication(sendFaxProgress.get().getVariableCurrentApplication());
			sendFaxProgressModel.setVariableCurrentApplicationData(sendFaxProgress.get().getVariableCurrentApplicationData());
			sendFaxProgressModel.setVariableCallUuid(sendFaxProgress.get().getVariableCallUuid());
			sendFaxProgressModel.setVariableLoopbackLeg(sendFaxProgress.get().getVariableLoopbackLeg());
			sendFaxProgressModel.setVariableOtherLoopbackLegUuid(sendFaxProgress.get().getVariableOtherLoopbackLegUuid());
			sendFaxProgressModel.setCallerCalleeIdNumber(sendFaxProgress.get().getCallerCalleeIdNumber());
			sendFaxProgressModel.setEventDateTimestamp(sendFaxProgress.get().getEventDateTimestamp());
			sendFaxProgressModel.setCreatedOn(sendFaxProgress.get().getCreatedOn());
			sendFaxProgressModel.setEventDateLocal(sendFaxProgress.get().getEventDateLocal());
			sendFaxProgressModel.setFaxDocumentTransferredPages(sendFaxProgress.get().getFaxDocumentTransferredPages());
			sendFaxProgressModel.setFaxResultCode(sendFaxProgress.get().getFaxResultCode());
			sendFaxProgressModel.setFaxSuccess(sendFaxProgress.get().getFaxSuccess());
			sendFaxProgressModel.setFaxTransferRate(sendFaxProgress.get().getFaxTransferRate());
			sendFaxProgressModel.setFaxBadRows(sendFaxProgress.get().getFaxBadRows());
			sendFaxProgressModel.setFaxImageSize(sendFaxProgress.get().getFaxImageSize());
			sendFaxProgressModel.setFaxDocumentTotalPages(sendFaxProgress.get().getFaxDocumentTotalPages());
			sendFaxProgressModel.setMailSent(sendFaxProgress.get().getMailSent());
			sendFaxProgressModel.setRemarks1(sendFaxProgress.get().getRemarks1());
			sendFaxProgressModel.setRemarks2(sendFaxProgress.get().getRemarks2());
			sendFaxProgressModel.setFaxImageResolution(sendFaxProgress.get().getFaxImageResolution());
			sendFaxProgressModel.setFaxResultText(sendFaxProgress.get().getFaxResultText());			
			returnValue.setStatus(Constants.Error.OK);
			// The message is the fixed word "data"; the record itself is carried by setData.
			returnValue.setMessage("data");
			returnValue.setData(sendFaxProgressModel);
			logger.info(returnValue.getMessage());

		}
		return returnValue;
	}


	//get record id by fileId

	public String getFileId(String file){
		// Returns the row's id as a String, so id 42 gives "42", or null when no row has this file
		// id. Unlike getRecord, this lookup has no "SendFax" filter, and findByFileId is called a
		// second time to read the value.
		if(sendFaxProgressRepository.findByFileId(file).isPresent()){
			return String.valueOf(sendFaxProgressRepository.findByFileId(file).get().getId());
		}
		return null;
	}

	//get stored fax file name

	public String getFilePath(String file){
		// Returns the stored filename of the row found by that filename. This works as an
		// existence check: the name when a row exists, null otherwise.
		if(sendFaxProgressRepository.findByVariableFaxFilename(file).isPresent()){
			return String.valueOf(sendFaxProgressRepository.findByVariableFaxFilename(file).get().getVariableFaxFilename());
		}
		return null;
	}

}
