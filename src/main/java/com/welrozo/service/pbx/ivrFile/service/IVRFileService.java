/*
 * Registers IVR audio file records and stores uploaded audio for them, returning a RequestResponse
 * with a status, message and detail instead of throwing. create saves a record under a freshly
 * generated random UUID name. uploadFile only accepts an upload whose filename matches an existing
 * record, so create must run first. An upload must pass an emptiness check, a language path check
 * and a content-based audio type check before IVRUtility receives the file with a chosen
 * extension.
 */
package com.welrozo.service.pbx.ivrFile.service;

import com.welrozo.db.telephony.pbx.entity.IVRFile;
import com.welrozo.db.telephony.pbx.repository.IVRFileRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.IVRUtility;
import com.welrozo.helper.RequestResponse;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.tika.Tika;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.multipart.MultipartFile;

@Component
public class IVRFileService {


    private static final Logger logger = LogManager.getLogger(IVRFileService.class) ;
    @Autowired
    IVRFileRepository ivrFileRepository;

    @Autowired
    private IVRUtility iVRUtility;

    public RequestResponse create (String group , String description){

        logger.debug("create data : {} {}",group,description);
        RequestResponse returnValue = new RequestResponse();
        // The name is a random UUID string, so callers never choose it; uploadFile later looks the
        // record up by exactly this value.
        String filename = UUID.randomUUID().toString().trim();
        try {

            IVRFile ivrFile = IVRFile.builder()
                    .fileGroup(group)
                    .fileName(filename)
                    .description(description).build();

            // Any persistence failure lands in the catch below and becomes an ERROR status rather
            // than propagating to the caller.
            ivrFileRepository.save(ivrFile);
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("Created ");
            returnValue.setMessageDetail("Data Created Successfully ");
            logger.info(returnValue.getMessage());
        }catch (Exception e){
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Unable To Create Data");
            returnValue.setMessageDetail("Please Contact Administrator");
            logger.error(returnValue.getMessageDetail(),e);
        }
        return returnValue;
    }


    /**
     * Checks run in order: empty file, then language, then record lookup, then detected type. The
     * first failing check sets the BAD_INPUT_DATA message, and nothing reaches IVRUtility unless
     * all of them pass.
     */
    public RequestResponse uploadFile(MultipartFile file , String language , String filename) {
        logger.debug("upload file : {} {} {}",file,language,filename);
        RequestResponse returnValue = new RequestResponse();
        try {

            if (file.isEmpty()) {
                returnValue.setStatus(Constants.Error.BAD_INPUT_DATA);
                returnValue.setMessage("File Can Not Be Empty");
                returnValue.setMessageDetail("kindly Upload The File");
                logger.error(returnValue.getMessageDetail());
            }
            else if (!isRelativeSubPath(language)) {
                returnValue.setStatus(Constants.Error.BAD_INPUT_DATA);
                returnValue.setMessage("Can Not Upload The File");
                returnValue.setMessageDetail(" Invalid Language ");
                logger.error(returnValue.getMessageDetail());
            }
            else {
                Optional<IVRFile> fileToUpload = ivrFileRepository.findByFileName(filename);
                if (fileToUpload.isPresent()) {

                    Tika tika = new Tika();

                    // Tika inspects the stream content rather than trusting the client's declared
                    // content type or the original file name.
                    String mimeType = tika.detect(file.getInputStream());
                    if (mimeType.equals("audio/mpeg") || mimeType.equals("audio/mp3") || mimeType.equals("audio/x-wav") || mimeType.equals("audio/wav") || mimeType.equals("audio/vnd.wave")) {

                        String contentType ;
                        // Both MPEG names map to .mp3 and the three wave names map to .wav; for
                        // example, audio/x-wav gives .wav.
                        if(mimeType.equals("audio/mpeg") || mimeType.equals("audio/mp3")) contentType =  ".mp3" ;
                        else contentType = ".wav";


                        // The utility's boolean result alone decides between OK and ERROR; an
                        // exception thrown from it is caught below instead.
                        boolean uploaded = iVRUtility.getFileToUpload(file,language,filename,contentType);
                            if(uploaded){
                                returnValue.setStatus(Constants.Error.OK);
                                returnValue.setMessage(" Uploaded ");
                                returnValue.setMessageDetail("File Has Been Uploaded Successfully");
                                logger.info(returnValue.getMessage());
                            } else{
                                returnValue.setStatus(Constants.Error.ERROR);
                                returnValue.setMessage(" File Not Uploaded ");
                                returnValue.setMessageDetail("Contact With Administrator");
                                logger.error(returnValue.getMessageDetail());
                            }


                    }
                    else {
                        returnValue.setStatus(Constants.Error.BAD_INPUT_DATA);
                        returnValue.setMessage("Can Not Upload The File");
                        returnValue.setMessageDetail(" File Must Be Either wav or mp3 ");
                        logger.error(returnValue.getMessageDetail());
                    }

                }
                else {
                    returnValue.setStatus(Constants.Error.BAD_INPUT_DATA);
                    returnValue.setMessage("Can Not Upload The File");
                    returnValue.setMessageDetail(" Invalid Filename ");
                    logger.error(returnValue.getMessageDetail());
                }
            }

        }catch (NullPointerException n){
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Unable To Upload File");
            returnValue.setMessageDetail("File Or Path May Not Be Exist");
            logger.error(returnValue.getMessageDetail(),n);
        }
        catch (Exception e){
             returnValue.setStatus(Constants.Error.ERROR);
             returnValue.setMessage("Unable To Upload File");
             returnValue.setMessageDetail("Please Contact Administrator");
             logger.error(returnValue.getMessageDetail(),e);
        }
        return returnValue;
    }

    /**
     * Normalizing first removes . elements and resolves name/.. pairs, which exposes hidden
     * climbs: en/./us becomes en/us and passes, while en/../../x becomes ../x and fails.
     * Path.startsWith compares whole elements, so a first element such as ..x is not treated as a
     * climb.
     */
    private static boolean isRelativeSubPath(String segment) {
        Path path = Paths.get(segment).normalize();
        return !path.isAbsolute() && path.getRoot() == null && !path.startsWith("..");
    }
}
