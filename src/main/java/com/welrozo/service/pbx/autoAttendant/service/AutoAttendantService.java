/*
 * Turns an IVR designer tree into stored call-flow rows and serves lists, files and lookups for
 * those flows. updateAutoAttendant walks the submitted nodes into a map of AutoAttendant step
 * records keyed by extension, filling each record's digit slots through assignKey.
 * saveAutoAttendantData then deletes every existing row for the IVR group in three tables. It
 * writes the new rows: plain steps become AutoAttendant rows, API steps become IVRManager rows
 * built by saveIVR and its helpers, and each non-parent step gets an Extension row. Read methods
 * return the stored tree JSON, paged or flat listings, and sound-file listings, and fileUpload
 * accepts audio files.
 */
package com.welrozo.service.pbx.autoAttendant.service;

import com.welrozo.db.coralapps.callcenter.entity.IVRLanguage;
import com.welrozo.db.telephony.pbx.entity.AutoAttendant;
import com.welrozo.db.telephony.pbx.entity.Extension;
import com.welrozo.db.telephony.pbx.entity.IVRManager;
import com.welrozo.db.telephony.pbx.repository.AutoAttendantRepository;
import com.welrozo.db.telephony.pbx.repository.ExtensionsRepository;
import com.welrozo.db.telephony.pbx.repository.IVRManagerRepository;
import com.welrozo.db.telephony.pbx.specification.AutoAttendantSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.IVRUtility;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.FileModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.coralApps.callcenter.IVRLanguage.service.IVRLanguageService;
import com.welrozo.service.pbx.autoAttendant.model.AutoAttendantDropDownModel;
import com.welrozo.service.pbx.autoAttendant.model.AutoAttendantModel;
import com.welrozo.service.pbx.autoAttendant.model.IVRNode;
import com.welrozo.service.pbx.autoAttendant.model.IVRTree;
import com.welrozo.service.pbx.autoAttendant.model.LTSModel;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;
import org.springframework.web.multipart.MultipartFile;

/**
 * Spring singleton service; its injected repositories are its only collaborators, and the per-save
 * working state lives in local maps passed between the private helpers rather than in fields.
 */
@Service
public class AutoAttendantService {

    private static final Logger logger = LogManager.getLogger(AutoAttendantService.class);

    /**
     * Root folder for IVR sound files; getFileList appends a language folder name to it, or a
     * fixed default subfolder when no primary language exists.
     */
    private static String iVRFilePath = "/usr/local/freeswitch/sounds/";

    @Autowired
    private AutoAttendantRepository autoAttendantRepository;

    @Autowired
    IVRManagerRepository ivrManagerRepository;

    @Autowired
    private IVRUtility iVRUtility;

    @Autowired
    IVRLanguageService ivrLanguageService;


    @Autowired
    ExtensionsRepository extensionsRepository;

    String message;

    /**
     * Builds one flat AutoAttendant from the form model by copying every day, night and
     * description slot for digits zero to nine plus the prompt files, and saves it as a parent
     * record. Nothing is validated here, so null fields in the model are stored as null. Failures
     * are not thrown; they are reported through the returned status, message and detail.
     */
    public RequestResponse createAutoAttendant(AutoAttendantModel data) {
        logger.debug("create new AutoAttendant : {} ", data);
        RequestResponse returnValue = new RequestResponse();
        try {
            AutoAttendant autoAttendant = new AutoAttendant();
            autoAttendant.setDescription(data.getAccessDesc());
            autoAttendant.setCallType(data.getCallType());
            autoAttendant.setCreatedOn(LocalDateTime.now());
            autoAttendant.setDefaultXFrDay(data.getDefaultXFrDay());
            autoAttendant.setDefaultXFrNight(data.getDefaultXFrNight());
            autoAttendant.setExtension(data.getExtension());
            autoAttendant.setIntroFile(data.getIntroFile());
            autoAttendant.setInvalidFileName(data.getInvalidFileName());
            autoAttendant.setIvrLanguage(data.getIvrLanguage());
            autoAttendant.setMaxInput(data.getMaxInput());
            autoAttendant.setMaxRetryFilename(data.getMaxRetryFilename());
            autoAttendant.setMaxRetry(data.getMaxRetry());
            autoAttendant.setNoInputFilename(data.getNoInputFilename());
            autoAttendant.setOnEight(data.getOnEight());
            autoAttendant.setOnEightDesc(data.getOnEightDesc());
            autoAttendant.setOnEightNight(data.getOnEightNight());
            autoAttendant.setOnFive(data.getOnFive());
            autoAttendant.setOnFiveDesc(data.getOnFiveDesc());
            autoAttendant.setOnFiveNight(data.getOnFiveNight());
            autoAttendant.setOnFour(data.getOnFour());
            autoAttendant.setOnFourDesc(data.getOnFourDesc());
            autoAttendant.setOnFourNight(data.getOnFourNight());
            autoAttendant.setOnNine(data.getOnNine());
            autoAttendant.setOnNineDesc(data.getOnNineDesc());
            autoAttendant.setOnNineNight(data.getOnNineNight());
            autoAttendant.setOnOne(data.getOnOne());
            autoAttendant.setOnOneDesc(data.getOnOneDesc());
            autoAttendant.setOnOneNight(data.getOnOneNight());
            autoAttendant.setOnSeven(data.getOnSeven());
            autoAttendant.setOnSevenDesc(data.getOnSevenDesc());
            autoAttendant.setOnSevenNight(data.getOnSevenNight());
            autoAttendant.setOnSix(data.getOnSix());
            autoAttendant.setOnSixDesc(data.getOnSixDesc());
            autoAttendant.setOnSixNight(data.getOnSixNight());
            autoAttendant.setOnThree(data.getOnThree());
            autoAttendant.setOnThreeDesc(data.getOnThreeDesc());
            autoAttendant.setOnThreeNight(data.getOnThreeNight());
            autoAttendant.setOnTwo(data.getOnTwo());
            autoAttendant.setOnTwoDesc(data.getOnTwoDesc());
            autoAttendant.setOnTwoNight(data.getOnTwoNight());
            autoAttendant.setOnZero(data.getOnZero());
            autoAttendant.setOnZero(data.getOnZero());
            autoAttendant.setOnZeroDesc(data.getOnZeroDesc());
            autoAttendant.setOnZeroNight(data.getOnZeroNight());
            autoAttendant.setOperator(data.getOperator());
            autoAttendant.setWaitTime(data.getWaitTime());
            autoAttendant.setWelcomeFile(data.getWelcomeFile());
            // Marking the row as a parent and using its own extension as the IVR group makes it
            // appear in getSimpleList and getIVRGroup, which only read parent rows with a non-null
            // group.
            autoAttendant.setIsParent(true);
            autoAttendant.setIvrGroup(data.getExtension());
            autoAttendantRepository.save(autoAttendant);
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("OK");
            returnValue.setMessageDetail("autoAttendant created successfully");
            logger.info(returnValue.getMessage());
        } catch (Exception e) {
            returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
            returnValue.setMessage("Unable to create autoAttendant");
            returnValue.setMessageDetail("Contact with administrator");
            logger.error(returnValue.getMessageDetail(), e);
        }
        return returnValue;
    }

    /**
     * Creates a separate non-parent step record of node type PF whose intro file is the file to
     * play. It is keyed by the play-file node's own levelId, so the digit that assignKey routes to
     * that levelId lands on this record.
     */
    private void addPlayFile(HashMap<String, AutoAttendant> records, String ivrGroup, String extension, String playFileName) {
        AutoAttendant aaStep;
        aaStep = new AutoAttendant();
        aaStep.setExtension(extension);
        aaStep.setCreatedOn(LocalDateTime.now());
        aaStep.setIvrGroup(ivrGroup);
        aaStep.setIsParent(false);
        aaStep.setIntroFile(playFileName);
        aaStep.setNodeType("PF");
        // put replaces any record already stored under the same levelId, so a record created
        // earlier under this key is discarded.
        records.put(extension, aaStep);
    }

