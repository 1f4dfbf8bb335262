/*
 * Manages sound-file records for conference distortion audio and plays those files into
 * conferences. Records are stored through distortionFileRepository, and create, update and upload
 * each keep paths inside one sound folder. Deleting removes each record's file from disk before
 * removing the records. Playback builds a conference play command, quoted by shellQuote, and hands
 * it to Telephony. Looped playback runs one background thread per conference access code, which
 * replays the file each time its ffmpeg-measured duration elapses. The two concurrent maps are
 * shared between those threads and stopDistortionFilePlayback, which must get the same access code
 * to end a loop.
 */
package com.welrozo.service.pbx.distortionFile.service;

import com.welrozo.db.telephony.pbx.entity.DistortionFile;
import com.welrozo.db.telephony.pbx.repository.DistortionFileRepository;
import com.welrozo.db.telephony.pbx.specification.DistortionFileSpecification;
import com.welrozo.helper.BashCmd;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.helper.Telephony;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.pbx.distortionFile.model.DistortionFileModel;
import com.welrozo.service.pbx.distortionFile.model.DistortionPlayModel;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service
public class DistortionFileService {
	private final static Logger logger = LogManager.getLogger(DistortionFileService.class);
	
	// Looped playback thread and stop flag of each conference, by its access code
	private final Map<String, Thread> playbackThreads = new ConcurrentHashMap<>();
	private final Map<String, Boolean> stopPlaybackFlags = new ConcurrentHashMap<>();
	
	@Autowired
	DistortionFileRepository  distortionFileRepository;
	/**
	 * Runs the ffmpeg duration query and the conference stop command; its string result is logged,
	 * and for the duration it is also parsed.
	 */
	@Autowired
	BashCmd commandExecuter;
	
	// Create new DistortionFile
    public RequestResponse createData(DistortionFileModel data) {
        logger.debug("create new distortionFile : {} ", data);
        RequestResponse returnValue = new RequestResponse();

        try {

            DistortionFile distortionFile = new DistortionFile();
            
            distortionFile.setAudioName(data.getAudioName());
            distortionFile.setPath("/etc/welrozo/sounds/en/us/callie/" +data.getPath());
            // The request path is appended to the sound folder, then normalized and compared by
            // whole name elements. A value such as ../x.wav resolves to the folder's parent and is
            // rejected, as is a sibling folder whose name only starts with the same letters. Only
            // the path string is stored; no file is checked or written here.
            if (!Paths.get(distortionFile.getPath()).normalize().startsWith("/etc/welrozo/sounds/en/us/callie")) {
                returnValue.setStatus(Constants.Error.ERROR);
                returnValue.setMessage("Invalid path");
                returnValue.setMessageDetail("Path must be inside the sound folder");
                logger.error(returnValue.getMessageDetail());
                return returnValue;
            }
            distortionFileRepository.save(distortionFile);
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("OK");
            returnValue.setMessageDetail("DistortionFile Created Successfully");
            logger.info(returnValue.getMessage());

        } catch (Exception e) {
            // Any exception from building or saving the record, including one thrown by the
            // repository, is reported with the BAD_CREDENTIAL status.
            returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
            returnValue.setMessage("Unable to Create DistortionFile");
            returnValue.setMessageDetail("Contact with Administrator");
            logger.error(returnValue.getMessageDetail(), e);
        }
        return returnValue;
    }


