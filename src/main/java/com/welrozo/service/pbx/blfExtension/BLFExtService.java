/*
 * Manages busy-lamp-field links from a source extension to destination extensions and reports
 * their live status. Links are stored through BLFExtRepository. Listing joins each stored link
 * with its Extension record, then posts the destination to a local HTTP status service on port
 * 8989, one request per link. Creation skips pairs that checkExtension finds already stored, while
 * deletion takes the source extension from the logged-in user. The request-handling methods report
 * their outcome in a RequestResponse whose status the controller turns into 200 or 400.
 */
package com.welrozo.service.pbx.blfExtension;

import com.welrozo.db.telephony.pbx.entity.BLFExtension;
import com.welrozo.db.telephony.pbx.entity.Extension;
import com.welrozo.db.telephony.pbx.repository.BLFExtRepository;
import com.welrozo.db.telephony.pbx.repository.ExtensionsRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.helper.Telephony;
import com.welrozo.service.pbx.blfExtension.model.BLFExtListModel;
import com.welrozo.service.pbx.blfExtension.model.BLFModel;
import com.welrozo.service.pbx.extension.service.AuthExtensionService;

import java.security.Principal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RestTemplate;

@Service
public class BLFExtService {

    @Autowired
    BLFExtRepository blfExtRepository;
    @Autowired
    ExtensionsRepository extensionsRepository;
    @Autowired
    AuthExtensionService authExtensionService;

    private static final  Logger logger = LogManager.getLogger(BLFExtService.class);

    /**
     * Lists the stored links for sourceExt together with details from each destination's Extension
     * record. For example, two stored links where only one destination exists as an Extension
     * yield a single entry and still an OK status. The ERROR branch is taken only when the source
     * has no stored links at all.
     */
    public RequestResponse getSelectedExtension(String sourceExt) {
        var returnValue = new RequestResponse();
        List<BLFExtListModel> addValue = new ArrayList<>();

        List<BLFExtension> getData = blfExtRepository.findBySourceExtension(sourceExt);
        if (!getData.isEmpty()) {
            for (var row : getData) {
                // Links whose destination has no Extension record are skipped without any note in
                // the response.
                Optional<Extension> extensionData = extensionsRepository.findByExtension(row.getDestinationExtension());
                if (extensionData.isPresent()) {
                    Extension ext = extensionData.get();
                    var response = new BLFExtListModel();
                    // A null name or type becomes an empty string and a null shunting mode becomes
                    // 0, so these fields never reach the client as null.
                    response.setName(ext.getName() != null ? ext.getName() : "");
                    response.setSourceExtension(row.getSourceExtension());
                    response.setDestinationExtension(row.getDestinationExtension());
                    response.setType(ext.getExtensionType() != null ? ext.getExtensionType() : "");
                    response.setShuntingMode(ext.getShuntingMode() != null ? ext.getShuntingMode() : 0);
                    // Set to false for every entry; the live state comes only from the status
                    // field below.
                    response.setIsActive(false);

                    // This is one blocking HTTP call per link, so response time grows with the
                    // number of links. A null status means the lookup failed.
                    Object status = fetchStatusFromInternalService(row.getDestinationExtension());
                    response.setStatus(status);
                    addValue.add(response);
                }
            }

            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("Record of selected extension");
            returnValue.setData(addValue);
        } else {
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessageDetail("Select existing extension");
            returnValue.setMessage("Invalid extension selected: " + sourceExt);
            logger.info(returnValue.getMessageDetail());
        }
        return returnValue;
    }

