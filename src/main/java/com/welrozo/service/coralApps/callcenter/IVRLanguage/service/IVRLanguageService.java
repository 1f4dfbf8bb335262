/*
 * Keeps IVR language records in the repository and keeps audio files and a JSON config on disk.
 * Record methods copy IVRLanguageModel fields into IVRLanguage entities and report each outcome as
 * a RequestResponse carrying a status constant, message and optional data. File methods work in a
 * per-language subdirectory of SOUNDS_FOLDER and check that every resolved path stays inside it
 * before touching disk. An upload first clears the language directory's regular files, then copies
 * in the new one. The two media center methods share one fixed JSON path: one overwrites it whole
 * and the other parses it back.
 */
package com.welrozo.service.coralApps.callcenter.IVRLanguage.service;

import com.welrozo.db.coralapps.callcenter.entity.IVRLanguage;
import com.welrozo.db.coralapps.callcenter.repository.IVRLanguageRepository;
import com.welrozo.db.coralapps.callcenter.specification.IVRLanguageSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.FileModel;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.coralApps.callcenter.IVRLanguage.model.IVRLanguageModel;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Component;
import org.springframework.web.multipart.MultipartFile;

@Component
public class IVRLanguageService {

    private static final Logger logger = LogManager.getLogger(IVRLanguageService.class);
    /**
     * Normalized root for the sound files; deleteFile and uploadWavMP3File compare their
     * normalized paths against it with startsWith and equals.
     */
    private static final Path SOUNDS_FOLDER = Paths.get("/usr/local/freeswitch/sounds").normalize();
    @Autowired
    IVRLanguageRepository ivrLanguageRepository;

    /**
     * Returns only records whose primary flag is true, ordered by language name A to Z, as the
     * Spring Data derived query name spells out.
     */
    public List<IVRLanguage> getByIsPrimaryTrue() {
        return ivrLanguageRepository.findByIsPrimaryIsTrueOrderByLanguageNameAsc();
    }

    /**
     * Builds a new entity from the model's name and primary flag only; any id on the model is
     * ignored, so the repository always inserts a new record here.
     */
    public RequestResponse createData(IVRLanguageModel data) {
        logger.debug("Create New IVR : {} ", data);
        RequestResponse returnValue = new RequestResponse();
        try {
            IVRLanguage ivr = new IVRLanguage();
            ivr.setLanguageName(data.getLanguageName());
            ivr.setIsPrimary(data.getIsPrimary());
            ivrLanguageRepository.save(ivr);
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("OK");
            returnValue.setMessageDetail("IVRLanguage Created Successfully");
            logger.info(returnValue.getMessage());
        } catch (Exception e) {
            // Any exception from the save, not just a database one, is turned into a
            // BAD_CREDENTIAL status with the stack trace logged, so the caller never sees it
            // thrown.
            returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
            returnValue.setMessage("Unable To Create IVRLanguage");
            returnValue.setMessageDetail("Contact With Administrator");
            logger.error(returnValue.getMessageDetail(), e);
        }
        return returnValue;
    }

    /**
     * Partial update: the record is looked up by the model's id, and only the fields the model
     * actually carries are copied onto it before saving.
     */
    public RequestResponse updateById(IVRLanguageModel data) {
        logger.debug("Update IVR {}", data);
        RequestResponse returnValue = new RequestResponse();
        Optional<IVRLanguage> ivr = ivrLanguageRepository.findById(data.getId());
        // An unknown id returns RECORDS_NOT_FOUND at once and nothing is saved.
        if (!ivr.isPresent()) {
            returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
            returnValue.setMessage("Not Found");
            returnValue.setMessageDetail("IVR Not Found");
            logger.info(returnValue.getMessage());
            return returnValue;
        }
        // A null field in the model means leave the stored value as it is; for example, sending
        // only isPrimary=false keeps the current language name.
        if (data.getLanguageName() != null) {
            ivr.get().setLanguageName(data.getLanguageName());
        }
        if (data.getIsPrimary() != null) {
            ivr.get().setIsPrimary(data.getIsPrimary());
        }
        ivrLanguageRepository.save(ivr.get());
        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("Updated");
        returnValue.setMessageDetail("IVR Updated Successfully");
        logger.info(returnValue.getMessage());
        return returnValue;
    }

