/*
 * Persists, bulk-deletes, bulk-updates and pages through VideoRecording rows via
 * VideoRecordingRepository, and reports each outcome as a RequestResponse status and message
 * rather than by throwing. Before a bulk update changes a recording, saveData rereads the request
 * body as a field map and pairs every field with the value currently stored. It then writes those
 * pairs as JSON to the command log through CLIServerCommandLogService, so the log holds both old
 * and new values. Filtering delegates predicate building to VideoRecordingsSpecification and adds
 * sorting, a default page size and page-number clamping here.
 */
package com.welrozo.service.pbx.videoRecording.service;

import com.welrozo.db.telephony.pbx.entity.CLIServerCommandLog;
import com.welrozo.db.telephony.pbx.entity.VideoRecording;
import com.welrozo.db.telephony.pbx.repository.VideoRecordingRepository;
import com.welrozo.db.telephony.pbx.specification.VideoRecordingsSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.CliCommandData;
import com.welrozo.model.InputAction;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.pbx.cLIServerCommandLog.service.CLIServerCommandLogService;
import com.welrozo.service.pbx.videoRecording.model.MultipleVideoRecordings;
import com.welrozo.service.pbx.videoRecording.model.VideoRecordingMultipleUpdates;
import com.welrozo.service.pbx.videoRecording.model.VideoRecordingsModel;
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
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Component;

@Component
public class VideoRecordingService {
    private static final Logger logger = LogManager.getLogger(VideoRecordingService.class);

    @Autowired
    private VideoRecordingRepository videoRecordingsRepository;

    @Autowired
    private CLIServerCommandLogService cLIServerCommandLogService;

    /**
     * Maps every incoming model row to a new entity and saves it. Returns OK only when every row
     * was saved, otherwise BAD_CREDENTIAL with a "Not created" message.
     */
    public RequestResponse createVideoRecordings(MultipleVideoRecordings records) {
        logger.debug("create new videoRecording : {} ", records);
        RequestResponse returnValue = new RequestResponse();

        try {
            for (VideoRecordingsModel row : records.getVideoRecordingsModel()) {
                VideoRecording videoRecordings = new VideoRecording();
                videoRecordings.setAccountCode(row.getAccountCode());
                // Answer, creation and start times are stamped with the server clock at insert
                // time and are not copied from the row, whereas the end stamp does come from the
                // row.
                videoRecordings.setAnswerStamp(LocalDateTime.now());
                videoRecordings.setBillSec(row.getBillSec());
                videoRecordings.setBLegUuid(row.getBLegUuid());
                videoRecordings.setBridgeUuid(row.getBridgeUuid());
                videoRecordings.setCallerIdName(row.getCallerIdName());
                videoRecordings.setCallerIdNumber(row.getCallerIdNumber());
                videoRecordings.setCcRecordFilename(row.getCcRecordFilename());
                videoRecordings.setCreatedOn(LocalDateTime.now());
                videoRecordings.setDestinationName(row.getDestinationName());
                videoRecordings.setDestinationNumber(row.getDestinationNumber());
                videoRecordings.setDirection(row.getDirection());
                videoRecordings.setEndStamp(row.getEndStamp());
                videoRecordings.setHangupCause(row.getHangupCause());
                videoRecordings.setStartStamp(LocalDateTime.now());
                videoRecordings.setUserRemarks(row.getUserRemarks());
                videoRecordings.setUuid(row.getUuid());
                // Each row has its own save call, and this method does not undo rows already saved
                // when a later row fails.
                videoRecordingsRepository.save(videoRecordings);
            }

            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("videoRecording created");
            returnValue.setMessageDetail("videoRecordings created successfully");
            logger.info(returnValue.getMessage());
        } catch (DataIntegrityViolationException ex) {
            returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
            returnValue.setMessage("Not created");
            returnValue.setMessageDetail("videoRecordings not created!!");
            logger.error(returnValue.getMessageDetail(), ex);
        } catch (Exception e) {
            returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
            returnValue.setMessage("Not created");
            returnValue.setMessageDetail("videoRecordings not created!!");
            logger.error(returnValue.getMessageDetail(), e);
        }
        return returnValue;
    }

    /**
     * Deletes the recordings whose ids exist and ignores the rest, so the response is OK even when
     * no id matched or the list is empty.
     */
    public RequestResponse deleteMultipleRecords(List<Integer> ids) {
        logger.debug("Delete Recordings {}", ids);

        RequestResponse returnValue = new RequestResponse();
        List<VideoRecording> addValue = new ArrayList<>();

        for (Integer id : ids) {
            Optional<VideoRecording> videoRecordings = videoRecordingsRepository.findById(id);
            if (videoRecordings.isPresent()) {
                addValue.add(videoRecordings.get());
            }
        }

        // All found entities are deleted in one call; an empty list leaves the table untouched.
        videoRecordingsRepository.deleteAll(addValue);

        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("OK");
        returnValue.setMessageDetail("records has been deleted");
        logger.info(returnValue.getMessage());

        return returnValue;
    }

