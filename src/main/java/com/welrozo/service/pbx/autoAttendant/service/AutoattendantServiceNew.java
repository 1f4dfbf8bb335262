/*
 * Maintains phone auto-attendant menus. It creates single menu rows, rebuilds whole menu trees
 * from an editor's node list, and serves lists, searches and audio files. updateAutoAttendant
 * walks the IVRNode array once and builds a map from level id to AutoAttendant row; parent rows
 * are made on first reference and each child is written into its parent's DTMF slot.
 * saveAutoAttendantData then deletes every AutoAttendant, IVRManager and Extension row of the
 * group and writes the map back, turning API-type nodes into IVRManager step rows through the
 * apiIVR, pioIVR and transferIVR builders. The full tree is kept as JSON on the root row, and
 * getIVRGroup parses it back for the editor.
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
import com.welrozo.service.pbx.extension.service.ExtensionSecondaryService;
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
 * Spring service bean, a singleton by default, so the injected repositories and the instance
 * fields are shared by every caller and every thread.
 */
@Service
public class AutoattendantServiceNew {

    private static final Logger logger = LogManager.getLogger(AutoattendantServiceNew.class);
    /**
     * Root of the sound directory; getFileList builds the same prefix from its own literals.
     */
    private static String iVRFilePath = "/usr/local/freeswitch/sounds/";

    @Autowired
    private AutoAttendantRepository autoAttendantRepository;
    /**
     * Holds the step rows built for API-type nodes; saveAutoAttendantData finds and deletes them
     * by ivr group before writing new ones.
     */
    @Autowired
    IVRManagerRepository ivrManagerRepository;
    /**
     * Lists sound files for getFileList and stores uploaded audio for fileUpload.
     */
    @Autowired
    private IVRUtility iVRUtility;
    /**
     * Supplies the primary languages whose first name picks the sound folder in getFileList.
     */
    @Autowired
    IVRLanguageService ivrLanguageService;
    /**
     * Used by saveAutoAttendantData to drop and recreate the group's extension rows by ext group
     * id.
     */
    @Autowired
    ExtensionsRepository extensionsRepository;
    /**
     * Checks whether an extension number is taken and registers a default extension with a given
     * type, as createAutoAttendant needs.
     */
    @Autowired
    ExtensionSecondaryService extensionSecondaryService;

    String message;

    /**
     * Creates a single top-level menu from the flat form model, but only when no extension with
     * that number exists yet. The extension is registered with type autoattendant before the row
     * is saved. The row uses its own extension number as ivr group and is marked as parent, which
     * is what getIVRGroup and getSimpleList select on. An existing extension returns ERROR and
     * writes nothing; any exception from either write is reported as BAD_CREDENTIAL, with the
     * stack trace logged.
     */
    public RequestResponse createAutoAttendant(AutoAttendantModel data) {
        logger.debug("create new AutoAttendant : {} ", data);
        RequestResponse returnValue = new RequestResponse();
        // This lookup runs before the try block, so an exception from it reaches the caller
        // instead of becoming a response.
        boolean existExtension = extensionSecondaryService.checkExtensionExistOrNot(data.getExtension());
        try {
            if (!existExtension) {
                extensionSecondaryService.createDefaultExtensionWithType(data.getExtension(),"autoattendant");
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
                // The parent flag and an ivr group equal to the extension make this row the root
                // of its own group, so a later updateAutoAttendant with that group name deletes
                // and replaces it.
                autoAttendant.setIsParent(true);
                autoAttendant.setIvrGroup(data.getExtension());
                autoAttendantRepository.save(autoAttendant);
                returnValue.setStatus(Constants.Error.OK);
                returnValue.setMessage("OK");
                returnValue.setMessageDetail("autoAttendant created successfully");
                logger.info(returnValue.getMessage());
            } else {
                returnValue.setStatus(Constants.Error.ERROR);
                returnValue.setMessage("Selected extension already exist");
                returnValue.setMessageDetail("try with new extension");
                logger.error(returnValue.getMessage());
            }
        } catch (Exception e) {
            returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
            returnValue.setMessage("Unable to create autoAttendant");
            returnValue.setMessageDetail("Contact with administrator");
            logger.error(returnValue.getMessageDetail(), e);

        }
        return returnValue;

    }

    /**
     * Adds a play-file step row keyed by the play-file node's own level id, holding only the file
     * name as intro file and node type PF. put replaces any row already stored under that id.
     * Because the row is not a parent, saveAutoAttendantData later overlays the node's prompt
     * settings on it and gives it an extension.
     */
    private void addPlayFile(HashMap<String, AutoAttendant> records, String ivrGroup, String extension,
            String playFileName) {
        AutoAttendant aaStep = new AutoAttendant();
        aaStep.setExtension(extension);
        aaStep.setCreatedOn(LocalDateTime.now());
        aaStep.setIvrGroup(ivrGroup);
        aaStep.setIsParent(false);
        aaStep.setIntroFile(playFileName);
        aaStep.setNodeType("PF");
        records.put(extension, aaStep);
    }

