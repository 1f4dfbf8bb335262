/*
 * REST controller under /api/v2/ivr for IVR languages and their audio. Most endpoints hand the
 * request to IVRLanguageService and return its RequestResponse with 200 when the status is
 * Constants.Error.OK and 400 for any other status. Two GET endpoints read the filesystem under
 * /usr/local/freeswitch/sounds/ directly: one reports the first .wav file found in each language's
 * directory, and the other streams a single file back as a download. The controller holds no state
 * beyond its two injected beans.
 */
package com.welrozo.service.coralApps.callcenter.IVRLanguage.controller;

import com.welrozo.db.coralapps.callcenter.entity.IVRLanguage;
import com.welrozo.db.coralapps.callcenter.repository.IVRLanguageRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.FileModel;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.coralApps.callcenter.IVRLanguage.model.IVRLanguageModel;
import com.welrozo.service.coralApps.callcenter.IVRLanguage.service.IVRLanguageService;

import java.io.IOException;
import java.net.MalformedURLException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.Resource;
import org.springframework.core.io.UrlResource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RequestMapping(value = "/api/v2/ivr")
@RestController

public class IVRLanguageController {


    /**
     * Handles the language records, audio uploads, file deletion and the media-center JSON.
     */
    @Autowired
    IVRLanguageService ivrLanguageService;
    /**
     * Used directly only by getFileInfo, to get the language names that become directory names.
     */
    @Autowired
    IVRLanguageRepository ivrLanguageRepository;