    /**
     * Applies the non-null fields of data to every listed recording, logging each recording's
     * change set through saveData before its fields are changed.
     */
    public RequestResponse updateAll(HttpServletRequest request, VideoRecordingMultipleUpdates data,
            Authentication authentication) throws IOException {
        RequestResponse returnValue = new RequestResponse();
        boolean notFound = false;
        for (Integer id : data.getIds()) {
            Optional<VideoRecording> videoRecordings = videoRecordingsRepository.findById(id);

            // A missing id does not stop the loop: the other ids are still updated and saved, but
            // the final status stays RECORDS_NOT_FOUND. For ids [1, 2] with only 2 present,
            // recording 2 is updated and the caller still sees "not found".
            if (!videoRecordings.isPresent()) {
                notFound = true;
                returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
                returnValue.setMessage("not found");
                returnValue.setMessageDetail("videoRecordings not found");
                logger.info(returnValue.getMessage());
            } else {
                // Called while the entity still holds its stored values, so the audit log pairs
                // the request values with the pre-update state.
                saveData(request, videoRecordings.get(), authentication);

                if (data.getAccountCode() != null)
                    videoRecordings.get().setAccountCode(data.getAccountCode());

                if (data.getAnswerStamp() != null)
                    videoRecordings.get().setAnswerStamp(data.getAnswerStamp());

                // A billSec of 0 counts as not supplied, so this path cannot set billSec to zero.
                if (data.getBillSec() != null && data.getBillSec() != 0)
                    videoRecordings.get().setBillSec(data.getBillSec());

                if (data.getBLegUuid() != null)
                    videoRecordings.get().setBLegUuid(data.getBLegUuid());

                if (data.getBridgeUuid() != null)
                    videoRecordings.get().setBridgeUuid(data.getBridgeUuid());

                if (data.getCallerIdName() != null)
                    videoRecordings.get().setCallerIdName(data.getCallerIdName());

                if (data.getCallerIdNumber() != null)
                    videoRecordings.get().setCallerIdNumber(data.getCallerIdNumber());

                if (data.getCcRecordFilename() != null)
                    videoRecordings.get().setCcRecordFilename(data.getCcRecordFilename());

                if (data.getCreatedOn() != null)
                    videoRecordings.get().setCreatedOn(data.getCreatedOn());

                if (data.getDestinationName() != null)
                    videoRecordings.get().setDestinationName(data.getDestinationName());

                if (data.getDestinationNumber() != null)
                    videoRecordings.get().setDestinationNumber(data.getDestinationNumber());

                if (data.getDirection() != null)
                    videoRecordings.get().setDirection(data.getDirection());

                if (data.getEndStamp() != null)
                    videoRecordings.get().setEndStamp(data.getEndStamp());

                if (data.getHangupCause() != null)
                    videoRecordings.get().setHangupCause(data.getHangupCause());

                if (data.getStartStamp() != null)
                    videoRecordings.get().setStartStamp(data.getStartStamp());

                if (data.getUserRemarks() != null)
                    videoRecordings.get().setUserRemarks(data.getUserRemarks());

                if (data.getUuid() != null)
                    videoRecordings.get().setUuid(data.getUuid());

                // Fields left null in data keep their stored values.
                videoRecordingsRepository.save(videoRecordings.get());
            }
        }

        // OK is set only when every id was found; otherwise the not-found status set in the loop
        // is returned.
        if (!notFound) {
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("Updated");
            returnValue.setMessageDetail("videoRecordings Updated successfully");
            logger.info(returnValue.getMessage());
        }

        return returnValue;
    }