    // Asks the local BLF service for the status of one extension; null when unavailable
    private Object fetchStatusFromInternalService(String destinationExtension) {
        // Uses the same endpoint and form field as getBLFData, but sends a single extension per
        // request.
        String uri = "http://127.0.0.1:8989/getBLF";
        logger.info("Accessing BLF data from {}", uri);
        RestTemplate restTemplate = new RestTemplate();

        try {
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);

            MultiValueMap<String, String> map = new LinkedMultiValueMap<>();
            map.add("blfList", destinationExtension);

            HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<>(map, headers);

            ResponseEntity<Object> statusResponse = restTemplate.postForEntity(uri, requestEntity, Object.class);

            // RestTemplate's default error handler throws on 4xx and 5xx responses, so this else
            // branch mainly covers an empty body. Either way the caller gets null.
            if (statusResponse.getStatusCode().is2xxSuccessful() && statusResponse.getBody() != null) {
                return statusResponse.getBody();
            } else {
                logger.error("Failed to fetch status from internal service for extension: {}", destinationExtension);
                return null;
            }
        } catch (Exception e) {
            // Any failure, including an unreachable service, is logged and turned into null, so
            // one bad lookup does not abort the whole listing.
            logger.error("Exception occurred while fetching status from internal service for extension: {}", destinationExtension, e);
            return null;
        }
    }

    /**
     * Passes extList to the status service unchanged and returns that service's body as the data,
     * whatever its shape, including null for an empty body.
     */
    public RequestResponse getBLFData(String extList) {

        RequestResponse returnValue = new RequestResponse();
        try {
            String uri = "http://127.0.0.1:8989/getBLF";
            logger.info("Accessing blf data from {}", uri);
            RestTemplate restTemplate = new RestTemplate();

            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);

            MultiValueMap<String, String> map = new LinkedMultiValueMap<>();
            map.add("blfList", extList);

            HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<>(map, headers);

            ResponseEntity<Object> response = restTemplate.postForEntity(uri, requestEntity, Object.class);

            Object result = response.getBody();

            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("record found successfully");
            returnValue.setMessageDetail("blf data ");
            returnValue.setData(result);
            logger.info(returnValue.getMessageDetail());
            return returnValue;
        } catch (Exception ex) {
            // Any exception, such as a refused connection, is reported as RECORDS_NOT_FOUND, which
            // the controller turns into a 400.
            returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
            returnValue.setMessage("Unable to return value");
            returnValue.setMessageDetail("Records not found");
            logger.error(returnValue.getMessageDetail(), ex);
            return returnValue;
        }
    }

    /**
     * Builds an fs_cli bgapi originate command and hands it to Telephony.makeCallBackCall. The
     * status is OK only if that call returns without throwing.
     */
    public RequestResponse callDispatcher() {
        RequestResponse returnValue = new RequestResponse();

        String destinationNumber = "";
        String callerNumber = "";
        String sgwip = "";

        try {
            // origination_caller_id_number and the dialplan target both take destinationNumber,
            // while callerNumber and sgwip form the sofia/internal user@host endpoint. Once
            // answered, the leg is sent to destinationNumber in the XML dialplan context
            // calltransfer.
            String command = String.format("fs_cli -x \"bgapi originate {ignore_early_media=true,sip_h_X-APICALL=Click2Call,origination_caller_id_number=%s}sofia/internal/%s@%s %s XML calltransfer\"",
                    destinationNumber, callerNumber, sgwip, destinationNumber);

            logger.info("command to execute call is:::{}", command);
            Telephony.makeCallBackCall(command);
            returnValue.setStatus(Constants.Error.OK);

        } catch (Exception e) {
            e.printStackTrace();
            logger.error("error on making call:{}", e.getMessage());
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Unable to play file");
        }

        return returnValue;
    }


    /**
     * Saves one link per requested destination, each sharing the source, creator name and creation
     * time but getting its own random UUID. For example, source 101 with destinations 102 and 103,
     * where 101 to 102 already exists, saves only 101 to 103. The result is OK even when every
     * pair already existed and nothing was saved.
     */
    public RequestResponse createData(BLFModel data, Principal principal) {
        logger.info(data);
        var returnValue = new RequestResponse();

        // The null check on the list comes first so isEmpty is never called on null. hasLength is
        // false for a null or empty source.
        if (data.getDestinationExtension() != null && !data.getDestinationExtension().isEmpty() && StringUtils.hasLength(data.getSourceExtension())) {
            for (var destExt : data.getDestinationExtension()) {
                if (!checkExtension(data.getSourceExtension(), destExt)) {
                    BLFExtension record = new BLFExtension();
                    // principal must be non-null here, or getName throws.
                    record.setCreatedBy(principal.getName());
                    record.setCreatedOn(LocalDateTime.now());
                    record.setUuid(UUID.randomUUID().toString());
                    record.setSourceExtension(data.getSourceExtension());
                    record.setDestinationExtension(destExt);

                    blfExtRepository.save(record);
                }

            }

            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("Data created");
            returnValue.setMessageDetail("record created successfully");

        } else {
            logger.error("Invalid data:{}", data);
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Invalid data");
            returnValue.setMessageDetail("unable to create records");
        }

        return returnValue;
    }

    /**
     * Returns true when at least one stored row already joins src to dest; createData relies on
     * this to avoid inserting the pair again.
     */
    public boolean checkExtension(String src, String dest) {

        List<BLFExtension> listExt = blfExtRepository.findBySourceExtensionAndDestinationExtension(src, dest);
        if (!listExt.isEmpty())
            return true;

        return false;
    }

    public RequestResponse deleteData(String dest, Principal principal) {
        // The source is resolved by AuthExtensionService from the authenticated user's name, so
        // the request supplies only the destination.
        var src = authExtensionService.getExtensionOfUser(principal.getName());

        var returnValue = new RequestResponse();

        List<BLFExtension> blfData = blfExtRepository.findBySourceExtensionAndDestinationExtension(src, dest);

        if (!blfData.isEmpty()) {
            // Every matching row is removed, so duplicate rows for the same pair are deleted
            // together.
            blfExtRepository.deleteAll(blfData);
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("Data deleted");
            returnValue.setMessageDetail("record deleted successfully");
        } else {
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Invalid data");
            returnValue.setMessageDetail("record not found");
        }

        return returnValue;
    }
}