    /**
     * Looks up each id in the given order and stops at the first one that has no record, returning
     * RECORDS_NOT_FOUND with no messageDetail; OK is returned only when every id was found.
     */
    public RequestResponse deleteIVRLanguageById(InputIdModel data) {
        RequestResponse returnValue = new RequestResponse();
        List<IVRLanguage> addValue = new ArrayList<>();
        for (Integer ids : data.getIntId()) {
            Optional<IVRLanguage> ivrLanguage = ivrLanguageRepository.findById(ids);
            if (ivrLanguage.isPresent()) {
                addValue.add(ivrLanguage.get());
                ivrLanguageRepository.deleteAll(addValue);
            } else {
                returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
                returnValue.setMessage("Records not found ");
                logger.info(returnValue.getMessage());
                return returnValue;
            }
        }
        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("OK");
        returnValue.setMessageDetail("Records Deleted Successfully");
        logger.info(returnValue.getMessage());
        return returnValue;
    }

    /**
     * Runs a filtered, paged and optionally sorted query built from the search request, and wraps
     * the page plus its counts in a SearchResponse.
     */
    public RequestResponse getAllLanguage(SearchRequest searchRequestData) {
        RequestResponse returnValue = new RequestResponse();
        Specification<IVRLanguage> filters = IVRLanguageSpecification.generateFilters(searchRequestData);
        // Sort stays null when the direction is neither exactly "asc" nor "desc" (the match is
        // case sensitive), and the query then runs unsorted.
        Sort sort = null;

        if (searchRequestData.getSortDirection().equals("asc")) {
            // A null or empty sortBy falls back to languageName; for example, direction "asc" with
            // sortBy "" sorts by languageName ascending.
            sort = Sort
                    .by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("")
                            ? searchRequestData.getSortBy()
                            : "languageName")
                    .ascending();
        } else if (searchRequestData.getSortDirection().equals("desc")) {
            sort = Sort
                    .by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("")
                            ? searchRequestData.getSortBy()
                            : "languageName")
                    .descending();
        }
        Page<IVRLanguage> page = null;
        if (sort == null) {
            // A page size of 0 is replaced by 10, so currentPage 0 with pageSize 0 asks for the
            // first 10 rows; the page index is used as given, counting from zero.
            page = ivrLanguageRepository.findAll(filters,
                    PageRequest.of(Integer.valueOf(searchRequestData.getCurrentPage().intValue()),
                            Integer.valueOf(searchRequestData.getPageSize().intValue() == 0 ? 10
                                    : searchRequestData.getPageSize().intValue())));
        } else {
            page = ivrLanguageRepository.findAll(filters,
                    PageRequest.of(Integer.valueOf(searchRequestData.getCurrentPage().intValue()),
                            Integer.valueOf(searchRequestData.getPageSize().intValue() == 0 ? 10
                                    : searchRequestData.getPageSize().intValue()),
                            sort));
        }
        SearchResponse responseData = new SearchResponse();
        // A requested page beyond the total is reported back as page 0, e.g. currentPage 5 with 3
        // total pages returns currentPage 0 alongside that (empty) page's data.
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
     * Lists every stored language as a small map of its name and default flag, or
     * RECORDS_NOT_FOUND when the table is empty.
     */
    public RequestResponse getIvrLanguages() {
        RequestResponse returnValue = new RequestResponse();
        List<Object> addValue = new ArrayList<>();
        List<IVRLanguage> languages = ivrLanguageRepository.findAll();
        if (languages.isEmpty()) {
            returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
            returnValue.setMessage("List Is Empty");
            logger.error("Empty List Found");
        } else {
            languages.forEach(element -> {
                HashMap<String, Object> map = new HashMap<>();
                map.put("language", element.getLanguageName());
                // The flag comes from the entity's isDefault property, which IVRLanguageModel does
                // not carry, not from isPrimary.
                map.put("isDefault", element.getIsDefault());
                addValue.add(map);
            });
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("List Of Data");
            returnValue.setData(addValue);
            logger.info("List Has Been Found");
        }
        return returnValue;
    }

    /**
     * Deletes one file from a language's sound directory after checking that the resolved path
     * stays under SOUNDS_FOLDER and that the file exists.
     */
    public RequestResponse deleteFile(FileModel data) {
        RequestResponse returnValue = new RequestResponse();
        String pathToUpload = "/usr/local/freeswitch/sounds/" + data.getLanguage();
        // Normalizing collapses ".." segments before the check, e.g. language "en" with file name
        // "../../x" becomes /usr/local/freeswitch/x and is rejected.
        Path filePath = Paths.get(pathToUpload, data.getFileName()).normalize();
        // Resolving to the sounds root itself is rejected too, e.g. language "" with file name ""
        // or language "en" with file name "..".
        if (!filePath.startsWith(SOUNDS_FOLDER) || filePath.equals(SOUNDS_FOLDER)) {
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Invalid file path");
            returnValue.setMessageDetail("The specified file is outside the sounds folder.");
            logger.error(returnValue.getMessageDetail() + ": " + filePath.toString());
            return returnValue;
        }
        // Check if the file exists
        if (!Files.exists(filePath)) {
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("File not found");
            returnValue.setMessageDetail("The specified file does not exist at the path.");
            logger.error(returnValue.getMessageDetail() + ": " + filePath.toString());
            return returnValue;
        }
        // Attempt to delete the file
        try {
            // Files.delete throws if the path cannot be removed, for example a non-empty
            // directory, and that lands in the catch below as a failed deletion.
            Files.delete(filePath);
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("File deleted successfully.");
            returnValue.setMessageDetail("The file has been deleted from the specified path.");
            logger.info(returnValue.getMessageDetail() + ": " + filePath.toString());
        } catch (IOException e) {
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("File deletion failed");
            returnValue.setMessageDetail("An error occurred while trying to delete the file.");
            logger.error(returnValue.getMessageDetail() + ": " + e.getMessage());
        }
        return returnValue;
    }

    /**
     * Accepts one .wav or .mp3 file for a language, empties that language's directory of regular
     * files, then stores the upload there under its trimmed original name.
     */
    public RequestResponse uploadWavMP3File(MultipartFile musicFile, String language) {
        RequestResponse returnValue = new RequestResponse();

        // Step 1: Validate the file type (wav or mp3 only)
        if (musicFile != null && (musicFile.getOriginalFilename().endsWith(".wav") || musicFile.getOriginalFilename().endsWith(".mp3"))) {

            // The language is joined onto the sounds root as a directory name, so it can contain
            // ".." and is validated only after normalizing.
            String pathToUpload = "/usr/local/freeswitch/sounds/" + language;
            Path uploadPath = Paths.get(pathToUpload).normalize();
            // The target is resolved and normalized separately so that the check below can tell
            // whether the file name itself escapes uploadPath.
            Path targetPath = uploadPath.resolve(musicFile.getOriginalFilename().trim()).normalize();
            // Requiring targetPath's parent to equal uploadPath keeps the file directly inside the
            // language folder; a name like "sub/a.wav" or "../a.wav" changes the parent and is
            // rejected.
            if (!uploadPath.startsWith(SOUNDS_FOLDER) || uploadPath.equals(SOUNDS_FOLDER) || !uploadPath.equals(targetPath.getParent())) {
                returnValue.setStatus(Constants.Error.ERROR);
                returnValue.setMessage("Invalid file path");
                returnValue.setMessageDetail("The language or file name points outside the sounds folder.");
                logger.error(returnValue.getMessageDetail() + ": " + targetPath.toString());
                return returnValue;
            }

            // Step 2: Create the directory if it does not exist
            if (!Files.exists(uploadPath)) {

                try {
                    // Creates any missing parent directories as well, so a new language needs no
                    // prior setup on disk.
                    Files.createDirectories(uploadPath);

                } catch (Exception e) {
                    // A directory that cannot be created is reported as RECORDS_NOT_FOUND rather
                    // than ERROR.
                    returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
                    returnValue.setMessage("Directory creation failed");
                    returnValue.setMessageDetail("Path does not exist for uploading the file.");
                    logger.error(returnValue.getMessageDetail() + " " + e.getMessage());
                    return returnValue;
                }
            }

            // Step 3: Delete all files from the directory (only the files, not subdirectories)
            try (Stream<Path> files = Files.list(uploadPath)) {
                // Only regular files are removed; a file that cannot be deleted is logged and
                // skipped, and the upload still goes ahead, so that file may remain next to the
                // new one.
                files.filter(Files::isRegularFile)
                        .forEach(file -> {
                            try {
                                Files.delete(file);
                                logger.info("Deleted existing file: " + file);
                            } catch (IOException e) {
                                logger.error("Failed to delete file: " + file + " " + e.getMessage());
                            }
                        });
            } catch (IOException e) {
                // Reached only when the directory itself cannot be listed, in which case the new
                // file is not written.
                returnValue.setStatus(Constants.Error.ERROR);
                returnValue.setMessage("Error deleting existing files");
                returnValue.setMessageDetail("Could not delete existing files before uploading the new one.");
                logger.error(returnValue.getMessageDetail() + " " + e.getMessage());
                return returnValue;
            }

            // Step 4: Upload the new file
            try (InputStream inputStream = musicFile.getInputStream()) {
                String fileName = musicFile.getOriginalFilename().trim();
                Path filePath = uploadPath.resolve(fileName);
                // REPLACE_EXISTING lets the copy overwrite a same-named file that survived the
                // clearing step instead of failing.
                Files.copy(inputStream, filePath, StandardCopyOption.REPLACE_EXISTING);

                // Step 5: Set success response
                returnValue.setData(fileName);
                // On success the response data is the stored file name, trimmed of surrounding
                // spaces.
                returnValue.setStatus(Constants.Error.OK);
                returnValue.setMessage("File uploaded successfully.");
            } catch (IOException e) {
                // A failed read or write after clearing leaves the directory without the old files
                // and without the new one.
                returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
                returnValue.setMessage("File upload failed");
                returnValue.setMessageDetail("Failed to upload the file due to an error.");
                logger.error(returnValue.getMessageDetail() + " " + e.getMessage());
            }
        } else {
            // Step 6: Return error if file is not .wav or .mp3
            returnValue.setStatus(Constants.Error.ERROR);
            // The extension check is an exact, case-sensitive suffix match, so "song.WAV" is
            // rejected here.
            returnValue.setMessage("Invalid file format. Only .wav and .mp3 files are allowed.");
            returnValue.setMessageDetail("Empty file or invalid file selected.");
            logger.error(returnValue.getMessageDetail());
        }
        return returnValue;
    }

    /**
     * Single fixed location shared by saveMediaCenterJson and getMediaCenterJson.
     */
    private static final String MEDIA_CENTER_JSON_PATH = "/etc/welrozo/forms/mediaCenter.json";

    /**
     * Replaces the media center JSON with the given object serialized by Jackson, creating the
     * parent directories first.
     */
    public RequestResponse saveMediaCenterJson(Object config) throws IOException {
        RequestResponse returnValue = new RequestResponse();
        ObjectMapper objectMapper = new ObjectMapper();
        // Define the output file
        File file = new File(MEDIA_CENTER_JSON_PATH);
        try {
            // Create the directory if it does not exist
            file.getParentFile().mkdirs();
            // Check if the file already exists
            if (file.exists()) {
                // Delete the existing file
                boolean deleted = file.delete();
                // A failed delete is turned into an IOException so it goes through the same catch
                // as a failed write.
                if (!deleted) {
                    throw new IOException("Failed to delete existing file: " + MEDIA_CENTER_JSON_PATH);
                }
                logger.info("Existing JSON file deleted successfully at: " + MEDIA_CENTER_JSON_PATH);
            }
            // Write the object to a new JSON file
            objectMapper.writeValue(file, config);
            logger.info("JSON file created successfully at: " + MEDIA_CENTER_JSON_PATH);
            // Success response
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("JSON created successfully");
        } catch (IOException e) {
            // Log the error
            logger.error("Error occurred while writing JSON file: " + e.getMessage());
            // Failure response
            returnValue.setStatus(Constants.Error.ERROR);
            // The error status is set but the exception is rethrown, so on failure the caller gets
            // the IOException instead of this response.
            returnValue.setMessage("Failed to create config JSON");
            // Rethrow the exception
            throw e;
        }
        return returnValue;
    }


    /**
     * Reads the media center JSON back as a generic Jackson tree, returning an ERROR status when
     * the file is absent or cannot be parsed.
     */
    public RequestResponse getMediaCenterJson() {
        RequestResponse returnValue = new RequestResponse();
        ObjectMapper objectMapper = new ObjectMapper();
        File file = new File(MEDIA_CENTER_JSON_PATH);
        try {
            // Check if the file exists
            if (!file.exists()) {
                returnValue.setStatus(Constants.Error.ERROR);
                returnValue.setMessage("Config file does not exist: " + MEDIA_CENTER_JSON_PATH);
                return returnValue;
            }
            // Read and parse the JSON file
            Object jsonData = objectMapper.readValue(file, Object.class);
            // With Object.class Jackson maps a JSON object to a Map and an array to a List, so the
            // data keeps the file's structure without a fixed type.
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("Retrieved");
            returnValue.setMessageDetail("Data Retrieved Successfully");
            returnValue.setData(jsonData);
        } catch (IOException e) {
            // Log the error
            logger.error("Error occurred while reading JSON file: " + e.getMessage());
            // Failure response
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Failed to retrieve config JSON");
        }
        return returnValue;
    }

}