    /**
     * Returns one page of recordings matching the request's filters, wrapped in a SearchResponse
     * with paging totals. Page numbers are zero-based, as PageRequest.of takes them.
     */
    public RequestResponse getFilterVideoData(SearchRequest searchRequestData) {
        RequestResponse returnValue = new RequestResponse();

        Specification<VideoRecording> filters = VideoRecordingsSpecification.generateFilters(searchRequestData);

        Sort sort = null;

        // Only the exact strings "asc" and "desc" select a sort; any other direction leaves the
        // query unsorted and sortBy unused.
        if (searchRequestData.sortDirection.equals("asc"))
            sort = Sort.by(searchRequestData.sortBy).ascending();
        else if (searchRequestData.sortDirection.equals("desc"))
            sort = Sort.by(searchRequestData.sortBy).descending();

        Page<VideoRecording> page = null;
        if (sort == null) {
            // A requested page size of 0 falls back to 10 rows per page, in both branches.
            page = videoRecordingsRepository.findAll(filters,
                    PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                            (searchRequestData.getPageSize().intValue() == 0) ? 10
                                    : searchRequestData.getPageSize().intValue()));
        } else {
            page = videoRecordingsRepository.findAll(filters,
                    PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                            (searchRequestData.getPageSize().intValue() == 0) ? 10
                                    : searchRequestData.getPageSize().intValue(),
                            sort));
        }

        SearchResponse responseData = new SearchResponse();
        // A page number beyond the last page is reported as 0, although the query ran for the
        // requested page. For example, page 5 with 3 total pages reports 0 with empty content,
        // while page 3 with 3 total pages passes through unchanged.
        responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L
                : searchRequestData.getCurrentPage().intValue());
        responseData.setPageSize(page.getSize());
        responseData.setTotalPages(page.getTotalPages());
        responseData.setTotalRecords(page.getTotalElements());
        responseData.setCurrentPageData(page.getContent());

        returnValue.setData(responseData);
        returnValue.setMessage("List of Filtered Data");
        logger.info(returnValue.getMessage());

        return returnValue;
    }

    /**
     * Records an audit entry for one recording by parsing the current request body into
     * field-to-value pairs, looking up each field's stored value, and saving the list as JSON in
     * the command log. Nothing is logged when the recording has no id or is not in the repository.
     */
    public void saveData(HttpServletRequest request, VideoRecording videoRecording, Authentication authentication)
            throws IOException {

        // Registering the discovered modules lets the entity's LocalDateTime fields be converted
        // to a map and the change list be serialized.
        ObjectMapper objectMapper = new ObjectMapper().findAndRegisterModules();

        // The body is parsed outside the try, so an IOException from reading or parsing it
        // propagates to the caller.
        Map<Object, Object> newMap = new ObjectMapper().readValue(request.getInputStream(), Map.class);
        Set<Map.Entry<Object, Object>> entrySet = newMap.entrySet();
        Iterator<Map.Entry<Object, Object>> iterator = entrySet.iterator();

        List<InputAction> addValue = new ArrayList<>();
        CliCommandData cliCommandData = new CliCommandData();

        try {
            if (videoRecording.getId() != null && videoRecordingsRepository.findById(videoRecording.getId()).isPresent()) {

                Optional<VideoRecording> oldData = videoRecordingsRepository.findById(videoRecording.getId());
                // Converting the stored entity to a map keys it by its JSON property names, which
                // are then matched against the request body's keys.
                Map<Object, Object> oldMap = objectMapper.convertValue(oldData.get(), Map.class);

                while (iterator.hasNext()) {
                    Map.Entry<Object, Object> mapEntry = iterator.next();
                    InputAction inputValue = new InputAction();
                    inputValue.setFieldName(mapEntry.getKey());
                    inputValue.setNewValue(mapEntry.getValue());

                    // A request key with no matching entity property keeps a null old value.
                    for (Map.Entry<Object, Object> set : oldMap.entrySet()) {
                        if (mapEntry.getKey().equals(set.getKey()))
                            inputValue.setOldValue(set.getValue());
                    }
                    addValue.add(inputValue);
                }
                cliCommandData.setData(addValue);
                cliCommandData.setEntity("videorecordings");

                // The serialized change list becomes the stored command text of the log entry.
                String dataReceived = objectMapper.writeValueAsString(addValue);

                CLIServerCommandLog dataLogs = new CLIServerCommandLog();

                dataLogs.setCLICommand(dataReceived);
                dataLogs.setRecordSource("dl");
                dataLogs.setServerCode("");
                // The authenticated user's name is recorded as the creator, so authentication must
                // be non-null whenever an entry is written.
                dataLogs.setRecordCreatedBy(authentication.getName());
                dataLogs.setRecordCreatedOn(LocalDateTime.now());
                dataLogs.setOutputFileName("Name");
                dataLogs.setOutputFilePath("");

                cLIServerCommandLogService.save(dataLogs);

            }

        } catch (JsonProcessingException e) {
            // A failure serializing the change list is logged and swallowed, and the caller
            // continues without a log entry.
            logger.info(e);
        }
    }

    /**
     * Returns the stored file name for the given id. The id must exist, because get on an empty
     * Optional throws NoSuchElementException.
     */
    public String findFile(Integer id) {
        return videoRecordingsRepository.findById(id).get().getCcRecordFilename();
    }
}