    // Delete DistortionFile by id
    public RequestResponse deleteById(InputIdModel data) {
        RequestResponse returnValue = new RequestResponse();
        List<DistortionFile> filesToDelete = new ArrayList<>();

        // Every id is resolved before anything is deleted, so one unknown id returns
        // RECORDS_NOT_FOUND with no file or record touched. An empty id list skips both loops and
        // still reports OK.
        for (Integer id : data.getIntId()) {
            Optional<DistortionFile> distortionFile = distortionFileRepository.findById(id);
            if (distortionFile.isPresent()) {
                DistortionFile file = distortionFile.get();

                filesToDelete.add(file);
            } else {
                returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
                returnValue.setMessage("Record with ID " + id + " not found");
                logger.info(returnValue.getMessage());
                return returnValue;
            }
        }

        // Files go first, in the order the ids were given. A missing file is only logged, while an
        // IOException returns at once, before deleteAll, so no record is removed in that case.
        for (DistortionFile file : filesToDelete) {
                // Delete the file from the file system
                try {
                    String filePath = file.getPath();
                    Path path = Paths.get(filePath);

                    if (Files.exists(path)) {
                        Files.delete(path);

                    } else {
                        logger.warn("File at path " + filePath + " does not exist.");
                    }

                } catch (IOException e) {
                    returnValue.setStatus(Constants.Error.ERROR);
                    returnValue.setMessage("Error deleting the file");
                    returnValue.setMessageDetail("Could not delete file: " + e.getMessage());
                    logger.error("Error deleting file from path", e);
                    return returnValue;
                }
        }

        // Delete all the records
        distortionFileRepository.deleteAll(filesToDelete);

        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("Records deleted successfully");
        returnValue.setMessageDetail("Records and their corresponding files deleted.");
        logger.info(returnValue.getMessage());

        return returnValue;
    }


    // Update DistortionFile
    public RequestResponse updateById(DistortionFileModel data) {
        logger.debug("Update DistortionFile {}", data);
        RequestResponse returnValue = new RequestResponse();

        // Fields left null in the request keep their stored values; a missing id gives
        // RECORDS_NOT_FOUND and saves nothing.
        Optional<DistortionFile> distortionFile = distortionFileRepository.findById(data.getId());

        if (distortionFile.isPresent()) {
        	
        	if (data.getAudioName()!= null) {
                distortionFile.get().setAudioName(data.getAudioName());
            }
            
            if (data.getPath()!= null) {
                // Unlike createData, the supplied path is stored as given, not appended to the
                // sound folder, so it must already be an absolute path under that folder; a bare
                // name such as a.wav fails this check.
                if (!Paths.get(data.getPath()).normalize().startsWith("/etc/welrozo/sounds/en/us/callie")) {
                    returnValue.setStatus(Constants.Error.ERROR);
                    returnValue.setMessage("Invalid path");
                    returnValue.setMessageDetail("Path must be inside the sound folder");
                    logger.error(returnValue.getMessageDetail());
                    return returnValue;
                }
                distortionFile.get().setPath(data.getPath());
            }
            								

            distortionFileRepository.save(distortionFile.get());
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("Updated");
            returnValue.setMessageDetail("DistortionFile Updated successfully");
            logger.info(returnValue.getMessage());

        } else {
            returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
            returnValue.setMessage("not found");
            returnValue.setMessageDetail("DistortionFile not found");
            logger.info(returnValue.getMessage());
        }
        return returnValue;
    }

    // Get all distortionFile data 
    public RequestResponse getAllDistortionFile() {
        // Each entity is copied field by field into a model, so only id, audio name and path reach
        // the response; an empty table yields an empty list with status OK.
        List<DistortionFile> list = (List<DistortionFile>) distortionFileRepository.findAll();
		List<DistortionFileModel> addValue = new ArrayList<>();

        RequestResponse returnValue = new RequestResponse();

        for (DistortionFile data : list) {
        	DistortionFileModel distortionFileModel = new DistortionFileModel();
            distortionFileModel.setAudioName(data.getAudioName());
            distortionFileModel.setPath(data.getPath());
            distortionFileModel.setId(data.getId());
            addValue.add(distortionFileModel);
        }

        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("OK");
        returnValue.setData(addValue);
        logger.info(returnValue.getMessage());

        return returnValue;
    }
    