    /**
     * Rebuilds the whole IVR group from the designer tree inside the switch transaction manager.
     * Nodes are processed in array order. The root is the node whose parentLevelId equals its own
     * levelId. Every other node adds one digit entry to its parent's record, creating that record
     * on first sight. For example, root P with children P1 on digit 1 and P2 on digit 2 yields one
     * record P whose onOne is P1 and onTwo is P2, plus records for any child that is itself a
     * parent. The map is then handed to saveAutoAttendantData, which replaces all stored rows for
     * the group.
     */
    @Transactional("switchTransactionManager")
    public RequestResponse updateAutoAttendant(IVRTree data) {
        RequestResponse returnValue = new RequestResponse();
        // hasLanguage and superParentKey carry the root's language setting to later nodes, so the
        // root must come before its direct children in the array for redirection to apply.
        Boolean hasLanguage = false;
        String superParentKey = "";
        try {
            HashMap<String, AutoAttendant> records = new HashMap<>();
            for (IVRNode key : data.getIvrNodes()) {
                String parentKey = key.getParentLevelId();
                // A node that plays an intro file but has no maxInput gets 1, so it collects a
                // single digit; nodes without an intro file keep a null maxInput.
                if (key.getProperties() != null) {
                    if ((key.getProperties().getMaxInput() == null) && (StringUtils.hasLength(key.getProperties().getIntroFile()))) {
                        key.getProperties().setMaxInput(1);
                    }
                }
                // When the root offers language selection, its own key holds the LANG-SEL record.
                // Its direct children are therefore attached to the root key plus "_L", the ENTRY
                // record that runs after a language is picked. For example, parent "P" becomes
                // "P_L".
                if (hasLanguage && parentKey.equals(superParentKey)) {
                    parentKey = parentKey + "_L";
                }
                // Only the root takes this branch; the root's properties must be present, since
                // its ivrLanguage flag is read without a null check on getProperties.
                if (parentKey.equals(key.getLevelId())) {
                    hasLanguage = key.getProperties().getIvrLanguage() != null && key.getProperties().getIvrLanguage();
                    superParentKey = parentKey;
                    createParentRecord(records, data, key, parentKey);
                } else {
                    AutoAttendant aaStep;
                    // A parent record is created lazily from the first child seen for it. The
                    // values nodeTree copies there come from that child, not from the parent.
                    // saveAutoAttendantData later overwrites node type and prompts from the node
                    // whose levelId equals the record's extension.
                    if (records.containsKey(parentKey)) {
                        aaStep = records.get(parentKey);
                    } else {
                        aaStep = new AutoAttendant();
                        nodeTree(data.getIvrGroup(), aaStep, parentKey, key);
                        records.put(parentKey, aaStep);
                    }
                    // By default the digit routes to the child's own levelId, which is the
                    // extension of the record built for that child.
                    String onKey = key.getLevelId();
                    String keyDescription = key.getName();
                    if (StringUtils.hasLength(key.getProperties().getDescription())) {
                        keyDescription = key.getProperties().getDescription();
                    }
                    // EXT children do not get a record of their own; the digit routes straight to
                    // the configured forward-to extension.
                    if (key.getNodeType().equals("EXT")) {
                        onKey = key.getProperties().getExtensionForwardTo();
                    } else if (key.getNodeType().equals("PF")) {
                        addPlayFile(records, data.getIvrGroup(), onKey, key.getProperties().getPlayFileFileName());
                    } else if (key.getNodeType().equals("LTS")) {
                        LTSModel updatedOnKey = getLevelId(key.getProperties().getLtsReferenceCode(), data.getIvrNodes());
                        onKey = updatedOnKey.getLevelId();
                        keyDescription = updatedOnKey.getName();
                    }
                    assignKey(aaStep, key, onKey, keyDescription);
                }
            }
            saveAutoAttendantData(records, data);
        } catch (Exception e) {
            logger.error("Unable to save the data", e);
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Unable to save data");
            throw new IllegalArgumentException("Unable to save the data");
        }
        return returnValue;
    }

    /**
     * Creates the root record or records. Without language selection, one ENTRY record is stored
     * under the root key. With language selection, a LANG-SEL record is stored under the root key
     * and an ENTRY record under the root key plus "_L". In both cases the record under the root
     * key is a parent and carries the full tree JSON.
     */
    private void createParentRecord(HashMap<String, AutoAttendant> records, IVRTree data, IVRNode node, String parentKey) throws JsonProcessingException {
        ObjectMapper objectMapper = new ObjectMapper();
        // The entire incoming tree is serialized and stored on the parent record; getIVRGroup
        // reads this JSON back to show the designer the same tree.
        String ivrData = objectMapper.writeValueAsString(data);
        if (node.getProperties().getIvrLanguage() != null && node.getProperties().getIvrLanguage()) {
            AutoAttendant aaLanguageStep = new AutoAttendant();
            aaLanguageStep.setIvrDetails(ivrData);
            languageStep(data.getIvrGroup(), aaLanguageStep, parentKey, node);
            records.put(parentKey, aaLanguageStep);
            AutoAttendant aaStep = new AutoAttendant();
            treeAfterLanguage(data.getIvrGroup(), aaStep, parentKey, node);
            records.put(parentKey + "_L", aaStep);
        } else {
            AutoAttendant aaStep = new AutoAttendant();
            aaStep.setIvrDetails(ivrData);
            startTree(data.getIvrGroup(), aaStep, parentKey, node);
            records.put(parentKey, aaStep);
        }
    }