    /**
     * Rebuilds one whole menu group from the editor's node array inside a transaction of the
     * switch transaction manager. Nodes are handled in array order. The root, a node whose parent
     * level id is its own level id, becomes the entry row; every other node fills the DTMF slot of
     * its parent's row, which is made when the parent is first referenced. Any exception is logged
     * and rethrown as the unchecked IllegalArgumentException, so Spring rolls back the deletes and
     * inserts together.
     */
    @Transactional("switchTransactionManager")
    public RequestResponse updateAutoAttendant(IVRTree data) {
        RequestResponse returnValue = new RequestResponse();
        // These two are set once the root is seen with language selection on. From then on,
        // children of the root are redirected to the post-language row stored under the root level
        // id plus _L.
        Boolean hasLanguage = false;
        String superParentKey = "";
        try {
            HashMap<String, AutoAttendant> records = new HashMap<>();
            // The root should come before its children in the array. A child seen first is filed
            // under the plain root key in a row that createParentRecord later replaces, and with
            // language on it also misses the _L redirect.
            for (IVRNode key : data.getIvrNodes()) {
                String parentKey = key.getParentLevelId();

                // A node with an intro prompt but no max input gets 1. The change is made on the
                // node object, so saveAutoAttendantData's overlay sees it, but the JSON stored on
                // the root includes it only for nodes handled before the root was serialized.
                if (key.getProperties() != null && key.getProperties().getMaxInput() == null
                        && StringUtils.hasLength(key.getProperties().getIntroFile())) {
                    key.getProperties().setMaxInput(1);
                }
                // Example: with root level id P and language on, a child whose parent is P is
                // attached to row P_L, while row P keeps the language menu.
                if (hasLanguage && parentKey.equals(superParentKey)) {
                    parentKey = parentKey + "_L";
                }

                // The editor marks the entry node by giving it its own level id as parent.
                if (parentKey.equals(key.getLevelId())) {
                    // Only an ivrLanguage flag set to true switches on the "_L" redirect above,
                    // matching createParentRecord, which builds the language records only when the
                    // flag is true.
                    if (key.getProperties().getIvrLanguage() != null && key.getProperties().getIvrLanguage()) {
                        hasLanguage = true;
                        superParentKey = parentKey;
                    }

                    createParentRecord(records, data, key, parentKey);

                } else {
                    AutoAttendant aaStep;
                    // Parent rows are made from the first child that names them, so the
                    // description nodeTree copies stays that child's. The node type lasts until
                    // saveAutoAttendantData resets it from a node whose level id equals the key.
                    if (records.containsKey(parentKey)) {
                        aaStep = records.get(parentKey);
                    } else {
                        aaStep = new AutoAttendant();
                        nodeTree(data.getIvrGroup(), aaStep, parentKey, key);
                        records.put(parentKey, aaStep);
                    }

                    // onKey is where the parent's slot will point. It defaults to the child's
                    // level id, which is also the key of the child's own row if the child has
                    // children.
                    String onKey = key.getLevelId();
                    String keyDescription = key.getName();
                    if (StringUtils.hasLength(key.getProperties().getDescription())) {
                        keyDescription = key.getProperties().getDescription();
                    }
                    // EXT points the slot straight at the forwarding extension, so this node gets
                    // a row only if it has children of its own.
                    if (key.getNodeType() != null && key.getNodeType().equals("EXT")) {
                        onKey = key.getProperties().getExtensionForwardTo();
                    } else if (key.getNodeType() != null && key.getNodeType().equals("PF")) {
                        // PF keeps the slot on the child's level id and creates the play-file row
                        // under that id.
                        addPlayFile(records, data.getIvrGroup(), onKey, key.getProperties().getPlayFileFileName());
                    } else if (key.getNodeType() != null && key.getNodeType().equals("LTS")) {
                        // LTS jumps to another node found by its reference code: the slot gets
                        // that node's level id and the description becomes that node's name. When
                        // no node carries the code, getLevelId returns null, reading it throws,
                        // and the catch below ends the whole update.
                        LTSModel updatedOnKey = getLevelId(key.getProperties().getLtsReferenceCode(), data.getIvrNodes());
                        onKey = updatedOnKey.getLevelId();
                        keyDescription = updatedOnKey.getName();
                    }

                    // When a node matches no DTMF slot, assignKey stores nothing, but the parent
                    // row made above still stays in the map.
                    assignKey(aaStep, key, onKey, keyDescription);

                }

            }

            // With exactly one row, that row is promoted to parent and given the full tree JSON.
            // Examples are a root with no children and no language, or a single parent key when
            // the array has no root. With language on, createParentRecord always adds two rows (P
            // and P_L), so this branch never applies.
            if (records.size() == 1) {
                ObjectMapper objectMapper = new ObjectMapper();
                String key = records.keySet().iterator().next();
                AutoAttendant autoAttendant = records.get(key);
                autoAttendant.setIvrDetails(objectMapper.writeValueAsString(data));
                autoAttendant.setIsParent(true);
                records.put(key, autoAttendant);
            }

            // Runs inside the same transaction, so the deletes and the rewrite commit or roll back
            // together.
            saveAutoAttendantData(records, data);
        } catch (Exception e) {
            logger.error("Unable to save the data", e);
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Unable to save data");
            // Rethrown unchecked so the transaction rolls back; the status and message set just
            // above stay on a local object the caller never receives.
            throw new IllegalArgumentException("Unable to save the data");
        }

        return returnValue;
    }

