/*
 * Sends chat messages from a caller to phone extensions grouped by zone or department, and lists a
 * user's stored messages. The storing paths resolve the caller's extension from the principal name
 * and look up phone-type extensions. They drop the caller, then save one sent copy (type S, users
 * = sender) per receiver, followed by one received copy (type R, users = receiver). getAllData
 * reads rows back by the users field, so each party lists only its own copies. The socket paths
 * build one ChannelMessage per extension and pass it to HttpUtils.sendToWebSocket without saving
 * anything. Failures inside the try blocks are reported through the RequestResponse status and
 * message instead of being thrown.
 */
package com.welrozo.service.pbx.chatMessage.service;

import com.welrozo.db.telephony.pbx.entity.ChatMessage;
import com.welrozo.db.telephony.pbx.entity.Extension;
import com.welrozo.db.telephony.pbx.repository.ChatMessageRepository;
import com.welrozo.db.telephony.pbx.repository.ExtensionsRepository;
import com.welrozo.helper.ChannelMessage;
import com.welrozo.helper.Constants;
import com.welrozo.helper.HttpUtils;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.pbx.chatMessage.model.ChatMessageModel;
import com.welrozo.service.pbx.chatMessage.model.SendMessageModel;
import com.welrozo.service.pbx.chatMessage.model.SendSingleMessageModel;
import com.welrozo.service.pbx.conferenceSettings.service.ConferenceSettingsService;
import com.welrozo.service.pbx.extension.service.ExtensionsService;