    /**
     * Replaces all stored data for the group in one pass. Every AutoAttendant, IVRManager and
     * Extension row with this group is deleted and re-queried so the logs show how many remain.
     * Each built record is then saved either as an AutoAttendant row or as IVRManager rows.
     * HashMap iteration gives no fixed save order. It relies on the caller's transaction, so a
     * failure part-way leaves nothing half replaced.
     */
    private void saveAutoAttendantData(HashMap<String, AutoAttendant> records, IVRTree data) {
        // Rows are deleted one by one through the repository before any new row is written, so new
        // rows with reused extensions do not meet the old ones.
        autoAttendantRepository.findByIvrGroup(data.getIvrGroup()).forEach(row -> autoAttendantRepository.delete(row));
        List<AutoAttendant> pendingAutoAttendant = autoAttendantRepository.findByIvrGroup(data.getIvrGroup());
        ivrManagerRepository.findByIvrGroup(data.getIvrGroup()).forEach(row -> ivrManagerRepository.delete(row));
        List<IVRManager> pendingIVRManager = ivrManagerRepository.findByIvrGroup(data.getIvrGroup());
        List<Extension> extensions = extensionsRepository.findByExtGroupId(data.getIvrGroup());
        extensions.forEach(extension -> extensionsRepository.delete(extension));
        extensions = extensionsRepository.findByExtGroupId(data.getIvrGroup());
        logger.info("Pending Auto Attendant {}", pendingAutoAttendant.size());
        logger.info("Pending IVR Manager {}", pendingIVRManager.size());
        logger.info("Pending extension {}", extensions.size());

        // Each record is matched to its designer node by extension equals levelId. Records whose
        // key has no such node get no overlay, such as the "_L" entry record or a forward target.
        // Those records keep the values set when they were built.
        records.forEach((key, aaStep) -> {
            IVRNode nodeConfiguration = getIVRNode(aaStep.getExtension(), data.getIvrNodes());
            // Parent records keep the ENTRY or LANG-SEL type set for them; child records take the
            // node type from the designer node, replacing the placeholder type copied from their
            // first child.
            if (nodeConfiguration != null && !aaStep.getIsParent()) {
                aaStep.setNodeType(nodeConfiguration.getNodeType());
            }
            // Only records of node type API are stored as IVRManager rows; all other types,
            // including a missing type, are stored as AutoAttendant rows.
            Boolean isIVR = StringUtils.hasLength(aaStep.getNodeType()) && aaStep.getNodeType().equals("API");
            if (!isIVR) {
                // Prompt settings are copied from the matching node's properties, replacing those
                // filled in while building. LANG-SEL records are skipped, so the language
                // announcement stays as their intro file.
                if (nodeConfiguration != null && !aaStep.getNodeType().equals("LANG-SEL")) {
                    aaStep.setWelcomeFile(nodeConfiguration.getProperties().getWelcomeFile());
                    aaStep.setIntroFile(nodeConfiguration.getProperties().getIntroFile());
                    aaStep.setWaitTime(nodeConfiguration.getProperties().getWaitTime());
                    aaStep.setMaxInput(nodeConfiguration.getProperties().getMaxInput());
                    aaStep.setMaxRetry(nodeConfiguration.getProperties().getMaxRetry());
                    aaStep.setMaxRetryFilename(nodeConfiguration.getProperties().getMaxRetryFileName());
                    aaStep.setInvalidFileName(nodeConfiguration.getProperties().getInvalidFileName());
                    aaStep.setNoInputFilename(nodeConfiguration.getProperties().getNoInputFileName());
                    // A play-file name on the node takes precedence over its intro file as the
                    // prompt played.
                    if (StringUtils.hasLength(nodeConfiguration.getProperties().getPlayFileFileName())) {
                        aaStep.setIntroFile(nodeConfiguration.getProperties().getPlayFileFileName());
                    }
                }
                logger.info("Saving Auto Attendant Data for row for step : {}", aaStep.getExtension());
                autoAttendantRepository.save(aaStep);
            } else {
                // An API step is expanded into several IVRManager rows; if the matching node
                // cannot be found, saveIVR returns an empty list and nothing is stored for it.
                saveIVR(aaStep, data.getIvrNodes()).forEach(row -> {
                    logger.info("Saving IVR Data for row for step : {} : {}", aaStep.getExtension(), row.getNumber());
                    ivrManagerRepository.save(row);
                });
            }
            // Every non-parent step, whether plain or API, gets an Extension row of type "ivr" or
            // "autoattendant" so the switch can dial into it. Parent records rely on their own
            // extension and get none here.
            if (!aaStep.getIsParent()) {
                Extension extension = new Extension();
                extension.setExtension(aaStep.getExtension());
                extension.setExtensionType((isIVR ? "ivr" : "autoattendant"));
                extension.setExtGroupId(data.getIvrGroup());
                logger.info("Generating extension for Auto attendant {} : {}", extension.getExtensionType(), extension.getExtension());
                extensionsRepository.save(extension);
            }
        });

    }

    /**
     * Writes a child's target and description into the digit slot of its parent record, choosing
     * the slot by DTMF digit. API result branches are the exception: a child with response type
     * ON-SUCCESS fills slot one and ON-FAIL fills slot two, whatever its digit. transferIVR later
     * reads those two slots. A digit outside 0-9, * and # leaves the record unchanged.
     */
    private void assignKey(AutoAttendant aaStep, IVRNode key, String onKey, String keyDescription) {
        if (key.getDtmf().equals("0")) {
            aaStep.setOnZero(onKey);
            aaStep.setOnZeroDesc(keyDescription);
        } else if (!(StringUtils.hasLength(key.getApiResponseType())) && key.getDtmf().equals("1") || StringUtils.hasLength(key.getApiResponseType()) && key.getApiResponseType().equals("ON-SUCCESS")) {
            aaStep.setOnOne(onKey);
            aaStep.setOnOneDesc(keyDescription);
        } else if (!(StringUtils.hasLength(key.getApiResponseType())) && key.getDtmf().equals("2") || StringUtils.hasLength(key.getApiResponseType()) && key.getApiResponseType().equals("ON-FAIL")) {
            aaStep.setOnTwo(onKey);
            // The slot-two description is taken from the node name, so a description property or
            // an LTS target name is not used for this slot.
            aaStep.setOnTwoDesc(key.getName());
        } else if (key.getDtmf().equals("3")) {
            aaStep.setOnThree(onKey);
            aaStep.setOnThreeDesc(keyDescription);
        } else if (key.getDtmf().equals("4")) {
            aaStep.setOnFour(onKey);
            aaStep.setOnFourDesc(keyDescription);
        } else if (key.getDtmf().equals("5")) {
            aaStep.setOnFive(onKey);
            aaStep.setOnFiveDesc(keyDescription);
        } else if (key.getDtmf().equals("6")) {
            aaStep.setOnSix(onKey);
            aaStep.setOnSixDesc(keyDescription);
        } else if (key.getDtmf().equals("7")) {
            aaStep.setOnSeven(onKey);
            aaStep.setOnSevenDesc(keyDescription);
        } else if (key.getDtmf().equals("8")) {
            aaStep.setOnEight(onKey);
            aaStep.setOnEightDesc(keyDescription);
        } else if (key.getDtmf().equals("9")) {
            aaStep.setOnNine(onKey);
            aaStep.setOnNineDesc(keyDescription);
        } else if (key.getDtmf().equals("*")) {
            aaStep.setOnStar(onKey);
            aaStep.setOnStarDesc(keyDescription);
        } else if (key.getDtmf().equals("#")) {
            aaStep.setOnHash(onKey);
            aaStep.setOnHashDesc(keyDescription);
        }

    }

    /**
     * Builds the IVRManager rows for one API step. The flavour of the main row depends on which
     * properties the node has, checked in this order: request variable with response file gives
     * "pa"; a variable name gives pio; a response file gives "main1"; a response variable with cpm
     * set gives "cpm"; otherwise a plain API call. Each flavour also gets an entry row "start"
     * that points to "main", and two transfer rows.
     */
    private List<IVRManager> saveIVR(AutoAttendant aaStep, IVRNode[] prop) {
        List<IVRManager> returnValue = new ArrayList<>();
        IVRManager start = null;
        IVRManager start1 = null;
        IVRManager stepSuccess = null;
        IVRManager stepFail = null;
        // Fetching the node configuration
        IVRNode nodeConfiguration = getIVRNode(aaStep.getExtension(), prop);
        if (nodeConfiguration != null) {
            if (StringUtils.hasLength(nodeConfiguration.getProperties().getReqVariableName()) && StringUtils.hasLength(nodeConfiguration.getProperties().getApiResponseFile())) {
                start1 = apiIVR("pa", nodeConfiguration, aaStep);
                start = apiIVR("start", nodeConfiguration, aaStep);
            } else if (StringUtils.hasLength(nodeConfiguration.getProperties().getVariableName())) {
                start1 = pioIVR("main", nodeConfiguration, aaStep);
                start = apiIVR("start", nodeConfiguration, aaStep);
            } else if (nodeConfiguration.getProperties().getApiResponseFile() != null && !nodeConfiguration.getProperties().getApiResponseFile().isEmpty()) {
                // plio call
                start1 = apiIVR("main1", nodeConfiguration, aaStep);
                start = apiIVR("start", nodeConfiguration, aaStep);
            } else if (nodeConfiguration.getProperties() != null && nodeConfiguration.getProperties().getApiResponseVariable() != null && !nodeConfiguration.getProperties().getApiResponseVariable().isEmpty() && nodeConfiguration.getProperties().getCpm() != null && nodeConfiguration.getProperties().getCpm().equals(true)) {
                // cpm call
                start1 = apiIVR("cpm", nodeConfiguration, aaStep);
                start = apiIVR("start", nodeConfiguration, aaStep);
            } else {
                // normal api call
                start1 = apiIVR("main", nodeConfiguration, aaStep);
                start = apiIVR("start", nodeConfiguration, aaStep);
            }
            // The transfer rows route the success and fail outcomes to the record's onOne and
            // onTwo, which assignKey filled from the ON-SUCCESS and ON-FAIL children.
            stepSuccess = transferIVR("step-success", aaStep);
            stepFail = transferIVR("step-fail", aaStep);
        }
        // Returned in the order start, main, step-success, step-fail; without a matching node the
        // list is empty.
        if (start != null) {
            returnValue.add(start);
        }
        if (start1 != null) {
            returnValue.add(start1);
        }
        if (stepSuccess != null) {
            returnValue.add(stepSuccess);
        }
        if (stepFail != null) {
            returnValue.add(stepFail);
        }
        return returnValue;
    }