    /**
     * Builds the root row or rows and stores the whole IVRTree as JSON on the row keyed by the
     * root level id, which is the JSON getIVRGroup loads back. With language on, key P holds the
     * language selector as parent and key P_L holds the menu after the language choice, which is
     * not a parent and gets no JSON. Without language, key P holds a single ENTRY parent row.
     */
    private void createParentRecord(HashMap<String, AutoAttendant> records, IVRTree data, IVRNode node, String parentKey)
            throws JsonProcessingException {
        ObjectMapper objectMapper = new ObjectMapper();

        // Serialized at this moment, so later changes to node objects in updateAutoAttendant's
        // loop are not in this snapshot.
        String ivrData = objectMapper.writeValueAsString(data);

        if (node.getProperties().getIvrLanguage() != null && node.getProperties().getIvrLanguage()) {
            AutoAttendant aaLanguageStep = new AutoAttendant();
            aaLanguageStep.setIvrDetails(ivrData);
            // The selector row takes the root's key so calls entering the group reach the language
            // choice first.
            languageStep(data.getIvrGroup(), aaLanguageStep, parentKey, node);
            records.put(parentKey, aaLanguageStep);
            AutoAttendant aaStep = new AutoAttendant();

            // The post-language row gets the suffixed key, matching the _L redirect that
            // updateAutoAttendant applies to the root's children.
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
     * Replaces everything stored for the group: it deletes the group's AutoAttendant, IVRManager
     * and Extension rows, then saves each built row. A non-parent row whose extension matches a
     * node's level id takes that node's type, and every row except LANG-SEL takes the matched
     * node's prompt settings. API rows become IVRManager steps instead of AutoAttendant rows, and
     * every non-parent row, P_L and play-file rows included, gets a new Extension in the group.
     */
    private void saveAutoAttendantData(HashMap<String, AutoAttendant> records, IVRTree data) {
        // Rows are deleted one at a time through the repository, inside the caller's transaction.
        autoAttendantRepository.findByIvrGroup(data.getIvrGroup()).forEach(row -> {
            autoAttendantRepository.delete(row);
        });
        // Re-read straight after the deletes only to log how many rows are still found for the
        // group.
        List<AutoAttendant> pendingAutoAttendant = autoAttendantRepository.findByIvrGroup(data.getIvrGroup());

        ivrManagerRepository.findByIvrGroup(data.getIvrGroup()).forEach(row -> {
            ivrManagerRepository.delete(row);
        });
        List<IVRManager> pendingIVRManager = ivrManagerRepository.findByIvrGroup(data.getIvrGroup());

        // The group's extensions are found by ext group id, the same value the new extensions
        // receive below.
        List<Extension> extensions = extensionsRepository.findByExtGroupId(data.getIvrGroup());
        extensions.forEach(extension -> {
            extensionsRepository.delete(extension);
        });
        extensions = extensionsRepository.findByExtGroupId(data.getIvrGroup());

        logger.info("Pending Auto Attendant {}", pendingAutoAttendant.size());
        logger.info("Pending IVR Manager {}", pendingIVRManager.size());
        logger.info("Pending extension {}", extensions.size());

        // Iteration follows HashMap order, so rows are not saved in node order or key order.
        records.forEach((key, aaStep) -> {
            // P_L rows find no node, since no level id carries the suffix, so they keep the ENTRY
            // type and the settings from treeAfterLanguage.
            IVRNode nodeConfiguration = getIVRNode(aaStep.getExtension(), data.getIvrNodes());
            // Parent rows keep the ENTRY or LANG-SEL type set by startTree or languageStep.
            if (nodeConfiguration != null && !aaStep.getIsParent()) {
                aaStep.setNodeType(nodeConfiguration.getNodeType());
            }

            // API is the only type routed to IVRManager; a null or empty type counts as not API.
            Boolean isIVR = StringUtils.hasLength(aaStep.getNodeType()) && aaStep.getNodeType().equals("API");
            if (!isIVR) {

                // LANG-SEL is skipped so the language announcement stored as its intro file is not
                // replaced by the root node's intro file.
                if (nodeConfiguration != null && aaStep.getNodeType() != null
                        && !aaStep.getNodeType().equals("LANG-SEL")) {
                    aaStep.setWelcomeFile(nodeConfiguration.getProperties().getWelcomeFile());
                    aaStep.setIntroFile(nodeConfiguration.getProperties().getIntroFile());
                    aaStep.setWaitTime(nodeConfiguration.getProperties().getWaitTime());
                    aaStep.setMaxInput(nodeConfiguration.getProperties().getMaxInput());
                    aaStep.setMaxRetry(nodeConfiguration.getProperties().getMaxRetry());
                    aaStep.setMaxRetryFilename(nodeConfiguration.getProperties().getMaxRetryFileName());
                    aaStep.setInvalidFileName(nodeConfiguration.getProperties().getInvalidFileName());
                    aaStep.setNoInputFilename(nodeConfiguration.getProperties().getNoInputFileName());
                    // For play-file nodes the play-file name replaces the intro file copied just
                    // above.
                    if (StringUtils.hasLength(nodeConfiguration.getProperties().getPlayFileFileName())) {

                        aaStep.setIntroFile(nodeConfiguration.getProperties().getPlayFileFileName());
                    }
                }

                logger.info("Saving Auto Attendant Data for row for step : {}", aaStep.getExtension());
                autoAttendantRepository.save(aaStep);
            } else {

                // An API node yields up to four step rows for this row's extension: start, main
                // and two transfers.
                saveIVR(aaStep, data.getIvrNodes()).forEach(row -> {
                    logger.info("Saving IVR Data for row for step : {} : {}", aaStep.getExtension(), row.getNumber());
                    ivrManagerRepository.save(row);
                });
            }

            // Parent rows get no extension here; the type is ivr only for API rows.
            if (!aaStep.getIsParent()) {
                Extension extension = new Extension();
                extension.setExtension(aaStep.getExtension());
                extension.setExtensionType(isIVR ? "ivr" : "autoattendant");
                extension.setExtGroupId(data.getIvrGroup());
                logger.info("Generating extension for Auto attendant {} : {}", extension.getExtensionType(),
                        extension.getExtension());
                extensionsRepository.save(extension);
            }

        });
    }

    /**
     * Writes onKey and its description into the parent row's slot chosen by the child's DTMF
     * digit. 0 is checked first, so a 0 digit wins even over an API response type. For slots 1 and
     * 2, an API response type takes over from the digit: ON-SUCCESS fills slot 1 and ON-FAIL fills
     * slot 2, which transferIVR reads as the success and fail targets. A node with any other
     * response type and digit 1 or 2 fills neither slot, and a digit other than 0 to 9, * or #
     * fills nothing.
     */
    private void assignKey(AutoAttendant aaStep, IVRNode key, String onKey, String keyDescription) {
        if (key.getDtmf() != null && key.getDtmf().equals("0")) {
            aaStep.setOnZero(onKey);
            aaStep.setOnZeroDesc(keyDescription);
        } else if ((!StringUtils.hasLength(key.getApiResponseType()) && key.getDtmf() != null
                && key.getDtmf().equals("1"))
                || (StringUtils.hasLength(key.getApiResponseType()) && key.getApiResponseType().equals("ON-SUCCESS"))) {
            aaStep.setOnOne(onKey);
            aaStep.setOnOneDesc(keyDescription);
        } else if ((!StringUtils.hasLength(key.getApiResponseType()) && key.getDtmf() != null
                && key.getDtmf().equals("2"))
                || (StringUtils.hasLength(key.getApiResponseType()) && key.getApiResponseType().equals("ON-FAIL"))) {
            aaStep.setOnTwo(onKey);
            // Slot 2's description is the node name rather than keyDescription, so neither a
            // description property nor an LTS target name reaches it.
            aaStep.setOnTwoDesc(key.getName());
        } else if (key.getDtmf() != null && key.getDtmf().equals("3")) {
            aaStep.setOnThree(onKey);
            aaStep.setOnThreeDesc(keyDescription);
        } else if (key.getDtmf() != null && key.getDtmf().equals("4")) {
            aaStep.setOnFour(onKey);
            aaStep.setOnFourDesc(keyDescription);
        } else if (key.getDtmf() != null && key.getDtmf().equals("5")) {
            aaStep.setOnFive(onKey);
            aaStep.setOnFiveDesc(keyDescription);
        } else if (key.getDtmf() != null && key.getDtmf().equals("6")) {
            aaStep.setOnSix(onKey);
            aaStep.setOnSixDesc(keyDescription);
        } else if (key.getDtmf() != null && key.getDtmf().equals("7")) {
            aaStep.setOnSeven(onKey);
            aaStep.setOnSevenDesc(keyDescription);
        } else if (key.getDtmf() != null && key.getDtmf().equals("8")) {
            aaStep.setOnEight(onKey);
            aaStep.setOnEightDesc(keyDescription);
        } else if (key.getDtmf() != null && key.getDtmf().equals("9")) {
            aaStep.setOnNine(onKey);
            aaStep.setOnNineDesc(keyDescription);
        } else if (key.getDtmf() != null && key.getDtmf().equals("*")) {
            aaStep.setOnStar(onKey);
            aaStep.setOnStarDesc(keyDescription);
        } else if (key.getDtmf() != null && key.getDtmf().equals("#")) {
            aaStep.setOnHash(onKey);
            aaStep.setOnHashDesc(keyDescription);
        }
    }

    /**
     * Chooses the main step from the node's properties, in this priority order. A request variable
     * name plus a response file gives pa. Otherwise a variable name gives a pio main, and
     * otherwise a response file gives main1, stored as main with type ad or pl. Otherwise a
     * response variable with cpm true gives cpm, and failing all of those a plain api main is
     * built. Each branch also builds the start step and two transfer steps; a row with no matching
     * node returns an empty list, so nothing is saved for it.
     */
    private List<IVRManager> saveIVR(AutoAttendant aaStep, IVRNode[] prop) {
        List<IVRManager> returnValue = new ArrayList<>();
        IVRManager start = null, start1 = null, stepSuccess = null, stepFail = null;
        IVRNode nodeConfiguration = getIVRNode(aaStep.getExtension(), prop);
        if (nodeConfiguration != null) {
            if (StringUtils.hasLength(nodeConfiguration.getProperties().getReqVariableName())
                    && StringUtils.hasLength(nodeConfiguration.getProperties().getApiResponseFile())) {
                // The main step is built before start; both calls write the template file when an
                // API method is set.
                start1 = apiIVR("pa", nodeConfiguration, aaStep);
                start = apiIVR("start", nodeConfiguration, aaStep);
            } else if (StringUtils.hasLength(nodeConfiguration.getProperties().getVariableName())) {
                start1 = pioIVR("main", nodeConfiguration, aaStep);
                start = apiIVR("start", nodeConfiguration, aaStep);
            } else if (nodeConfiguration.getProperties().getApiResponseFile() != null
                    && !nodeConfiguration.getProperties().getApiResponseFile().isEmpty()) {
                start1 = apiIVR("main1", nodeConfiguration, aaStep);
                start = apiIVR("start", nodeConfiguration, aaStep);
            } else if (nodeConfiguration.getProperties() != null
                    && nodeConfiguration.getProperties().getApiResponseVariable() != null
                    && !nodeConfiguration.getProperties().getApiResponseVariable().isEmpty()
                    && nodeConfiguration.getProperties().getCpm() != null
                    && nodeConfiguration.getProperties().getCpm().equals(true)) {
                start1 = apiIVR("cpm", nodeConfiguration, aaStep);

                start = apiIVR("start", nodeConfiguration, aaStep);
            } else {
                start1 = apiIVR("main", nodeConfiguration, aaStep);
                start = apiIVR("start", nodeConfiguration, aaStep);
            }

            // Transfer targets come from the row's slots 1 and 2, filled earlier by assignKey from
            // the ON-SUCCESS and ON-FAIL children.
            stepSuccess = transferIVR("step-success", aaStep);
            stepFail = transferIVR("step-fail", aaStep);
        }

        // The list order is start, main, success, fail, which is also the order
        // saveAutoAttendantData saves them in.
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
     * Linear search that returns the first node whose level id equals the given extension, or
     * null; if a level id repeats, only its first node counts.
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
     * Fills a lazily created non-parent row for parentKey, using the child node that first
     * referenced it. Prompt settings are copied only when that node is of type TREE, and the node
     * type is copied as it stands, null included.
     */
    private void nodeTree(String ivrGroup, AutoAttendant aaStep, String parentKey, IVRNode node) {

        // 1. set the extension number same as parentKey
        aaStep.setExtension(parentKey);
        // 2. set the created on
        aaStep.setCreatedOn(LocalDateTime.now());
        // 3. set the ivr group
        aaStep.setIvrGroup(ivrGroup);
        // 4. set the Is parent
        aaStep.setIsParent(false);
        // 5. Set the description
        aaStep.setDescription(node.getProperties().getDescription());
        if (node.getNodeType() != null && node.getNodeType().equals("TREE")) {
            aaStep.setIntroFile(node.getProperties().getIntroFile());
            aaStep.setWaitTime(node.getProperties().getWaitTime());
            aaStep.setMaxInput(node.getProperties().getMaxInput());
            aaStep.setMaxRetry(node.getProperties().getMaxRetry());
            aaStep.setMaxRetryFilename(node.getProperties().getMaxRetryFileName());
            aaStep.setInvalidFileName(node.getProperties().getInvalidFileName());
            aaStep.setNoInputFilename(node.getProperties().getNoInputFileName());
        }
        aaStep.setNodeType(node.getNodeType());
    }

    /**
     * Root row without language: a parent of type ENTRY carrying the welcome file and every prompt
     * setting of the root node.
     */
    private void startTree(String ivrGroup, AutoAttendant aaStep, String parentKey, IVRNode node) {
        // 1. set the extension number same as parentKey
        aaStep.setExtension(parentKey);
        // 2. set the created on
        aaStep.setCreatedOn(LocalDateTime.now());
        // 3. set the ivr group
        aaStep.setIvrGroup(ivrGroup);
        // 4. set the Is parent
        aaStep.setIsParent(true);

        // 5. Set the Tree Properties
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
     * Menu row reached after the language choice, keyed by the root level id plus _L. It carries
     * the root's settings except the welcome file, which stays on the language row, and it is not
     * a parent, so saveAutoAttendantData gives it an extension.
     */
    private void treeAfterLanguage(String ivrGroup, AutoAttendant aaStep, String parentKey, IVRNode node) {
        // 1. set the extension number as parentKey with the language suffix
        aaStep.setExtension(parentKey + "_L");
        // 2. set the created on
        aaStep.setCreatedOn(LocalDateTime.now());
        // 3. set the ivr group
        aaStep.setIvrGroup(ivrGroup);
        // 4. set the Is parent
        aaStep.setIsParent(false);
        aaStep.setDescription(node.getProperties().getDescription());
        // 5. Set the Tree Properties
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
     * Language selection row under the root's own key. Digit 1 maps to the default language,
     * digits 2 to 9 to alternates 1 to 8, and digit 0 to alternate 9, each description repeating
     * the language value. It is a parent with ivrLanguage true, its intro file is the language
     * announcement, and its operator points at the P_L menu row.
     */
    private void languageStep(String ivrGroup, AutoAttendant aaLanguageStep, String parentKey, IVRNode node) {
        // 1. set the extension number same as parentKey
        aaLanguageStep.setExtension(parentKey);
        // 2. set the created on
        aaLanguageStep.setCreatedOn(LocalDateTime.now());
        // 3. set the ivr group
        aaLanguageStep.setIvrGroup(ivrGroup);
        // 4. set the Is parent
        aaLanguageStep.setIsParent(true);
        aaLanguageStep.setIvrLanguage(true);
        // 5. Set the Language Node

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
        // Links the selector to the post-language row by the same key createParentRecord stores it
        // under.
        aaLanguageStep.setOperator(parentKey + "_L");
        aaLanguageStep.setNodeType("LANG-SEL");
    }

    /**
     * Builds one IVRManager step for an API node. It first fills the common fields (URL,
     * comparison, variables, retry files, input limits) and then adjusts them by step name. When
     * an API method is set, the request body is also written as a template file named after the
     * method on every call, the start step included.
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
        // SOAP writes an XML template and REST writes a JSON template; other type values write
        // nothing.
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
        // Numbers are stored as text and left unset when null.
        if (nodeConfiguration.getProperties().getMaxRetry() != null) {
            returnValue.setMaxRetry(nodeConfiguration.getProperties().getMaxRetry().toString());
        }
        returnValue.setVariableName(nodeConfiguration.getProperties().getApiResponseVariable());
        if (nodeConfiguration.getProperties().getMaxInput() != null) {
            returnValue.setInputMax(nodeConfiguration.getProperties().getMaxInput().toString());
        }
        returnValue.setInputMin(nodeConfiguration.getProperties().getInputMin());
        returnValue.setInvalidInputSeq(nodeConfiguration.getProperties().getInvalidInputSeq());
        // Wait time is held in seconds on the node and in milliseconds here; for example, 5
        // becomes 5000.
        returnValue.setInputWaitTime(returnMilliseconds(nodeConfiguration.getProperties().getWaitTime()));

        // start keeps the step name start, routes success to main, and clears the type and the
        // fail target, so every API group enters through its main step.
        if (step.equals("start")) {
            returnValue.setType("");
            returnValue.setDescription("entry point");
            returnValue.setOnsuccess("main");
            returnValue.setOnFail("");

        } else if (step.equals("main1")) {

            // Both branches store the step as main with the response file and variable; only the
            // type differs, ad when a response variable is set and pl otherwise.
            if (nodeConfiguration.getProperties().getApiResponseVariable() != null
                    && !nodeConfiguration.getProperties().getApiResponseVariable().isEmpty()) {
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

        }

        else if (step.equals("pa")) {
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
            // Any other name, main included, keeps its step name and uses the node's variable name
            // rather than the response variable.
            returnValue.setType("api");
            returnValue.setVariableName(nodeConfiguration.getProperties().getVariableName());

        }

        return returnValue;
    }

    /**
     * A second builder for the same step rows that sets fields per step and returns early. start
     * gets only routing fields, main1 gives an ad or pl main step, and any other name gives an api
     * step with an empty filename. A template file is written only on the api path.
     */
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

            if (nodeConfiguration.getProperties().getApiResponseVariable() != null
                    && !nodeConfiguration.getProperties().getApiResponseVariable().isEmpty()) {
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

                return returnValue;
            }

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

            return returnValue;
        }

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
        return returnValue;
    }

    /**
     * Builds a main step of type pio, used when the node has a variable name. The response file is
     * its filename and the node's variable name its variable, with success and fail routed to the
     * transfer steps; it writes the template file like apiIVR does.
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
        returnValue.setInputWaitTime(returnMilliseconds(nodeConfiguration.getProperties().getWaitTime()));
        if (nodeConfiguration.getProperties().getMaxInput() != null) {
            returnValue.setInputMax(nodeConfiguration.getProperties().getMaxInput().toString());
        }

        return returnValue;
    }

    /**
     * Builds a type t transfer step. Its target is the row's slot 1 destination for step-success
     * and slot 2 for any other step name, matching assignKey's ON-SUCCESS and ON-FAIL slots.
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
     * Pages over AutoAttendant rows that match the specification built from the request.
     * sortDirection must be exactly asc or desc to sort by sortBy; any other value gives unsorted
     * pages.
     */
    public RequestResponse getAutoAttendantByFilter(SearchRequest searchRequestData) {
        RequestResponse returnValue = new RequestResponse();

        Specification<AutoAttendant> filters = AutoAttendantSpecification.generateFilters(searchRequestData);

        Sort sort = null;
        if (searchRequestData.sortDirection.equals("asc")) {
            sort = Sort.by(searchRequestData.sortBy).ascending();
        } else if (searchRequestData.sortDirection.equals("desc")) {
            sort = Sort.by(searchRequestData.sortBy).descending();
        }

        Page<AutoAttendant> page = null;

        if (sort == null) {
            // A page size of 0 becomes 10; the current page index is passed as given, starting at
            // 0 as PageRequest expects.
            page = autoAttendantRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                    searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
        } else {
            page = autoAttendantRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                    searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(),
                    sort));
        }

        SearchResponse responseData = new SearchResponse();
        // A requested page past the last is reported as 0, but the content is still that of the
        // requested page, which is empty. For example, page 7 of 3 reports 0, while page 3 of 3 is
        // not reset.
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
     * Finds parent rows whose ivr group matches and parses their stored tree JSON into an IVRTree
     * for the editor. The response starts as ERROR and becomes OK on a successful parse. When
     * several parents match, each is parsed in turn and the last one decides the data and status.
     */
    public RequestResponse getIVRGroup(String ivrGroup) {
        RequestResponse returnValue = new RequestResponse();
        // All parent rows are loaded and filtered in memory by ivr group.
        List<AutoAttendant> data = autoAttendantRepository.findAllByIsParent(true);
        returnValue.setStatus(Constants.Error.ERROR);
        returnValue.setMessage("Unable to find data for " + ivrGroup);
        for (AutoAttendant autoAttendant : data) {
            if (autoAttendant.getIvrGroup() != null && autoAttendant.getIvrGroup().equals(ivrGroup)) {
                ObjectMapper objectMapper = new ObjectMapper();
                try {
                    // A parent without stored JSON, such as one made by createAutoAttendant,
                    // yields a minimal tree with key P, the requested group and no children.
                    IVRTree ivr = objectMapper.readValue(
                            autoAttendant.getIvrDetails() == null ? "{\"key\":\"P\",\"name\":\"P\",\"dtmf\":null,\"dtmfValue\":null,\"ivrGroup\":\""
                                    + ivrGroup + "\",\"children\":[]}" : autoAttendant.getIvrDetails(),
                            IVRTree.class);

                    returnValue.setData(ivr);
                    returnValue.setStatus(Constants.Error.OK);
                    returnValue.setMessage("");
                } catch (JsonProcessingException e) {
                    returnValue.setStatus(Constants.Error.ERROR);
                    returnValue.setMessage("Error while reading IVR " + ivrGroup);
                    logger.error("Error while reading data {}", ivrGroup, e);
                }
            }
        }

        return returnValue;

    }

    /**
     * Lists parent rows that have an ivr group as form models, ordered by description and then
     * extension through the derived query. The display text is the description followed by the
     * extension in brackets, so Sales and 5000 give Sales (5000); a null or empty description
     * gives just the extension.
     */
    public RequestResponse getSimpleList() {
        logger.debug("create new AutoAttendant  ");
        RequestResponse returnValue = new RequestResponse();
        List<AutoAttendantModel> addValue = new ArrayList<>();

        try {
            // Language selector rows are parents too, so with language on the listing shows the
            // selector row for the group.
            List<AutoAttendant> list = autoAttendantRepository.findAllByIsParentOrderByDescriptionAscExtensionAsc(true);
            for (AutoAttendant data : list) {
                if (data.getIvrGroup() != null) {
                    AutoAttendantModel autoAttendant = new AutoAttendantModel();
                    autoAttendant.setAccessDesc(data.getDescription() != null && !data.getDescription().isEmpty()
                            ? data.getDescription() + " (" + data.getExtension() + ")"
                            : data.getExtension());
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
     * Picks the sound folder from the first primary language's name, or a fixed default folder
     * when no language is primary, and returns its file list. A NullPointerException, for instance
     * from a null language list, is reported as a missing path; other failures get a generic
     * error.
     */
    public RequestResponse getFileList() {
        String fullPath = null;
        RequestResponse returnValue = new RequestResponse();
        try {
            List<IVRLanguage> primaryLanguages = ivrLanguageService.getByIsPrimaryTrue();
            if (primaryLanguages.isEmpty()) {
                fullPath = "/usr/local/freeswitch/sounds/en/us/callie/ivr";
            } else {
                // With several primary languages, only the first one returned is used.
                fullPath = "/usr/local/freeswitch/sounds/" + primaryLanguages.get(0).getLanguageName();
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
     * Accepts only the audio/mpeg and audio/wave content types and hands the file to the utility
     * under the given folder with its original name. A null file or content type throws
     * NullPointerException, which is reported as an empty upload with BAD_INPUT_DATA. A false
     * result from the utility gives ERROR.
     */
    public RequestResponse fileUpload(MultipartFile file, String folderName) {
        logger.debug("upload file : {}", file);
        RequestResponse returnValue = new RequestResponse();
        boolean flag = false;

        try {
            // The condition also compares the fresh response's status to OK, so the upload path
            // runs only if RequestResponse starts out with that status.
            if ((file.getContentType().equals("audio/mpeg") || file.getContentType().equals("audio/wave"))
                    && returnValue.getStatus().equals(Constants.Error.OK)) {
                // The stored name is the client's original file name; the last argument is passed
                // empty.
                flag = iVRUtility.getFileToUpload(file, folderName, file.getOriginalFilename(), "");
                if (flag) {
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
            } else {
                returnValue.setStatus(Constants.Error.BAD_INPUT_DATA);
                returnValue.setMessage("Can't Upload The File");
                returnValue.setMessageDetail(" File Must Be Either wav or mp3 ");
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
     * Resolves an LTS reference code to the first node whose code equals it and returns that
     * node's level id and name. It returns null when no node matches and throws when the code
     * itself is null.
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
     * Writes the request body to a file named after the method with .xml, in the API template
     * folder, replacing any existing file of that name. Names that resolve outside the folder are
     * refused with a log, and null content writes nothing. IO errors are printed rather than
     * thrown, so callers carry on building steps.
     */
    public void generateSoapXML(String fileName, String data) {
        try {
            String filePath = Constants.API_TEMPLATE_PATH + fileName + ".xml";
            if (!isInsideTemplateFolder(filePath)) {
                logger.error("XML file name is outside the template folder, unable to generate file.");
                return;
            }
            if (data != null) {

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
     * JSON counterpart of generateSoapXML, with the same folder check, overwrite, null handling
     * and printed IO errors.
     */
    public void generateJsonFile(String fileName, String data) {
        try {
            String filePath = Constants.API_TEMPLATE_PATH + fileName + ".json";
            if (!isInsideTemplateFolder(filePath)) {
                logger.error("JSON file name is outside the template folder, unable to generate file.");
                return;
            }
            if (data != null) {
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
     * Checks that the normalized absolute path lies under the template folder and is not the
     * folder itself. A name whose .. segments climb out of the folder is therefore rejected, and a
     * path string the platform cannot parse also counts as outside.
     */
    private boolean isInsideTemplateFolder(String filePath) {
        try {
            Path base = Paths.get(Constants.API_TEMPLATE_PATH).toAbsolutePath().normalize();
            Path target = Paths.get(filePath).toAbsolutePath().normalize();
            // Normalizing both sides first makes the prefix test compare resolved path elements
            // rather than raw text.
            return target.startsWith(base) && !target.equals(base);
        } catch (InvalidPathException e) {
            return false;
        }
    }

    /**
     * Converts seconds to milliseconds as text; null gives an empty string and 3 gives 3000. The
     * multiplication is int, so values above about 2.1 million seconds wrap.
     */
    public String returnMilliseconds(Integer time) {
        String result = "";
        if (time != null) {
            result = String.valueOf(time * 1000);
        }

        return result;
    }

    /**
     * Lists every AutoAttendant row, not only parents, so step rows such as P_L and play-file rows
     * appear too, each reduced to id, extension and description.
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