import java.security.Principal;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class ChatMessageService {
	private static final Logger logger = LogManager.getLogger(ConferenceSettingsService.class);

	@Autowired
	ChatMessageRepository chatMessageRepository;

	@Autowired
	private ExtensionsService extensionsService;

	@Autowired
	private ExtensionsRepository extensionsRepository;

	/**
	 * Stores a department-wide message. Example: for a department with extensions 101, 102 and 103
	 * and a sender of 101, the receivers are [102, 103]. Four rows are saved in this order: S/102,
	 * S/103, then R/102, R/103, all with the same epoch.
	 */
	public RequestResponse sendMessageByDepartment(SendMessageModel data, Principal principal) {
		RequestResponse returnValue = new RequestResponse();
		// This runs before validation, so principal must be non-null even for requests that later
		// fail the department check.
		String sender = extensionsService.getExtensionOfUser(principal.getName());
		List<String> receiverList = new ArrayList<>();

		logger.info("message send for selected department:{}", data.getDepartment());

		// Rejects a null or empty department before any repository lookup.
		if (!StringUtils.hasLength(data.getDepartment()) || !StringUtils.hasLength(data.getDepartment())) {
			logger.error("Invalid Department type:{}", data.getDepartment());
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Invalid Department");
			return returnValue;
		}

		try {
			// Only extensions whose type is phone are considered.
			List<Extension> extensionList = extensionsRepository.findByExtensionTypeAndDepartment("phone",
					data.getDepartment());

			// A department with no phone extensions is an error. This case differs from a
			// department whose only phone belongs to the caller.
			if (extensionList.isEmpty()) {
				logger.error("Not any record exist of given Department:{}", data.getDepartment());
				returnValue.setStatus(Constants.Error.ERROR);
				returnValue.setMessage("No data present in given Department");
				return returnValue;
			}

			for (Extension extensionData : extensionList) {
				String extensionNumber = extensionData.getExtension();
				// The caller is excluded by string equality. If sender is null, no extension
				// equals it and nothing is dropped.
				if (!extensionNumber.equals(sender)) {
					receiverList.add(extensionNumber);
				}
			}
			logger.info("List of Reciever number:{}", receiverList);

			// One timestamp is taken before both loops and shared by every row of this send, so
			// each sent copy matches its received copy.
			long currentTime = System.currentTimeMillis();

			// If every extension was the caller, both loops are skipped and returnValue is
			// returned without a status or message set here.
			if (!receiverList.isEmpty()) {
				for (String receiver : receiverList) {
					ChatMessage record = new ChatMessage();
					record.setEpoch(currentTime);
					record.setSender(sender);
					record.setReceiver(receiver);
					record.setType("S");
					record.setMessageDetails(data.getMessageDetail());
					record.setUsers(sender);

					// Each row is saved on its own. An exception partway through ends the loops
					// and produces the error response below.
					chatMessageRepository.save(record);

					logger.info("New message created - Sender: {}, Receiver: {}, Type: {}", sender, receiver,
							record.getType());
				}
				// Received copies are saved only after all sent copies. Setting users to the
				// receiver is what lets that receiver's getAllData call find the row.
				for (String receiver : receiverList) {
					ChatMessage record = new ChatMessage();
					record.setEpoch(currentTime);
					record.setSender(sender);
					record.setReceiver(receiver);
					record.setType("R");
					record.setMessageDetails(data.getMessageDetail());
					record.setUsers(receiver);

					chatMessageRepository.save(record);

					logger.info("New message created - Sender: {}, Receiver: {}, Type: {}", sender, receiver,
							record.getType());
				}
				returnValue.setStatus(Constants.Error.OK);
				returnValue.setMessage("Message Send successfully");
			}
			return returnValue;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("error during sending message:{}", e.getMessage());
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Unable to send message");
			return returnValue;
		}
	}

	/**
	 * Same flow as sendMessageByDepartment, but receivers come from findByExtensionTypeAndZone for
	 * the requested zone.
	 */
	public RequestResponse sendMessageByZone(SendMessageModel data, Principal principal) {
		RequestResponse returnValue = new RequestResponse();
		String sender = extensionsService.getExtensionOfUser(principal.getName());
		List<String> receiverList = new ArrayList<>();

		logger.info("message send for selected zone:{}", data.getZone());

		// Rejects a null or empty zone before any lookup. The principal has already been resolved
		// above.
		if (!StringUtils.hasLength(data.getZone()) || !StringUtils.hasLength(data.getZone())) {
			logger.error("Invalid Zone type:{}", data.getZone());
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Invalid Zone");
			return returnValue;
		}

		try {
			List<Extension> extensionList = extensionsRepository.findByExtensionTypeAndZone("phone", data.getZone());

			if (extensionList.isEmpty()) {
				logger.error("Not any record exist of given zone:{}", data.getZone());
				returnValue.setStatus(Constants.Error.ERROR);
				returnValue.setMessage("No data present in given zone");
				return returnValue;
			}

			for (Extension extensionData : extensionList) {
				String extensionNumber = extensionData.getExtension();
				// Drops the caller's own extension, so with zone extensions [201, 202] and sender
				// 201 the only receiver is 202.
				if (!extensionNumber.equals(sender)) {
					receiverList.add(extensionNumber);
				}
			}
			logger.info("List of Reciever number:{}", receiverList);

			// One shared epoch for all rows of this send.
			long currentTime = System.currentTimeMillis();

			if (!receiverList.isEmpty()) {
				for (String receiver : receiverList) {
					ChatMessage record = new ChatMessage();
					record.setEpoch(currentTime);
					record.setSender(sender);
					record.setReceiver(receiver);
					record.setType("S");
					record.setMessageDetails(data.getMessageDetail());
					record.setUsers(sender);

					chatMessageRepository.save(record);

					logger.info("New message created - Sender: {}, Receiver: {}, Type: {}", sender, receiver,
							record.getType());
				}
				// Received copies follow all sent copies. Each receiver's copy is keyed by users =
				// receiver.
				for (String receiver : receiverList) {
					ChatMessage record = new ChatMessage();
					record.setEpoch(currentTime);
					record.setSender(sender);
					record.setReceiver(receiver);
					record.setType("R");
					record.setMessageDetails(data.getMessageDetail());
					record.setUsers(receiver);

					chatMessageRepository.save(record);

					logger.info("New message created - Sender: {}, Receiver: {}, Type: {}", sender, receiver,
							record.getType());
				}
				returnValue.setStatus(Constants.Error.OK);
				returnValue.setMessage("Message Send successfully");
			}
			return returnValue;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("error during sending message:{}", e.getMessage());
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Unable to send message");
			return returnValue;
		}
	}

	/**
	 * Returns every row whose users field equals the caller's extension, mapped one to one into
	 * ChatMessageModel. An empty result still returns status OK with an empty list. There is no
	 * try block, so repository exceptions propagate to the controller.
	 */
	public RequestResponse getAllData(Principal principal) {
		String userExtension = extensionsService.getExtensionOfUser(principal.getName());
		List<ChatMessage> list = chatMessageRepository.findByUsers(userExtension);
		List<ChatMessageModel> addValue = new ArrayList<>();
		RequestResponse returnValue = new RequestResponse();

		// Fields are copied one by one, so a new ChatMessage column reaches clients only if it is
		// also copied here.
		for (ChatMessage data : list) {
			ChatMessageModel chatMessageModel = new ChatMessageModel();
			chatMessageModel.setId(data.getId());
			chatMessageModel.setEpoch(data.getEpoch());
			chatMessageModel.setMessageDetails(data.getMessageDetails());
			chatMessageModel.setSender(data.getSender());
			chatMessageModel.setReceiver(data.getReceiver());
			chatMessageModel.setType(data.getType());
			chatMessageModel.setUsers(data.getUsers());

			addValue.add(chatMessageModel);
		}

		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setData(addValue);

		logger.info(returnValue.getMessage());

		return returnValue;
	}

	/**
	 * Pushes a live alert to every phone extension in the zone and stores nothing. Example: zone
	 * Z1 with extension 101 yields topic dm_101_alert, sub-topic Z1, number 101, and the message
	 * text in the name field.
	 */
	public RequestResponse sendSocketMessageByZone(SendMessageModel data) {
		RequestResponse returnValue = new RequestResponse();
		List<String> receiverList = new ArrayList<>();

		logger.info("message send for selected zone:{}", data.getZone());

		if (!StringUtils.hasLength(data.getZone()) || !StringUtils.hasLength(data.getZone())) {
			logger.error("Invalid Zone type:{}", data.getZone());
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Invalid Zone");
			return returnValue;
		}

		try {
			List<Extension> extensionList = extensionsRepository.findByExtensionTypeAndZone("phone", data.getZone());

			if (extensionList.isEmpty()) {
				logger.error("Not any record exist of given zone:{}", data.getZone());
				returnValue.setStatus(Constants.Error.ERROR);
				returnValue.setMessage("No data present in given zone");
				return returnValue;
			}

			// Unlike the storing paths, no sender is known here, so every extension is kept.
			for (Extension extensionData : extensionList) {
				String extensionNumber = extensionData.getExtension();
				receiverList.add(extensionNumber);
			}
			logger.info("List of Receiver number:{}", receiverList);

			// The list cannot be empty after the check above, so OK is set whenever the loop
			// finishes without an exception.
			if (!receiverList.isEmpty()) {
				for (String receiver : receiverList) {
					ChannelMessage message = new ChannelMessage();
					message.setTopic(String.format("dm_%s_alert", receiver));
					message.setSubTopic(data.getZone());

					message.setNumber(receiver);
					message.setName(data.getMessageDetail());
					// If sendToWebSocket throws, the remaining extensions get no alert and the
					// error response is returned.
					HttpUtils.sendToWebSocket(message);
				}

				returnValue.setStatus(Constants.Error.OK);
				returnValue.setMessage("Message Send successfully");
			}
			return returnValue;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("error during sending message:{}", e.getMessage());
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Unable to send message");
			return returnValue;
		}
	}

	/**
	 * Department counterpart of sendSocketMessageByZone, in which the department name becomes each
	 * alert's sub-topic.
	 */
	public RequestResponse sendSocketMessageByDepartment(SendMessageModel data) {
		RequestResponse returnValue = new RequestResponse();
		List<String> receiverList = new ArrayList<>();

		logger.info("message send for selected department:{}", data.getDepartment());

		if (!StringUtils.hasLength(data.getDepartment()) || !StringUtils.hasLength(data.getDepartment())) {
			logger.error("Invalid Department type:{}", data.getDepartment());
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Invalid Department");
			return returnValue;
		}

		try {
			List<Extension> extensionList = extensionsRepository.findByExtensionTypeAndDepartment("phone",
					data.getDepartment());

			if (extensionList.isEmpty()) {
				logger.error("Not any record exist of given department:{}", data.getDepartment());
				returnValue.setStatus(Constants.Error.ERROR);
				returnValue.setMessage("No data present in given department");
				return returnValue;
			}

			for (Extension extensionData : extensionList) {
				String extensionNumber = extensionData.getExtension();
				receiverList.add(extensionNumber);
			}
			logger.info("List of Receiver number:{}", receiverList);

			if (!receiverList.isEmpty()) {
				for (String receiver : receiverList) {
					ChannelMessage message = new ChannelMessage();
					message.setTopic(String.format("dm_%s_alert", receiver));
					// The department name is used as the sub-topic, where the zone route uses the
					// zone.
					message.setSubTopic(data.getDepartment());

					message.setNumber(receiver);
					message.setName(data.getMessageDetail());
					HttpUtils.sendToWebSocket(message);
				}

				returnValue.setStatus(Constants.Error.OK);
				returnValue.setMessage("Message Send successfully");
			}
			return returnValue;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("error during sending message:{}", e.getMessage());
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Unable to send message");
			return returnValue;
		}
	}
	

	/**
	 * Pushes one alert to a single extension looked up by its number. Topic, sub-topic and number
	 * all take the stored extension value. A missing extension becomes a NoSuchElementException
	 * whose text is returned as the error message, for example "Selected extension does not exist:
	 * 205".
	 */
	public RequestResponse sendMessageToExtension(SendSingleMessageModel data) {
		RequestResponse returnValue = new RequestResponse();
		// Logs the whole request through the Lombok toString, including the message text.
		logger.info("Message send for selected extension: {}", data);

		try {
			// A null or unknown extension in the request ends here, before any ChannelMessage is
			// built.
			Extension extensionData = extensionsRepository.findByExtension(data.getExtension()).orElseThrow(
					() -> new NoSuchElementException("Selected extension does not exist: " + data.getExtension()));

			ChannelMessage message = new ChannelMessage();
			message.setTopic(String.format("dm_%s_alert", extensionData.getExtension()));
			message.setSubTopic(extensionData.getExtension());
			message.setNumber(extensionData.getExtension());
			message.setName(data.getMessageDetail());

			HttpUtils.sendToWebSocket(message);

			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("Message sent successfully");
		} catch (NoSuchElementException e) {
			// The not-found case keeps the exception's own message as the reply text, while other
			// failures get the generic message below.
			logger.error(e.getMessage());
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage(e.getMessage());
		} catch (Exception e) {
			logger.error("Error during sending message: {}", e.getMessage());
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Unable to send message");
		}

		return returnValue;
	}



}