    /**
     * Linear search for the first node whose levelId equals the extension; returns null when none
     * matches, and duplicate levelIds resolve to the earliest in the array.
     */
    private IVRNode getIVRNode(String extension, IVRNode[] prop) {
        IVRNode returnValue = null;
        for (IVRNode node : prop) {
            if (node.getLevelId().equals(extension)) {
                returnValue = node;
                break;
            }
        }
        return returnValue;
    }

    /**
     * Fills a lazily created non-parent record under parentKey. Only TREE nodes contribute prompt
     * and retry settings; other node types leave them null.
     */
    private void nodeTree(String ivrGroup, AutoAttendant aaStep, String parentKey, IVRNode node) {
        aaStep.setExtension(parentKey);
        aaStep.setCreatedOn(LocalDateTime.now());
        aaStep.setIvrGroup(ivrGroup);
        aaStep.setIsParent(false);
        aaStep.setDescription(node.getProperties().getDescription());
        if (node.getNodeType().equals("TREE")) {
            aaStep.setIntroFile(node.getProperties().getIntroFile());
            aaStep.setWaitTime(node.getProperties().getWaitTime());
            aaStep.setMaxInput(node.getProperties().getMaxInput());
            aaStep.setMaxRetry(node.getProperties().getMaxRetry());
            aaStep.setMaxRetryFilename(node.getProperties().getMaxRetryFileName());
            aaStep.setInvalidFileName(node.getProperties().getInvalidFileName());
            aaStep.setNoInputFilename(node.getProperties().getNoInputFileName());
        }
        // This type comes from the node passed in, which for lazily created records is a child;
        // saveAutoAttendantData replaces it when the record's own node is found.
        aaStep.setNodeType(node.getNodeType());
    }

    /**
     * Root record for a tree without language selection: a parent of type ENTRY that plays the
     * welcome file and intro prompt with the root's input and retry settings.
     */
    private void startTree(String ivrGroup, AutoAttendant aaStep, String parentKey, IVRNode node) {
        aaStep.setExtension(parentKey);
        aaStep.setCreatedOn(LocalDateTime.now());
        aaStep.setIvrGroup(ivrGroup);
        aaStep.setIsParent(true);
        aaStep.setWaitTime(node.getProperties().getWaitTime());
        aaStep.setMaxInput(node.getProperties().getMaxInput());
        aaStep.setMaxRetry(node.getProperties().getMaxRetry());
        aaStep.setMaxRetryFilename(node.getProperties().getMaxRetryFileName());
        aaStep.setInvalidFileName(node.getProperties().getInvalidFileName());
        aaStep.setNoInputFilename(node.getProperties().getNoInputFileName());
        aaStep.setWelcomeFile(node.getProperties().getWelcomeFile());
        aaStep.setIntroFile(node.getProperties().getIntroFile());
        aaStep.setDescription(node.getProperties().getDescription());
        aaStep.setNodeType("ENTRY");
    }


    /**
     * Entry record reached after language selection. It is not a parent, so saveAutoAttendantData
     * gives it its own Extension row. It carries the root's prompts except the welcome file, which
     * the language step already plays.
     */
    private void treeAfterLanguage(String ivrGroup, AutoAttendant aaStep, String parentKey, IVRNode node) {
        aaStep.setExtension(parentKey + "_L");
        aaStep.setCreatedOn(LocalDateTime.now());
        aaStep.setIvrGroup(ivrGroup);
        aaStep.setIsParent(false);
        aaStep.setDescription(node.getProperties().getDescription());
        aaStep.setWaitTime(node.getProperties().getWaitTime());
        aaStep.setMaxInput(node.getProperties().getMaxInput());
        aaStep.setMaxRetry(node.getProperties().getMaxRetry());
        aaStep.setMaxRetryFilename(node.getProperties().getMaxRetryFileName());
        aaStep.setInvalidFileName(node.getProperties().getInvalidFileName());
        aaStep.setNoInputFilename(node.getProperties().getNoInputFileName());
        aaStep.setIntroFile(node.getProperties().getIntroFile());
        aaStep.setNodeType("ENTRY");
    }

    /**
     * Language menu record stored under the root key as a parent of type LANG-SEL. Digit 1 selects
     * the default language, digits 2 to 9 alternates 1 to 8, and digit 0 alternate 9. Each slot's
     * description is the same language value as its target. It plays the welcome file, then the
     * language announcement as its intro file.
     */
    private void languageStep(String ivrGroup, AutoAttendant aaLanguageStep, String parentKey, IVRNode node) {
        aaLanguageStep.setExtension(parentKey);
        aaLanguageStep.setCreatedOn(LocalDateTime.now());
        aaLanguageStep.setIvrGroup(ivrGroup);
        aaLanguageStep.setIsParent(true);
        aaLanguageStep.setIvrLanguage(true);
        aaLanguageStep.setOnOne(node.getProperties().getDefaultLanguage());
        aaLanguageStep.setOnTwo(node.getProperties().getAlternateLanguage1());
        aaLanguageStep.setOnThree(node.getProperties().getAlternateLanguage2());
        aaLanguageStep.setOnFour(node.getProperties().getAlternateLanguage3());
        aaLanguageStep.setOnFive(node.getProperties().getAlternateLanguage4());
        aaLanguageStep.setOnSix(node.getProperties().getAlternateLanguage5());
        aaLanguageStep.setOnSeven(node.getProperties().getAlternateLanguage6());
        aaLanguageStep.setOnEight(node.getProperties().getAlternateLanguage7());
        aaLanguageStep.setOnNine(node.getProperties().getAlternateLanguage8());
        aaLanguageStep.setOnZero(node.getProperties().getAlternateLanguage9());
        aaLanguageStep.setOnOneDesc(node.getProperties().getDefaultLanguage());
        aaLanguageStep.setOnTwoDesc(node.getProperties().getAlternateLanguage1());
        aaLanguageStep.setOnThreeDesc(node.getProperties().getAlternateLanguage2());
        aaLanguageStep.setOnFourDesc(node.getProperties().getAlternateLanguage3());
        aaLanguageStep.setOnFiveDesc(node.getProperties().getAlternateLanguage4());
        aaLanguageStep.setOnSixDesc(node.getProperties().getAlternateLanguage5());
        aaLanguageStep.setOnSevenDesc(node.getProperties().getAlternateLanguage6());
        aaLanguageStep.setOnEightDesc(node.getProperties().getAlternateLanguage7());
        aaLanguageStep.setOnNineDesc(node.getProperties().getAlternateLanguage8());
        aaLanguageStep.setOnZeroDesc(node.getProperties().getAlternateLanguage9());
        aaLanguageStep.setDescription(node.getProperties().getDescription());
        aaLanguageStep.setWaitTime(node.getProperties().getWaitTime());
        aaLanguageStep.setMaxInput(node.getProperties().getMaxInput());
        aaLanguageStep.setMaxRetry(node.getProperties().getMaxRetry());
        aaLanguageStep.setMaxRetryFilename(node.getProperties().getMaxRetryFileName());
        aaLanguageStep.setInvalidFileName(node.getProperties().getInvalidFileName());
        aaLanguageStep.setNoInputFilename(node.getProperties().getNoInputFileName());
        aaLanguageStep.setWelcomeFile(node.getProperties().getWelcomeFile());
        aaLanguageStep.setIntroFile(node.getProperties().getLanguageAnnouncement());
        // The operator field points to the "_L" entry record built alongside it, which continues
        // the flow once a language is chosen.
        aaLanguageStep.setOperator(parentKey + "_L");
        aaLanguageStep.setNodeType("LANG-SEL");
    }