    /**
     * Returns the stored path for the id, or null when no record has it, so callers must handle
     * null.
     */
    public String getFile(Integer id) {
        Optional<DistortionFile> data = distortionFileRepository.findById(id);

        if (data.isPresent()) {

            return data.get().getPath();
 
        }else {
        	return null;
        }
}
    // Get all the data passing the required filtes in the request
    public RequestResponse getAllByFilter(SearchRequest searchRequestData) {

        RequestResponse returnValue = new RequestResponse();

        Specification<DistortionFile> filters = DistortionFileSpecification.generateFilters(searchRequestData);
        Sort sort = null;

        // Sorting applies only for the exact strings asc or desc; any other direction, including
        // null, leaves sort null and the page unsorted. A null or empty sortBy falls back to id.
        if ("asc".equals(searchRequestData.getSortDirection())) {

            sort = Sort.by(
                    (searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("")) ? "id"
                            : searchRequestData.getSortBy())
                    .ascending();
        } else if ("desc".equals(searchRequestData.getSortDirection())) {

            sort = Sort.by(
                    (searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("")) ? "id"
                            : searchRequestData.getSortBy())
                    .descending();
        }

        Page<DistortionFile> page = null;

        if (sort == null) {
            // A page size of 0 becomes 10, and the current page is passed to PageRequest as a
            // zero-based index.
            page = distortionFileRepository.findAll(filters,
                    PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                            (searchRequestData.getPageSize().intValue() == 0) ? 10
                                    : searchRequestData.getPageSize().intValue()));

        } else {
            page = distortionFileRepository.findAll(filters,
                    PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                            (searchRequestData.getPageSize().intValue() == 0) ? 10
                                    : searchRequestData.getPageSize().intValue(),
                            sort));
        }

        SearchResponse responseData = new SearchResponse();

        // A requested page beyond the last is reported as 0: page 5 with 3 total pages reports 0.
        // Page 3 with 3 total pages is still reported as 3, although its content is empty.
        responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages()
                ? 0
                : searchRequestData.getCurrentPage().intValue());
        responseData.setPageSize(page.getSize());
        responseData.setTotalPages(page.getTotalPages());
        responseData.setTotalRecords(page.getTotalElements());
        // Unlike getAllDistortionFile, this returns the entities themselves rather than copied
        // models.
        responseData.setCurrentPageData(page.getContent());

        // No status is set on this response, on any path through the method.
        returnValue.setData(responseData);
        returnValue.setMessage("List of Filtered Data");
        logger.info(returnValue.getMessage());

        return returnValue;

    }
    
    // Play Distortion file is in telephony
	public RequestResponse playDistortionFile(DistortionPlayModel data) {

		RequestResponse returnValue = new RequestResponse();
		String filePath = "/etc/welrozo/sounds/en/us/callie";
		try {
			File file = new File(filePath);
			// Only the sound folder's existence is checked, not the requested file. When the
			// folder is absent, neither status nor message is set.
			if (file.exists()) {
				String command = "";

				// The whole conference command is quoted as one argument to fs_cli -x, so spaces
				// or quotes in the access code or path stay inside it. The path is passed exactly
				// as the request gives it.
				command = "fs_cli -x " + shellQuote(String.format("conference %s play %s", data.getAccessCode(), data.getPath()));
				logger.info("command for play distortion :{}", command);
				returnValue.setMessage("file play successfully");
				// The success message is set before this call, and the catch overwrites it if the
				// call throws; status becomes OK only after the call returns.
				Telephony.makeCallBackCall(command);
				returnValue.setStatus(Constants.Error.OK);
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("error on play distortion:{}", e.getMessage());
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Unable to play file");
		}
		return returnValue;
	}
	
	// upload Audio Wav File of Distortion
	public RequestResponse uploadWavFile(MultipartFile musicFile) {
		RequestResponse returnValue = new RequestResponse();

		if (musicFile == null) {
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("No file provided");
			returnValue.setMessageDetail("Please select a file to upload.");
			logger.error(returnValue.getMessageDetail());
			return returnValue;
		}

		String originalFilename = musicFile.getOriginalFilename();
		// The suffix check is case-sensitive, so song.WAV is rejected.
		if (!originalFilename.endsWith(".wav")) {
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Invalid file format. Only .wav files are allowed.");
			returnValue.setMessageDetail("Invalid file format");
			logger.error(returnValue.getMessageDetail());
			return returnValue;
		}

		String pathToUpload = "/etc/welrozo/sounds/en/us/callie";
		Path uploadPath = Paths.get(pathToUpload);

		if (!Files.exists(uploadPath)) {
			try {
				// createDirectories also creates any missing parent folders; a failure is reported
				// as RECORDS_NOT_FOUND.
				Files.createDirectories(uploadPath);
			} catch (Exception e) {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("Not Found ");
				returnValue.setMessageDetail("path not exist for uploading the file");
				logger.error(returnValue.getMessageDetail() + e.getMessage());
				return returnValue;
			}
		}

		Path filePath = uploadPath.resolve(originalFilename.trim());

		// Normalizing before the startsWith test catches trimmed names such as ../x.wav that would
		// resolve outside the folder.
		if (!filePath.normalize().startsWith(uploadPath)) {
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Invalid file name");
			returnValue.setMessageDetail("File name must not point outside the sound folder");
			logger.error(returnValue.getMessageDetail());
			return returnValue;
		}

		try {

			// An existing file of the same name is removed first, and the "Replacing existing
			// file" detail stays on the response after a successful copy. REPLACE_EXISTING also
			// covers a file that appears between the delete and the copy.
			if (Files.exists(filePath)) {
				Files.delete(filePath);
				returnValue.setMessageDetail("Replacing existing file");
			}

			try (InputStream inputStream = musicFile.getInputStream()) {
				Files.copy(inputStream, filePath, StandardCopyOption.REPLACE_EXISTING);
				returnValue.setStatus(Constants.Error.OK);
				returnValue.setMessage("WAV file uploaded successfully");
				// The data returned is the client's untrimmed file name, not the stored path.
				returnValue.setData(originalFilename);
			}

		} catch (IOException e) {

			// Any IOException from deleting or copying is reported as RECORDS_NOT_FOUND.
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("Not Found ");

			returnValue.setMessageDetail("path not exist, for upload file");
			logger.error(returnValue.getMessageDetail(), e.getMessage());
		}
		return returnValue;
	}

	// Play distortion file In loop in Conference
	public RequestResponse playDistortionFileInLoop(DistortionPlayModel data) {
		RequestResponse returnValue = new RequestResponse();

		// The path comes straight from the request and, unlike in playDistortionFile, must exist
		// as a file on this host.
		String filePath = data.getPath();

		File file = new File(filePath);
		try {
			if (file.exists()) {
				Thread playbackThread = new Thread(() -> {
					try {
						String playCommand = "fs_cli -x " + shellQuote(String.format("conference %s play %s",
								data.getAccessCode(), filePath));
						logger.info("Command for playing distortion: {}", playCommand);

						// The duration is measured once, when the thread starts. A result of 0
						// means no usable duration, and the thread then ends without touching the
						// stop flag.
						long duration = getFileDurationInMilliseconds(filePath);
						logger.info("Total Duration of file is :{} ms", duration);

						if (duration <= 0) {
							logger.error("Invalid file duration, stopping playback");
							return;
						}

						// The flag is reset to false here, inside the thread, before the loop
						// first reads it.
						stopPlaybackFlags.put(data.getAccessCode(), false);

						// Each play is followed by a sleep of the full file length, so a new play
						// is issued as the previous one ends; a 65050 ms file replays about every
						// 65 seconds. The loop exits when the stop flag is true or the thread is
						// interrupted.
						while (!Thread.currentThread().isInterrupted() && !stopPlaybackFlags.get(data.getAccessCode())) {
							Telephony.makeCallBackCall(playCommand);
							Thread.sleep(duration);
						}
					} catch (InterruptedException e) {
						logger.info("Playback thread interrupted");
						// Restores the interrupt status that the exception cleared, before the
						// thread ends.
						Thread.currentThread().interrupt();
					} catch (Exception e) {
						logger.error("Error in playback thread: {}", e.getMessage(), e);
					}
				});

				// The thread is registered under the access code before it starts, so a stop call
				// made right after this method returns can find and interrupt it.
				playbackThreads.put(data.getAccessCode(), playbackThread);
				playbackThread.start();

				returnValue.setMessage("File playback started successfully in loop");
				returnValue.setStatus(Constants.Error.OK);
			} else {
				returnValue.setMessage("File not found at the specified path");
				returnValue.setStatus(Constants.Error.ERROR);
				logger.error("File not found: {}", filePath);
			}
		} catch (Exception e) {
			logger.error("Error starting playback: {}", e.getMessage(), e);
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Unable to start file playback");
		}

		return returnValue;
	}

	// stop distortion file playing in loop
	 public RequestResponse stopDistortionFilePlayback(String conferenceNumber) {
	        RequestResponse returnValue = new RequestResponse();

	        // Set this conference's stop flag to true
	        stopPlaybackFlags.put(conferenceNumber, true);

	        // Get and interrupt this conference's playback thread if it exists
	        Thread playbackThread = playbackThreads.get(conferenceNumber);
	        if (playbackThread != null) {
	            // Interrupting cuts the current sleep short, so the loop ends without waiting out
	            // the rest of the file's length.
	            playbackThread.interrupt();
	            playbackThreads.remove(conferenceNumber);
	        }

	        // Execute additional command to ensure playback is stopped
	        try {
	            // The stop command is sent even when no thread is registered for the code. It asks
	            // the conference to stop all playback, including audio started by
	            // playDistortionFile.
	            String stopCommand = "fs_cli -x " + shellQuote(String.format("conference %s stop all", conferenceNumber));
	            logger.info("Executing stop command: {}", stopCommand);
	            
	            // Execute the stop command
	            String stopResponse = commandExecuter.executeCommand(stopCommand);
	            logger.info("Stop command response: {}", stopResponse);

	            returnValue.setMessage("Playback stopped successfully");
	            returnValue.setStatus(Constants.Error.OK);
	        } catch (Exception e) {
	            logger.error("Error stopping playback: {}", e.getMessage(), e);
	            returnValue.setStatus(Constants.Error.ERROR);
	            returnValue.setMessage("Unable to stop file playback");
	        }

	        return returnValue;
	    }

	// Method to calculate the duration of the audio file in milliseconds from
	// the ffmpeg output
	private long getFileDurationInMilliseconds(String filePath) {
		try {
			// The file path is quoted, and the output is filtered to the second field of ffmpeg's
			// Duration line, which has the form hh:mm:ss.xx followed by a comma.
			String command = String.format("ffmpeg -i %s 2>&1 | grep Duration | awk '{print $2}'", shellQuote(filePath));
			logger.info("Command to calculate file duration: {}", command);

			String durationString = commandExecuter.executeCommand(command).trim();
			logger.info("Response of command: {}", durationString);

			if (durationString == null || durationString.isEmpty()) {
				return 0;
			}

			// Example: 00:01:05.50, loses its comma and splits on dots and colons into 00, 01, 05
			// and 50. That gives (0*3600 + 1*60 + 5)*1000 + 50 = 65050, with the fractional field
			// added as written.
			durationString = durationString.replace(",", "");
			String[] parts = durationString.split("[.:]");

			int hours = Integer.parseInt(parts[0]);
			int minutes = Integer.parseInt(parts[1]);
			int seconds = Integer.parseInt(parts[2]);
			int milliseconds = Integer.parseInt(parts[3]);

			return (hours * 3600 + minutes * 60 + seconds) * 1000L + milliseconds;
		} catch (Exception e) {
			// Any command or parse failure, such as fewer than four fields, returns 0, which the
			// playback loop treats as a reason to stop.
			logger.error("Error getting file duration: {}", e.getMessage(), e);
			return 0;
		}
	}

	// Wrap a value in single quotes so the shell treats it as one literal argument
	private static String shellQuote(String value) {
		// Each embedded single quote closes the quoting, adds an escaped quote and reopens it, so
		// it's becomes 'it'\''s'.
		return "'" + value.replace("'", "'\\''") + "'";
	}
}