    @PostMapping("/languages")
    public ResponseEntity<RequestResponse> listOfLanguages() {
        RequestResponse returnValue = ivrLanguageService.getIvrLanguages();
        // Only Constants.Error.OK maps to 200, and every other status returns the same body with
        // 400.
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * This handler shares the name getAllLanguage with the /list handler, but it creates a
     * language from an IVRLanguageModel. Spring routes the two by path, and their body types
     * differ.
     */
    @PostMapping("/create")
    public ResponseEntity<RequestResponse> getAllLanguage(@RequestBody IVRLanguageModel data) {
        RequestResponse returnValue = ivrLanguageService.createData(data);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping("/update")
    public ResponseEntity<RequestResponse> updateById(@RequestBody IVRLanguageModel data) {
        RequestResponse returnValue = ivrLanguageService.updateById(data);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Paged, filtered language search, delegated to the service with the SearchRequest as given.
     */
    @PostMapping("/list")
    public ResponseEntity<RequestResponse> getAllLanguage(@RequestBody SearchRequest searchRequest) {
        RequestResponse returnValue = ivrLanguageService.getAllLanguage(searchRequest);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Deletes the languages whose ids are listed in the body.
     */
    @PostMapping("/delete")
    public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {
        RequestResponse returnValue = ivrLanguageService.deleteIVRLanguageById(id);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * The file arrives as a multipart part, and the language parameter is required. When the
     * parameter is missing, Spring rejects the request before this method runs.
     */
    @PostMapping("/upload")
    public ResponseEntity<RequestResponse> upload(@RequestParam("file") MultipartFile file, @RequestParam(value = "language", required = true) String language) {
        RequestResponse returnValue = ivrLanguageService.uploadWavMP3File(file, language);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Removes an audio file described by a FileModel, delegated to the service.
     */
    @PostMapping("/deleteFile")
    public ResponseEntity<RequestResponse> deleteFile(@RequestBody FileModel data) {
        RequestResponse returnValue = ivrLanguageService.deleteFile(data);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    @GetMapping("/allFiles")
    public ResponseEntity<Map<String, Map<String, String>>> getFileInfo() {
        // The result is keyed by language name, and each value is either a fileName entry or a
        // single error entry.
        Map<String, Map<String, String>> result = new HashMap<>();
        // Fetch all languages from the repository
        List<IVRLanguage> languages = ivrLanguageRepository.findAll();
        for (IVRLanguage row : languages) {
            // The language name is appended to the sounds root as stored, with no normalization.
            String pathToDir = "/usr/local/freeswitch/sounds/" + row.getLanguageName();
            Path dirPath = Paths.get(pathToDir);
            // A path that is missing, or that exists but is not a directory, produces the
            // "Directory not found" entry.
            if (Files.exists(dirPath) && Files.isDirectory(dirPath)) {
                try (Stream<Path> files = Files.list(dirPath)) {
                    // The suffix match is case-sensitive, so ".WAV" files are skipped. Files.list
                    // does not guarantee an order, so when several .wav files exist, which one is
                    // reported is not fixed.
                    Optional<Path> wavFile = files
                            .filter(path -> path.toString().endsWith(".wav"))
                            .findFirst();

                    if (wavFile.isPresent()) {
                        Map<String, String> fileInfo = new HashMap<>();
                        fileInfo.put("fileName", wavFile.get().getFileName().toString());
                        // HashMap.put replaces any earlier entry, so two languages with the same
                        // name leave only the last one processed.
                        result.put(row.getLanguageName(), fileInfo);
                    } else {
                        result.put(row.getLanguageName(), Collections.singletonMap("error", "No .wav file found"));
                    }
                } catch (IOException e) {
                    // A listing failure is recorded for this language only, and the loop goes on
                    // with the remaining languages.
                    result.put(row.getLanguageName(), Collections.singletonMap("error", "Failed to retrieve files"));
                }
            } else {
                result.put(row.getLanguageName(), Collections.singletonMap("error", "Directory not found"));
            }
        }

        // The response is 200 even when every language maps to an error entry.
        return ResponseEntity.ok(result);
    }

    @GetMapping("/download/audio")
    public ResponseEntity<Resource> downloadFile(@RequestBody FileModel data) {
        String pathToFile = "/usr/local/freeswitch/sounds/" + data.getLanguage() + "/" + data.getFileName();
        // normalize() collapses ".." segments before the containment check. For example, language
        // "en" with fileName "../../x" resolves to /usr/local/freeswitch/x, which fails startsWith
        // and returns 404. Path.startsWith compares whole name elements, so a sibling such as
        // /usr/local/freeswitch/soundsX does not pass.
        Path filePath = Paths.get(pathToFile).normalize();
        // Only serve files that stay inside the sounds directory
        if (!filePath.startsWith(Paths.get("/usr/local/freeswitch/sounds/"))) {
            return ResponseEntity.status(HttpStatus.NOT_FOUND).body(null);
        }

        // A file that is missing or unreadable also gives 404, the same status as a path outside
        // the root.
        if (Files.exists(filePath) && Files.isReadable(filePath)) {
            try {
                // UrlResource wraps the file URI, and Spring streams the content when it writes
                // the body.
                Resource resource = new UrlResource(filePath.toUri());
                return ResponseEntity.ok()
                        .contentType(MediaType.APPLICATION_OCTET_STREAM)
                        .header(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=\"" + data.getFileName() + "\"")
                        .body(resource);
            } catch (MalformedURLException e) {
                // Only a URI that cannot form a URL reaches this branch, and it returns 500 with
                // no body.
                return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(null);
            }
        } else {
            return ResponseEntity.status(HttpStatus.NOT_FOUND).body(null);
        }
    }

    @PostMapping("/save/mediaCenterJson")
    public ResponseEntity<RequestResponse> createFile(@RequestBody Object config) throws Exception {
        RequestResponse returnValue = ivrLanguageService.saveMediaCenterJson(config);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    @GetMapping("/get/mediaCenterJson")
    public ResponseEntity<RequestResponse> getConfigJsonFile() throws IOException {
        // Returns the stored media-center JSON through the same OK-to-200, otherwise-400 mapping.
        RequestResponse returnValue = ivrLanguageService.getMediaCenterJson();
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

}