    /**
     * Builds the main row for an API node that stores caller input in a named variable. Its type
     * is "pio" and its step is the one passed in, "main" from saveIVR. It routes to step-success
     * or step-fail. The response file becomes its prompt file, and the input limits come from the
     * node.
     */
    private IVRManager pioIVR(String step, IVRNode nodeConfiguration, AutoAttendant aaStep) {
        IVRManager returnValue = new IVRManager();

        String apiMethod = nodeConfiguration.getProperties().getApiMethod();
        String apiType = nodeConfiguration.getProperties().getApiType();
        returnValue.setType("pio");
        returnValue.setIvrGroup(aaStep.getIvrGroup());
        returnValue.setNumber(aaStep.getExtension());
        returnValue.setStep(step);
        returnValue.setDescription(nodeConfiguration.getProperties().getDescription());
        returnValue.setFilename(nodeConfiguration.getProperties().getApiResponseFile());
        returnValue.setOnsuccess("step-success");
        returnValue.setOnFail("step-fail");
        returnValue.setIvrGroup(aaStep.getIvrGroup());
        returnValue.setNumber(aaStep.getExtension());
        // When an API method name is set, the request body is written as a template file named
        // after the method: XML for SOAP, JSON for REST; other API types write nothing.
        if (apiMethod != null && !apiMethod.isEmpty()) {
            if (apiType.equals("SOAP")) {
                generateSoapXML(apiMethod, nodeConfiguration.getProperties().getSoapContent());
            } else if (apiType.equals("REST")) {
                generateJsonFile(apiMethod, nodeConfiguration.getProperties().getSoapContent());
            }
        }
        returnValue.setCompType(nodeConfiguration.getProperties().getApiComparisonType());
        returnValue.setCompValue(nodeConfiguration.getProperties().getApiComparisonValue());
        returnValue.setVariableName(nodeConfiguration.getProperties().getVariableName());
        returnValue.setReqCustomParam(nodeConfiguration.getProperties().getReqCustomParam());
        returnValue.setVarNames(nodeConfiguration.getProperties().getReqVariableName());
        returnValue.setSoapReturn("");
        returnValue.setNoInputFile(nodeConfiguration.getProperties().getNoInputFileName());
        returnValue.setInvalidInputFile(nodeConfiguration.getProperties().getInvalidFileName());
        if (nodeConfiguration.getProperties().getMaxRetry() != null) {
            returnValue.setMaxRetry(nodeConfiguration.getProperties().getMaxRetry().toString());
        }
        returnValue.setMaxRetryFile(nodeConfiguration.getProperties().getMaxRetryFileName());
        returnValue.setInputTerminator(nodeConfiguration.getProperties().getInputTerminator());
        returnValue.setValidation(nodeConfiguration.getProperties().getValidation());
        returnValue.setInputBreak(nodeConfiguration.getProperties().getInputBreak());
        returnValue.setInputMin(nodeConfiguration.getProperties().getInputMin());
        returnValue.setInvalidInputSeq(nodeConfiguration.getProperties().getInvalidInputSeq());
        // Wait time is stored in seconds on the node and in milliseconds here, as a string; a null
        // wait time becomes an empty string.
        returnValue.setInputWaitTime(returnMilliseconds(nodeConfiguration.getProperties().getWaitTime()));
        if (nodeConfiguration.getProperties().getMaxInput() != null) {
            returnValue.setInputMax(nodeConfiguration.getProperties().getMaxInput().toString());
        }
        return returnValue;
    }

    private IVRManager apiIVR1(String step, IVRNode nodeConfiguration, AutoAttendant aaStep) {
        IVRManager returnValue = new IVRManager();

        String apiMethod = nodeConfiguration.getProperties().getApiMethod();
        String apiType = nodeConfiguration.getProperties().getApiType();

        if (step.equals("start")) {
            returnValue.setType("");
            returnValue.setDescription("entry point");
            returnValue.setNumber(aaStep.getExtension());
            returnValue.setStep("start");
            returnValue.setOnsuccess("main");
            returnValue.setIvrGroup(aaStep.getIvrGroup());
            return returnValue;
        } else if (step.equals("main1")) {
            if (nodeConfiguration.getProperties().getApiResponseVariable() != null && !nodeConfiguration.getProperties().getApiResponseVariable().isEmpty()) {
                returnValue.setType("ad");
                returnValue.setIvrGroup(aaStep.getIvrGroup());
                returnValue.setNumber(aaStep.getExtension());
                returnValue.setStep("main");
                returnValue.setDescription(nodeConfiguration.getProperties().getDescription());
                returnValue.setOnsuccess("step-success");
                returnValue.setOnFail("step-fail");
                returnValue.setUrl(nodeConfiguration.getProperties().getApiURL());
                returnValue.setSoapMethod(nodeConfiguration.getProperties().getApiMethod());
                returnValue.setFilename(nodeConfiguration.getProperties().getApiResponseFile());
                returnValue.setCompType(nodeConfiguration.getProperties().getApiComparisonType());
                returnValue.setCompValue(nodeConfiguration.getProperties().getApiComparisonValue());
                returnValue.setVariableName(nodeConfiguration.getProperties().getApiResponseVariable());
                returnValue.setReqCustomParam(nodeConfiguration.getProperties().getReqCustomParam());
                returnValue.setVarNames(nodeConfiguration.getProperties().getReqVariableName());
                returnValue.setSoapReturn("");
                returnValue.setNoInputFile(nodeConfiguration.getProperties().getNoInputFileName());
                returnValue.setInvalidInputFile(nodeConfiguration.getProperties().getInvalidFileName());
                returnValue.setMaxRetryFile(nodeConfiguration.getProperties().getMaxRetryFileName());
                returnValue.setInputTerminator(nodeConfiguration.getProperties().getInputTerminator());
                returnValue.setValidation(nodeConfiguration.getProperties().getValidation());
                returnValue.setInputBreak(nodeConfiguration.getProperties().getInputBreak());
                returnValue.setInputMin(nodeConfiguration.getProperties().getInputMin());
                returnValue.setInvalidInputSeq(nodeConfiguration.getProperties().getInvalidInputSeq());
                returnValue.setInputWaitTime(returnMilliseconds(nodeConfiguration.getProperties().getWaitTime()));
            } else {
                returnValue.setType("pl");
                returnValue.setIvrGroup(aaStep.getIvrGroup());
                returnValue.setNumber(aaStep.getExtension());
                returnValue.setStep("main");
                returnValue.setDescription(nodeConfiguration.getProperties().getDescription());
                returnValue.setOnsuccess("step-success");
                returnValue.setOnFail("step-fail");
                returnValue.setUrl(nodeConfiguration.getProperties().getApiURL());
                returnValue.setSoapMethod(nodeConfiguration.getProperties().getApiMethod());
                returnValue.setFilename(nodeConfiguration.getProperties().getApiResponseFile());
                returnValue.setCompType(nodeConfiguration.getProperties().getApiComparisonType());
                returnValue.setCompValue(nodeConfiguration.getProperties().getApiComparisonValue());
                returnValue.setVariableName(nodeConfiguration.getProperties().getApiResponseVariable());
                returnValue.setReqCustomParam(nodeConfiguration.getProperties().getReqCustomParam());
                returnValue.setVarNames(nodeConfiguration.getProperties().getReqVariableName());
                returnValue.setSoapReturn("");
                returnValue.setNoInputFile(nodeConfiguration.getProperties().getNoInputFileName());
                returnValue.setInvalidInputFile(nodeConfiguration.getProperties().getInvalidFileName());
                if (nodeConfiguration.getProperties().getMaxRetry() != null) {
                    returnValue.setMaxRetry(nodeConfiguration.getProperties().getMaxRetry().toString());
                }
                returnValue.setMaxRetryFile(nodeConfiguration.getProperties().getMaxRetryFileName());
                returnValue.setInputTerminator(nodeConfiguration.getProperties().getInputTerminator());
                returnValue.setValidation(nodeConfiguration.getProperties().getValidation());
                returnValue.setInputBreak(nodeConfiguration.getProperties().getInputBreak());
                returnValue.setInputMin(nodeConfiguration.getProperties().getInputMin());
                returnValue.setInvalidInputSeq(nodeConfiguration.getProperties().getInvalidInputSeq());
                returnValue.setInputWaitTime(returnMilliseconds(nodeConfiguration.getProperties().getWaitTime()));
            }
        } else {
            returnValue.setType("api");
            returnValue.setIvrGroup(aaStep.getIvrGroup());
            returnValue.setNumber(aaStep.getExtension());
            returnValue.setStep(step);
            returnValue.setDescription(nodeConfiguration.getProperties().getDescription());
            returnValue.setOnsuccess("step-success");
            returnValue.setOnFail("step-fail");
            returnValue.setUrl(nodeConfiguration.getProperties().getApiURL());
            returnValue.setSoapMethod(nodeConfiguration.getProperties().getApiMethod());
            if (apiMethod != null && !apiMethod.isEmpty()) {
                if (apiType.equals("SOAP")) {
                    generateSoapXML(apiMethod, nodeConfiguration.getProperties().getSoapContent());
                } else if (apiType.equals("REST")) {
                    generateJsonFile(apiMethod, nodeConfiguration.getProperties().getSoapContent());
                }
            }
            returnValue.setFilename("");
            returnValue.setCompType(nodeConfiguration.getProperties().getApiComparisonType());
            returnValue.setCompValue(nodeConfiguration.getProperties().getApiComparisonValue());
            returnValue.setVariableName(nodeConfiguration.getProperties().getVariableName());
            returnValue.setReqCustomParam(nodeConfiguration.getProperties().getReqCustomParam());
            returnValue.setVarNames(nodeConfiguration.getProperties().getReqVariableName());
            returnValue.setSoapReturn("");
            returnValue.setNoInputFile(nodeConfiguration.getProperties().getNoInputFileName());
            returnValue.setInvalidInputFile(nodeConfiguration.getProperties().getInvalidFileName());
            returnValue.setMaxRetryFile(nodeConfiguration.getProperties().getMaxRetryFileName());
            returnValue.setInputTerminator(nodeConfiguration.getProperties().getInputTerminator());
            returnValue.setValidation(nodeConfiguration.getProperties().getValidation());
            returnValue.setInputBreak(nodeConfiguration.getProperties().getInputBreak());
            returnValue.setInputMin(nodeConfiguration.getProperties().getInputMin());
            returnValue.setInvalidInputSeq(nodeConfiguration.getProperties().getInvalidInputSeq());
            returnValue.setInputWaitTime(returnMilliseconds(nodeConfiguration.getProperties().getWaitTime()));
        }
        return returnValue;
    }

    /**
     * Builds a transfer row of type "t" for step-success or step-fail. Its onsuccess target is the
     * record's onOne for success and onTwo for any other step name, so an unset slot gives a null
     * target.
     */
    private IVRManager transferIVR(String step, AutoAttendant aaStep) {
        IVRManager returnValue = new IVRManager();
        returnValue.setType("t");
        returnValue.setIvrGroup(aaStep.getIvrGroup());
        returnValue.setNumber(aaStep.getExtension());
        returnValue.setStep(step);
        returnValue.setDescription(aaStep.getDescription());
        returnValue.setOnsuccess(step.equals("step-success") ? aaStep.getOnOne() : aaStep.getOnTwo());
        return returnValue;
    }

    /**
     * Returns one page of AutoAttendant rows matching the filters built by
     * AutoAttendantSpecification. Sorting uses sortBy only when sortDirection is exactly "asc" or
     * "desc"; any other value, including a different case, gives an unsorted page.
     */
    public RequestResponse getAutoAttendantByFilter(SearchRequest searchRequestData) {

        RequestResponse returnValue = new RequestResponse();
        Page<AutoAttendant> page = null;
        Specification<AutoAttendant> filters = AutoAttendantSpecification.generateFilters(searchRequestData);

        Sort sort = null;

        if (searchRequestData.sortDirection.equals("asc")) {
            sort = Sort.by(searchRequestData.sortBy).ascending();
        } else if (searchRequestData.sortDirection.equals("desc")) {
            sort = Sort.by(searchRequestData.sortBy).descending();
        }

        // A page size of 0 falls back to 10 rows; page numbers are zero-based as in Spring Data.
        if (sort == null) {
            page = autoAttendantRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
        } else {
            page = autoAttendantRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(), sort));
        }

        SearchResponse responseData = new SearchResponse();

        // A requested page beyond the total is reported as page 0. For example, page 5 with 3
        // total pages reports 0, while page 3 with 3 pages reports 3 with empty content.
        responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequestData.getCurrentPage().intValue());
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
     * Looks up the stored designer tree for a group by scanning every parent row. The tree JSON
     * lives on the parent record: the ENTRY root or, with language selection, the LANG-SEL record.
     * If several parent rows share the group, the last one in the list wins. With no match, the
     * response keeps its error status and "Unable to find" message.
     */
    public RequestResponse getIVRGroup(String ivrGroup) {
        RequestResponse returnValue = new RequestResponse();
        List<AutoAttendant> data = autoAttendantRepository.findAllByIsParent(true);
        IVRTree ivr;
        returnValue.setStatus(Constants.Error.ERROR);
        returnValue.setMessage("Unable to find data for " + ivrGroup);
        for (AutoAttendant autoAttendant : data) {
            if (autoAttendant.getIvrGroup() != null) {
                if (autoAttendant.getIvrGroup().equals(ivrGroup)) {
                    ObjectMapper objectMapper = new ObjectMapper();
                    try {
                        // A parent row without stored JSON yields a minimal tree with key "P", no
                        // digits and no children, with the requested group filled in, so the
                        // designer can start editing.
                        ivr = objectMapper.readValue((autoAttendant.getIvrDetails() == null ? "{\"key\":\"P\",\"name\":\"P\",\"dtmf\":null,\"dtmfValue\":null,\"ivrGroup\":\"" + ivrGroup + "\",\"children\":[]}" : autoAttendant.getIvrDetails()), IVRTree.class);
                        returnValue.setData(ivr);
                    } catch (JsonProcessingException e) {
                        returnValue.setStatus(Constants.Error.ERROR);
                        returnValue.setMessage("Error while reading IVR " + ivrGroup);
                        logger.error("Error while reading data {}", ivrGroup, e);
                    }
                    returnValue.setStatus(Constants.Error.OK);
                    returnValue.setMessage("");
                }
            }
        }
        return returnValue;

    }

    /**
     * Lists parent records that belong to a group, sorted by description then extension, mapped
     * field by field to the form model; rows without a group are skipped. Failures are reported
     * through the returned status rather than thrown.
     */
    public RequestResponse getSimpleList() {
        logger.debug("create new AutoAttendant  ");
        RequestResponse returnValue = new RequestResponse();
        List<AutoAttendantModel> addValue = new ArrayList<>();
        try {
            List<AutoAttendant> list = autoAttendantRepository.findAllByIsParentOrderByDescriptionAscExtensionAsc(true);
            for (AutoAttendant data : list) {
                if (data.getIvrGroup() != null) {
                    AutoAttendantModel autoAttendant = new AutoAttendantModel();

                    // The label is the extension alone when the description is null or empty,
                    // otherwise description plus extension in brackets; for example, "Sales" and
                    // "500" give "Sales (500)".
                    autoAttendant.setAccessDesc(data.getDescription() == null || data.getDescription().isEmpty() ? data.getExtension() : data.getDescription() + " (" + data.getExtension() + ")");
                    autoAttendant.setCallType(data.getCallType());
                    autoAttendant.setDefaultXFrDay(data.getDefaultXFrDay());
                    autoAttendant.setDefaultXFrNight(data.getDefaultXFrNight());
                    autoAttendant.setExtension(data.getExtension());
                    autoAttendant.setIntroFile(data.getIntroFile());
                    autoAttendant.setInvalidFileName(data.getInvalidFileName());
                    autoAttendant.setIvrLanguage(data.getIvrLanguage());
                    autoAttendant.setMaxInput(data.getMaxInput());
                    autoAttendant.setMaxRetryFilename(data.getMaxRetryFilename());
                    autoAttendant.setMaxRetry(data.getMaxRetry());
                    autoAttendant.setNoInputFilename(data.getNoInputFilename());
                    autoAttendant.setOnEight(data.getOnEight());
                    autoAttendant.setOnEightDesc(data.getOnEightDesc());
                    autoAttendant.setOnEightNight(data.getOnEightNight());
                    autoAttendant.setOnFive(data.getOnFive());
                    autoAttendant.setOnFiveDesc(data.getOnFiveDesc());
                    autoAttendant.setOnFiveNight(data.getOnFiveNight());
                    autoAttendant.setOnFour(data.getOnFour());
                    autoAttendant.setOnFourDesc(data.getOnFourDesc());
                    autoAttendant.setOnFourNight(data.getOnFourNight());
                    autoAttendant.setOnNine(data.getOnNine());
                    autoAttendant.setOnNineDesc(data.getOnNineDesc());
                    autoAttendant.setOnNineNight(data.getOnNineNight());
                    autoAttendant.setOnOne(data.getOnOne());
                    autoAttendant.setOnOneDesc(data.getOnOneDesc());
                    autoAttendant.setOnOneNight(data.getOnOneNight());
                    autoAttendant.setOnSeven(data.getOnSeven());
                    autoAttendant.setOnSevenDesc(data.getOnSevenDesc());
                    autoAttendant.setOnSevenNight(data.getOnSevenNight());
                    autoAttendant.setOnSix(data.getOnSix());
                    autoAttendant.setOnSixDesc(data.getOnSixDesc());
                    autoAttendant.setOnSixNight(data.getOnSixNight());
                    autoAttendant.setOnThree(data.getOnThree());
                    autoAttendant.setOnThreeDesc(data.getOnThreeDesc());
                    autoAttendant.setOnThreeNight(data.getOnThreeNight());
                    autoAttendant.setOnTwo(data.getOnTwo());
                    autoAttendant.setOnTwoDesc(data.getOnTwoDesc());
                    autoAttendant.setOnTwoNight(data.getOnTwoNight());
                    autoAttendant.setOnZero(data.getOnZero());
                    autoAttendant.setOnZero(data.getOnZero());
                    autoAttendant.setOnZeroDesc(data.getOnZeroDesc());
                    autoAttendant.setOnZeroNight(data.getOnZeroNight());
                    autoAttendant.setOperator(data.getOperator());
                    autoAttendant.setWaitTime(data.getWaitTime());
                    autoAttendant.setWelcomeFile(data.getWelcomeFile());
                    autoAttendant.setIsParent(data.getIsParent());
                    addValue.add(autoAttendant);
                }
            }
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("OK");
            returnValue.setMessageDetail("List Of AutoAttendant");
            returnValue.setData(addValue);
            logger.info(returnValue.getMessage());
        } catch (Exception e) {
            returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
            returnValue.setMessage("Unable to find autoAttendant");
            returnValue.setMessageDetail("Contact with administrator");
            logger.error(returnValue.getMessageDetail(), e);
        }
        return returnValue;
    }

    /**
     * Lists sound files from the folder of the first primary language returned by the language
     * service, or from a fixed default language folder when there is none. For example, a primary
     * language named "fr" is read from the sound root plus "fr".
     */
    public RequestResponse getFileList() {
        String fullPath = null;
        RequestResponse returnValue = new RequestResponse();
        try {
            List<IVRLanguage> primaryLanguages = ivrLanguageService.getByIsPrimaryTrue();
            if (primaryLanguages.isEmpty()) {
                fullPath = iVRFilePath + "en/us/callie/ivr";
            } else {
                fullPath = iVRFilePath + primaryLanguages.get(0).getLanguageName();
            }
            List<FileModel> data = iVRUtility.getFileList(fullPath);
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("Success");
            returnValue.setMessageDetail("List Of Files");
            returnValue.setData(data);
            logger.info("File Has been Fetched From =>> " + fullPath);
            logger.info(returnValue.getMessage());
        } catch (NullPointerException n) {
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Path Does Not Exist");
            returnValue.setMessageDetail("First Create The Path");
            logger.error(returnValue.getMessageDetail(), n);
        } catch (Exception e) {
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Unable To Find Files");
            returnValue.setMessageDetail("Contact with administrator");
            logger.error(returnValue.getMessageDetail(), e);
        }
        return returnValue;
    }

    /**
     * Stores an uploaded audio file under the given folder with its original file name, after
     * accepting only the content types audio/mpeg and audio/wave. The outcome is reported through
     * the response status; nothing is thrown to the caller.
     */
    public RequestResponse fileUpload(MultipartFile file, String folderName) {
        logger.debug("upload file : {}", file);
        RequestResponse returnValue = new RequestResponse();
        boolean flag = false;
        try {
            // The content type must match exactly; any other value, such as audio/wav or
            // audio/x-wav, takes the rejection branch.
            if ((!file.getContentType().equals("audio/mpeg") && !file.getContentType().equals("audio/wave"))
                    || !returnValue.getStatus().equals(Constants.Error.OK)) {
                returnValue.setStatus(Constants.Error.BAD_INPUT_DATA);
                returnValue.setMessage("Can't Upload The File");
                returnValue.setMessageDetail(" File Must Be Either wav or mp3 ");
                logger.error(returnValue.getMessageDetail());
            } else if (flag = iVRUtility.getFileToUpload(file, folderName, file.getOriginalFilename(), "")) {
                returnValue.setStatus(Constants.Error.OK);
                returnValue.setMessage(" uploaded ");
                returnValue.setMessageDetail("file has been uploaded successfully");
                logger.info(returnValue.getMessage());
            } else {
                returnValue.setStatus(Constants.Error.ERROR);
                returnValue.setMessage(" file not uploaded ");
                returnValue.setMessageDetail("contact with administrator");
                logger.error(returnValue.getMessageDetail());
            }

        } catch (NullPointerException e) {
            returnValue.setStatus(Constants.Error.BAD_INPUT_DATA);
            returnValue.setMessage("file can't be empty");
            returnValue.setMessageDetail("kindly upload the file");
            logger.error(returnValue.getMessageDetail(), e);
        } catch (Exception e) {
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Unable to upload file");
            returnValue.setMessageDetail("Please Contact administrator");
            logger.error(returnValue.getMessageDetail(), e);
        }
        return returnValue;
    }

    /**
     * Resolves an LTS reference to the first node whose properties code equals it, returning that
     * node's levelId and name. It returns null when no node matches, and a null reference code
     * fails on the equals call.
     */
    public LTSModel getLevelId(String ltsReferenceCode, IVRNode[] data) {
        for (IVRNode row : data) {
            if (ltsReferenceCode.equals(row.getProperties().getCode())) {
                String levelId = row.getLevelId();
                String name = row.getName();
                return new LTSModel(levelId, name);
            }
        }
        return null;
    }

    /**
     * Writes SOAP request content to an XML template named after the API method, overwriting any
     * existing file of that name. The write is skipped when the resulting path falls outside the
     * template folder or when the content is null. I/O errors are printed, not rethrown, so the
     * surrounding save carries on.
     */
    public void generateSoapXML(String fileName, String data) {
        try {
            String filePath = Constants.API_TEMPLATE_PATH + fileName + ".xml";
            // The file name comes from node properties, so it is checked after joining. For
            // example, a name with "../" segments normalizes to a path outside the template folder
            // and is refused.
            if (!isInsideTemplatePath(filePath)) {
                logger.error("Invalid template file name for XML file: {}", fileName);
            } else if (data != null) {
                FileWriter fileWriter = new FileWriter(filePath);
                fileWriter.write(data);
                fileWriter.close();
                logger.info("XML file generated at: " + filePath);
            } else {
                logger.error("XML Content is blank, that's why unable to generate file. ");
            }
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("Failed to generate the XML file.");
        }
    }

    /**
     * JSON counterpart of generateSoapXML for REST nodes. It takes the same path check and null
     * handling, overwrites any existing file, and I/O errors are printed but not rethrown.
     */
    public void generateJsonFile(String fileName, String data) {
        try {
            String filePath = Constants.API_TEMPLATE_PATH + fileName + ".json";
            if (!isInsideTemplatePath(filePath)) {
                logger.error("Invalid template file name for JSON file: {}", fileName);
            } else if (data != null) {
                FileWriter fileWriter = new FileWriter(filePath);
                fileWriter.write(data);
                fileWriter.close();
                logger.info("JSON file generated at: " + filePath);
            } else {
                logger.error("JSON Content is blank, that's why unable to generate file.");
            }
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("Failed to generate the JSON file.");
        }
    }

    /**
     * Resolves both the template folder and the candidate path to absolute, normalized forms, so
     * "." and ".." segments are removed before comparing. Path.startsWith compares whole name
     * elements, not characters. A path equal to the folder itself is refused. A string the
     * platform cannot parse as a path counts as outside.
     */
    private boolean isInsideTemplatePath(String filePath) {
        try {
            Path base = Paths.get(String.valueOf(Constants.API_TEMPLATE_PATH)).toAbsolutePath().normalize();
            Path target = Paths.get(filePath).toAbsolutePath().normalize();
            return target.startsWith(base) && !target.equals(base);
        } catch (InvalidPathException e) {
            return false;
        }
    }

    /**
     * Converts whole seconds to a millisecond string, for example 5 gives "5000"; null gives an
     * empty string. The multiplication is int arithmetic, so values above 2147483 seconds wrap
     * around.
     */
    public String returnMilliseconds(Integer time) {
        String result = "";
        if (time != null) {
            result = String.valueOf(time * 1000);
        }
        return result;
    }

    /**
     * Builds one IVRManager row for an API node. The fields shared by every flavour are filled
     * first, then the step name decides the type and overrides. "start" becomes a blank-typed
     * entry row pointing to "main". "main1", "pa" and "cpm" become step "main" with types ad or
     * pl, pa and cpm. Any other name, such as "main", becomes type "api".
     */
    private IVRManager apiIVR(String step, IVRNode nodeConfiguration, AutoAttendant aaStep) {
        IVRManager returnValue = new IVRManager();
        String apiMethod = nodeConfiguration.getProperties().getApiMethod();
        String apiType = nodeConfiguration.getProperties().getApiType();
        returnValue.setIvrGroup(aaStep.getIvrGroup());
        returnValue.setNumber(aaStep.getExtension());
        returnValue.setStep(step);
        returnValue.setDescription(nodeConfiguration.getProperties().getDescription());
        returnValue.setOnsuccess("step-success");
        returnValue.setOnFail("step-fail");
        returnValue.setUrl(nodeConfiguration.getProperties().getApiURL());
        returnValue.setSoapMethod(apiMethod);
        // The template file is written on each call with a method name, so saveIVR's two calls per
        // node write the same file twice.
        if (apiMethod != null && !apiMethod.isEmpty()) {
            if (apiType.equals("SOAP")) {
                generateSoapXML(apiMethod, nodeConfiguration.getProperties().getSoapContent());
            } else if (apiType.equals("REST")) {
                generateJsonFile(apiMethod, nodeConfiguration.getProperties().getSoapContent());
            }
        }
        returnValue.setCompType(nodeConfiguration.getProperties().getApiComparisonType());
        returnValue.setCompValue(nodeConfiguration.getProperties().getApiComparisonValue());
        returnValue.setReqCustomParam(nodeConfiguration.getProperties().getReqCustomParam());
        returnValue.setVarNames(nodeConfiguration.getProperties().getReqVariableName());
        returnValue.setSoapReturn(nodeConfiguration.getProperties().getApiReturnVariable());
        returnValue.setNoInputFile(nodeConfiguration.getProperties().getNoInputFileName());
        returnValue.setInvalidInputFile(nodeConfiguration.getProperties().getInvalidFileName());
        returnValue.setMaxRetryFile(nodeConfiguration.getProperties().getMaxRetryFileName());
        returnValue.setInputTerminator(nodeConfiguration.getProperties().getInputTerminator());
        returnValue.setValidation(nodeConfiguration.getProperties().getValidation());
        returnValue.setInputBreak(nodeConfiguration.getProperties().getInputBreak());
        if (nodeConfiguration.getProperties().getMaxRetry() != null) {
            returnValue.setMaxRetry(nodeConfiguration.getProperties().getMaxRetry().toString());
        }
        returnValue.setVariableName(nodeConfiguration.getProperties().getApiResponseVariable());
        if (nodeConfiguration.getProperties().getMaxInput() != null) {
            returnValue.setInputMax(nodeConfiguration.getProperties().getMaxInput().toString());
        }
        returnValue.setInputMin(nodeConfiguration.getProperties().getInputMin());
        returnValue.setInvalidInputSeq(nodeConfiguration.getProperties().getInvalidInputSeq());
        returnValue.setInputWaitTime(returnMilliseconds(nodeConfiguration.getProperties().getWaitTime()));
        // The entry row keeps the shared input settings but clears the fail route; its only job is
        // to jump to the "main" step.
        if (step.equals("start")) {
            returnValue.setType("");
            returnValue.setDescription("entry point");
            returnValue.setOnsuccess("main");
            returnValue.setOnFail("");
        } else if (step.equals("main1")) {
            if (nodeConfiguration.getProperties().getApiResponseVariable() != null && !nodeConfiguration.getProperties().getApiResponseVariable().isEmpty()) {
                returnValue.setType("ad");
                returnValue.setStep("main");
                returnValue.setFilename(nodeConfiguration.getProperties().getApiResponseFile());
                returnValue.setVariableName(nodeConfiguration.getProperties().getApiResponseVariable());
            } else {
                returnValue.setType("pl");
                returnValue.setStep("main");
                returnValue.setVariableName(nodeConfiguration.getProperties().getApiResponseVariable());
                returnValue.setFilename(nodeConfiguration.getProperties().getApiResponseFile());
            }
        } else if (step.equals("pa")) {
            returnValue.setType("pa");
            returnValue.setStep("main");
            returnValue.setVariableName(nodeConfiguration.getProperties().getApiResponseVariable());
            returnValue.setFilename(nodeConfiguration.getProperties().getApiResponseFile());
        } else if (step.equals("cpm")) {
            returnValue.setType("cpm");
            returnValue.setStep("main");
            returnValue.setVariableName(nodeConfiguration.getProperties().getApiResponseVariable());
            returnValue.setFilename("");
        } else {
            returnValue.setType("api");
            returnValue.setVariableName(nodeConfiguration.getProperties().getVariableName());
        }
        return returnValue;
    }

    /**
     * Returns id, extension and description for every AutoAttendant row in any group, child steps
     * as well as parents, with no filtering or ordering applied here.
     */
    public RequestResponse getDropdownList() {
        List<AutoAttendant> list = autoAttendantRepository.findAll();
        List<AutoAttendantDropDownModel> addValue = new ArrayList<>();
        RequestResponse returnValue = new RequestResponse();
        for (AutoAttendant autoAttendant : list) {
            AutoAttendantDropDownModel data = new AutoAttendantDropDownModel();
            data.setId(autoAttendant.getId());
            data.setExtension(autoAttendant.getExtension());
            data.setAccessDesc(autoAttendant.getDescription());
            addValue.add(data);

        }
        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("OK");
        returnValue.setData(addValue);
        logger.info(returnValue.getMessage());
        return returnValue;
    }
}
