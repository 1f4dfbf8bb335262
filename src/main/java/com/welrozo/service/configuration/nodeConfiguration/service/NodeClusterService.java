/*
 * Keeps node cluster records, routes and WAN links in the database and converts them to and from
 * an INI cluster file. The CRUD and paging methods edit NodeCluster rows. publish reads every row,
 * plus the SIP trunk JSON files in the active trunk folder, and renders them into CLUSTER, NMS,
 * MOBILITY, CSCF-n, NODE-n, ROUTE-n, WAN-n and ISP-n sections. It then either returns the text as
 * a preview or runs the configure-node command. reversePublish reads such a file back, rebuilds
 * the three tables and rewrites the trunk JSON files, so section names, key spellings and counts
 * must stay in step between the two methods. The first line of the hostname file picks which node
 * record counts as the current machine in both directions. The cluster key is encrypted on
 * register and update, copied unchanged into and out of the file, and decrypted only on request.
 */
package com.welrozo.service.configuration.nodeConfiguration.service;

import com.welrozo.db.telephony.main.entity.NodeCluster;
import com.welrozo.db.telephony.main.entity.Routes;
import com.welrozo.db.telephony.main.entity.WAns;
import com.welrozo.db.telephony.main.repository.NodeClusterRepository;
import com.welrozo.db.telephony.main.repository.RoutesRepository;
import com.welrozo.db.telephony.main.repository.WAnsRepository;
import com.welrozo.db.telephony.main.specification.NodeClusterSpecification;
import com.welrozo.helper.BashCmd;
import com.welrozo.helper.ClusterKeyEncryptDecrypt;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.configuration.nodeConfiguration.model.CoralConfigurationModel;
import com.welrozo.service.configuration.nodeConfiguration.model.HostnameModel;
import com.welrozo.service.configuration.nodeConfiguration.model.NodeClusterModel;
import com.welrozo.service.configuration.nodeConfiguration.model.NodeClusterModelBulk;
import com.welrozo.service.configuration.nodeConfiguration.model.NodesModel;
import com.welrozo.service.configuration.nodeConfiguration.model.UpdateNodesModel;
import com.welrozo.service.pbx.fileConfiguration.sipTrunkConfiguration.model.SIPTrunkModel;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.prefs.Preferences;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.ini4j.Ini;
import org.ini4j.IniPreferences;
import org.ini4j.Profile;
import org.ini4j.Wini;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * Spring service bean whose only fields are injected collaborators. The one piece of shared
 * mutable state it touches is the static Constants.hostName, which publish overwrites on each
 * call; concurrent publishes therefore write the same field, and any other reader of it sees the
 * name from the most recent publish.
 */
@Service
public class NodeClusterService {
    private static final Logger logger = LogManager.getLogger(NodeClusterService.class);



    /**
     * Store for NodeCluster rows. All CRUD goes through it, as do both file conversions. Its
     * findAllByOrderByNodeName query fixes the NODE-n numbering that publish writes and
     * reversePublish reads back in the same order.
     */
    @Autowired
    NodeClusterRepository nodeClusterRepository;

    /**
     * Routes rows become ROUTE-n sections in publish. uploadDataFromJsonFile and reversePublish
     * replace them wholesale with deleteAll followed by fresh inserts.
     */
    @Autowired
    RoutesRepository routeRepo;

    /**
     * WAns rows become WAN-n sections in publish and, like routes, are deleted and recreated
     * wholesale by uploadDataFromJsonFile and reversePublish.
     */
    @Autowired
    WAnsRepository wanRepo;

    /**
     * Encrypts a plain cluster key before register and update store it; decryptClusterKey reverses
     * it for the value found in the live file. publish writes the stored value unchanged and
     * reversePublish stores the file value unchanged, so the key stays in its encrypted form
     * across a publish and re-import.
     */
    @Autowired
    private ClusterKeyEncryptDecrypt key;

    /**
     * Runs the configure-node command after a non-preview publish; whatever executeCommand returns
     * becomes the response data.
     */
    @Autowired
    BashCmd shellCommand;

    /**
     * Unfiltered, unpaged read of every NodeCluster row, with no response wrapper or logging.
     */
    public List<NodeCluster> getList()
    {
        return this.nodeClusterRepository.findAll();
    }

    /**
     * Filtered, paged and optionally sorted search that wraps the page in a SearchResponse. The
     * request's current page is used as a zero-based page index. Status is left unset on the
     * returned RequestResponse; only the data and the fixed message are filled in.
     */
    public RequestResponse getList(SearchRequest searchRequestData)
    {
        RequestResponse returnValue = new RequestResponse();
        // The same filter specification goes to both findAll branches below; only the PageRequest
        // differs by whether a sort was built.
        Specification<NodeCluster> filters=NodeClusterSpecification.generateFilters(searchRequestData);
        // Sort stays null unless the direction is exactly "asc" or "desc" in lower case, so "ASC",
        // "" or any other text falls through to an unsorted page rather than failing.
        Sort sort =null;
        if(searchRequestData.getSortDirection().equals("asc"))
        {
            sort= Sort.by(searchRequestData.getSortBy()).ascending();
        }
        else if(searchRequestData.getSortDirection().equals("desc"))
        {
            sort= Sort.by(searchRequestData.getSortBy()).descending();
        }
        Page<NodeCluster> page=null;
        // A page size of 0 is replaced by 10. Example: currentPage 2 with pageSize 0 gives
        // PageRequest.of(2, 10), the third page, holding rows 20 to 29 of the filtered result.
        if(sort==null) {
            page = nodeClusterRepository.findAll(filters,
                    PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                            (searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue())));
        }
        else {
            page = nodeClusterRepository.findAll(filters,
                    PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                            (searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue())
                            ,sort));
        }
        SearchResponse responseData=new SearchResponse();
        // Only the reported page number is reset, and only when it is strictly greater than the
        // page count. Example: 25 matching rows at size 10 give 3 pages, so a request for page 5
        // reports 0 while a request for page 2 reports 2. The content itself still comes from the
        // requested index.
        responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue()>page.getTotalPages()? 0L : searchRequestData.getCurrentPage().intValue());
        responseData.setPageSize(page.getSize());
        responseData.setTotalPages(page.getTotalPages());
        responseData.setTotalRecords(page.getTotalElements());
        responseData.setCurrentPageData(page.getContent());
        returnValue.setData(responseData);
        returnValue.setMessage("node-cluster list rendered successfully");
        logger.info(returnValue.getMessage());
        return returnValue;
    }

    /**
     * Creates a new row from every field of the incoming model; no id is copied, so each call
     * inserts rather than updates. Fields that are null in the model are stored as null, except
     * the cluster key, which is left unset, and the six port-range bounds, which fall back to
     * defaults.
     */
    public RequestResponse register(NodeClusterModel data) throws Exception {
        RequestResponse returnValue = new RequestResponse();
        try {
            NodeCluster dataToSave = new NodeCluster();
            dataToSave.setNodeName(data.getNodeName());
            dataToSave.setHostIP0(data.getHostIP0());
            dataToSave.setHostIP1(data.getHostIP1());
            dataToSave.setControlIP(data.getControlIP());
            dataToSave.setMmeIP(data.getMmeIP());
            dataToSave.setCscf(data.getCscf());
            dataToSave.setFeature(data.getFeature());
            dataToSave.setTrunk(data.getTrunk());
            dataToSave.setHostGateway(data.getHostGateway());
            dataToSave.setCscfGateway(data.getCscfGateway());
            dataToSave.setHostSubnet(data.getHostSubnet());
            dataToSave.setCscfSubnet(data.getCscfSubnet());
            dataToSave.setMcc(data.getMcc());
            dataToSave.setMnc(data.getMnc());
            dataToSave.setPassType(data.getPassType());
            dataToSave.setAmf(data.getAmf());
            dataToSave.setSd(data.getSd());
            dataToSave.setMode(data.getMode());
            dataToSave.setTac(data.getTac());
            dataToSave.setMmeMNC(data.getMmeMNC());
            dataToSave.setDomain(data.getDomain());
            dataToSave.setTls(data.getTls());
            dataToSave.setSbcUsersPort(data.getSbcUsersPort());
            dataToSave.setSbcUsersPortTls(data.getSbcUsersPortTls());
            dataToSave.setFeatureUsersPort(data.getFeatureUsersPort());
            dataToSave.setFeatureUsersPortTls(data.getFeatureUsersPortTls());
            dataToSave.setTrunkGatewayPort(data.getTrunkGatewayPort());
            dataToSave.setTrunkGatewayPortTls(data.getTrunkGatewayPortTls());
            dataToSave.setTrunkProxyPort(data.getTrunkProxyPort());
            dataToSave.setTrunkProxyPortTls(data.getTrunkProxyPortTls());


            // The plain key is encrypted before it is stored, so the database and the published
            // file hold only the encrypted text. A null key skips the encryptor entirely.
            if (data.getClusterKey() != null) {
                dataToSave.setClusterKey(key.encrypt(data.getClusterKey()));
            }
            dataToSave.setEnableBilling(data.getEnableBilling());
            dataToSave.setIpRecordingServer(data.getIpRecordingServer());
            dataToSave.setNodeCscf(data.getNodeCscf());
            dataToSave.setCscfName(data.getCscfName());
            dataToSave.setRouterId(data.getRouterId());
            dataToSave.setEnableTrunkGatewayInservice(data.getEnableTrunkGatewayInService());
            dataToSave.setIpProxyCscf(data.getIpProxyCscf());
            //firstly we get data from user and then we set default 16384 if user didn't send data in input
            if(data.getMediaProxyPortsFrom()!=null){dataToSave.setMediaProxyPortsFrom(data.getMediaProxyPortsFrom());}
            else{dataToSave.setMediaProxyPortsFrom(16384);}
            // Each bound defaults on its own, so supplying only a From of 20000 stores the range
            // 20000 to 32768. publish later joins the pair as "from-to", for example
            // "16384-32768", and reversePublish splits that string on the dash.
            if(data.getMediaProxyPortsTo()!=null){dataToSave.setMediaProxyPortsTo(data.getMediaProxyPortsTo());}
            else{dataToSave.setMediaProxyPortsTo(32768);}

            dataToSave.setIpTrunkGateway(data.getIpTrunkGateway());
            dataToSave.setIpTrunkGatewayProxy(data.getIpTrunkGatewayProxy());
            dataToSave.setIpMediaProxy(data.getIpMediaProxy());
            dataToSave.setIpAdditional(data.getIpAdditional());

            //feature media port
            if(data.getFeatureMediaPortsFrom()!=null){dataToSave.setFeatureMediaPortsFrom(data.getFeatureMediaPortsFrom());}
            else{dataToSave.setFeatureMediaPortsFrom(16384);}
            // Feature media ports use the same independent defaults as the media proxy range,
            // 16384 for the lower and 32768 for the upper bound.
            if(data.getFeatureMediaPortsTo()!=null){dataToSave.setFeatureMediaPortsTo(data.getFeatureMediaPortsTo());}
            else{dataToSave.setFeatureMediaPortsTo(32768);}

            //trunk media port
            if(data.getTrunkMediaPortsFrom()!=null){dataToSave.setTrunkMediaPortsFrom(data.getTrunkMediaPortsFrom());}
            else{dataToSave.setTrunkMediaPortsFrom(16384);}
            // Trunk media ports use the same defaults too. All three ranges are written by publish
            // as one "from-to" value per CSCF section.
            if(data.getTrunkMediaPortsTo()!=null){dataToSave.setTrunkMediaPortsTo(data.getTrunkMediaPortsTo());}
            else{dataToSave.setTrunkMediaPortsTo(32768);}

            dataToSave.setGateway(data.getGateway());
            dataToSave.setStickyIp(data.getStickyIp());
            dataToSave.setScadaServers(data.getScadaServers());
            dataToSave.setSnmpTrapReceiveIp(data.getSnmpTrapReceiveIp());
            dataToSave.setSnmpTrapReceivePort(data.getSnmpTrapReceivePort());
            dataToSave.setSnmpTrapSendIp(data.getSnmpTrapSendIp());
            dataToSave.setSnmpTrapSendPort(data.getSnmpTrapSendPort());
            dataToSave.setSnmpEventSendIp(data.getSnmpEventSendIp());
            dataToSave.setSnmpEventSendPort(data.getSnmpEventSendPort());
            dataToSave.setEnableRedisPubSub(data.getEnableRedisPubSub());
            dataToSave.setEnableNms(data.getEnableNms());
            dataToSave.setCentralNmsRedisIp(data.getCentralNmsRedisIp());
            dataToSave.setCentralNmsRedisPort(data.getCentralNmsRedisPort());
            dataToSave.setServerRluCode(data.getServerRluCode());
            dataToSave.setDiscoveryDuration(data.getDiscoveryDuration());
            dataToSave.setDiscoveryTimeout(data.getDiscoveryTimeout());
            dataToSave.setIcmpCheckThreads(data.getIcmpCheckThreads());
            dataToSave.setIpCountEachThread(data.getIpCountEachThread());
            dataToSave.setNode(data.getNode());
            dataToSave.setScAdaPort(data.getScAdaPort());

            dataToSave.setGroupCode(data.getGroupCode());
            dataToSave.setRecordingMode(data.getRecordingMode());
            // The save is the only persisting step, and it sits inside the try. An exception from
            // encryption or from saving leaves nothing stored and is reported through the catch
            // below.
            this.nodeClusterRepository.save(dataToSave);
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("cluster created successfully");
            logger.info(returnValue.getMessage());
        } catch (Exception e) {
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("cluster creation failed ");
            logger.info("error during register node:", e.getMessage(), e);


        }
        return returnValue;
    }

    /**
     * Partial update of one row found by id. An unknown id returns RECORDS_NOT_FOUND and changes
     * nothing. Every field in the model is optional, and the response message is logged in both
     * outcomes.
     */
    public RequestResponse update(NodeClusterModel data) {
        RequestResponse returnValue = new RequestResponse();
        Optional<NodeCluster> currentRecord = nodeClusterRepository.findById(data.getId());

        if ( currentRecord.isPresent() ) {
            NodeCluster dataToSave = currentRecord.get();
            // Each field is copied only when non-null, so this method cannot clear a stored value
            // back to null; an empty string, however, does overwrite.
            if (data.getNodeName() != null) { dataToSave.setNodeName(data.getNodeName()); }
            if (data.getHostIP0() != null) { dataToSave.setHostIP0(data.getHostIP0()); }
            if (data.getHostIP1() != null) { dataToSave.setHostIP1(data.getHostIP1()); }
            if (data.getControlIP() != null) { dataToSave.setControlIP(data.getControlIP()); }
            if (data.getMmeIP() != null) { dataToSave.setMmeIP(data.getMmeIP()); }
            if (data.getCscf() != null) { dataToSave.setCscf(data.getCscf()); }
            if (data.getFeature() != null) { dataToSave.setFeature(data.getFeature()); }
            if (data.getTrunk() != null) { dataToSave.setTrunk(data.getTrunk()); }
            if (data.getHostGateway() != null) { dataToSave.setHostGateway(data.getHostGateway()); }
            if (data.getCscfGateway() != null) { dataToSave.setCscfGateway(data.getCscfGateway()); }
            if (data.getHostSubnet() != null) { dataToSave.setHostSubnet(data.getHostSubnet()); }
            if (data.getCscfSubnet() != null) { dataToSave.setCscfSubnet(data.getCscfSubnet()); }
            if (data.getMcc() != null) { dataToSave.setMcc(data.getMcc()); }
            if (data.getMnc() != null) {dataToSave.setMnc(data.getMnc());}
            if (data.getPassType() != null) { dataToSave.setPassType(data.getPassType()); }
            if (data.getAmf() != null) { dataToSave.setAmf(data.getAmf()); }
            if (data.getSd() != null) { dataToSave.setSd(data.getSd()); }
            if (data.getMode() != null) { dataToSave.setMode(data.getMode());  }
            if (data.getTac() != null) { dataToSave.setTac( data.getTac()); }
            if (data.getMmeMNC() != null) { dataToSave.setMmeMNC(data.getMmeMNC()); }
            if (data.getDomain() != null) { dataToSave.setDomain(data.getDomain()); }
            if (data.getTls() != null) { dataToSave.setTls(data.getTls()); }
            if (data.getSbcUsersPort() != null) { dataToSave.setSbcUsersPort(data.getSbcUsersPort()); }
            if (data.getSbcUsersPortTls() != null) { dataToSave.setSbcUsersPortTls(data.getSbcUsersPortTls()); }
            if (data.getFeatureUsersPort() != null) { dataToSave.setFeatureUsersPort(data.getFeatureUsersPort()); }
            if (data.getFeatureUsersPortTls() != null) { dataToSave.setFeatureUsersPortTls(data.getFeatureUsersPortTls()); }
            if (data.getTrunkGatewayPort() != null) { dataToSave.setTrunkGatewayPort(data.getTrunkGatewayPort()); }
            if (data.getTrunkGatewayPortTls() != null) { dataToSave.setTrunkGatewayPortTls(data.getTrunkGatewayPortTls()); }
            if (data.getTrunkProxyPort() != null) { dataToSave.setTrunkProxyPort(data.getTrunkProxyPort()); }
            if (data.getTrunkProxyPortTls() != null) { dataToSave.setTrunkProxyPortTls(data.getTrunkProxyPortTls()); }

            // A newly supplied plain key is encrypted just as in register. Without one, the stored
            // encrypted key is kept as is.
            if (data.getClusterKey() != null) { dataToSave.setClusterKey(key.encrypt(data.getClusterKey())); }
            if (data.getEnableBilling() != null) { dataToSave.setEnableBilling(data.getEnableBilling()); }
            if (data.getIpRecordingServer() != null) { dataToSave.setIpRecordingServer(data.getIpRecordingServer()); }
            if (data.getNodeCscf() != null) { dataToSave.setNodeCscf(data.getNodeCscf()); }
            if (data.getCscfName() != null) { dataToSave.setCscfName(data.getCscfName()); }
            if (data.getRouterId() != null) { dataToSave.setRouterId(data.getRouterId()); }
            if (data.getEnableTrunkGatewayInService() != null) { dataToSave.setEnableTrunkGatewayInservice(data.getEnableTrunkGatewayInService()); }
            if (data.getIpProxyCscf() != null) { dataToSave.setIpProxyCscf(data.getIpProxyCscf()); }
            if (data.getMediaProxyPortsFrom() != null) { dataToSave.setMediaProxyPortsFrom(data.getMediaProxyPortsFrom()); }
            if (data.getMediaProxyPortsTo() != null) { dataToSave.setMediaProxyPortsTo(data.getMediaProxyPortsTo()); }
            if (data.getIpTrunkGateway() != null) { dataToSave.setIpTrunkGateway(data.getIpTrunkGateway()); }
            if (data.getIpTrunkGatewayProxy() != null) { dataToSave.setIpTrunkGatewayProxy(data.getIpTrunkGatewayProxy()); }
            if (data.getIpMediaProxy() != null) { dataToSave.setIpMediaProxy(data.getIpMediaProxy()); }
            if (data.getIpAdditional() != null) { dataToSave.setIpAdditional(data.getIpAdditional()); }
            if (data.getFeatureMediaPortsFrom() != null) { dataToSave.setFeatureMediaPortsFrom(data.getFeatureMediaPortsFrom()); }
            if (data.getFeatureMediaPortsTo() != null) { dataToSave.setFeatureMediaPortsTo(data.getFeatureMediaPortsTo()); }
            if (data.getTrunkMediaPortsFrom() != null) { dataToSave.setTrunkMediaPortsFrom(data.getTrunkMediaPortsFrom()); }
            if (data.getTrunkMediaPortsTo() != null) { dataToSave.setTrunkMediaPortsTo(data.getTrunkMediaPortsTo()); }
            if (data.getGateway() != null) { dataToSave.setGateway(data.getGateway()); }
            if (data.getStickyIp() != null) { dataToSave.setStickyIp(data.getStickyIp()); }
            if (data.getScadaServers() != null) { dataToSave.setScadaServers(data.getScadaServers()); }
            if (data.getSnmpTrapReceiveIp() != null) { dataToSave.setSnmpTrapReceiveIp(data.getSnmpTrapReceiveIp()); }
            if (data.getSnmpTrapReceivePort() != null) { dataToSave.setSnmpTrapReceivePort(data.getSnmpTrapReceivePort()); }
            if (data.getSnmpTrapSendIp() != null) { dataToSave.setSnmpTrapSendIp(data.getSnmpTrapSendIp()); }
            if (data.getSnmpTrapSendPort() != null) { dataToSave.setSnmpTrapSendPort(data.getSnmpTrapSendPort()); }
            if (data.getSnmpEventSendIp() != null) { dataToSave.setSnmpEventSendIp(data.getSnmpEventSendIp()); }
            if (data.getSnmpEventSendPort() != null) { dataToSave.setSnmpEventSendPort(data.getSnmpEventSendPort()); }
            if (data.getEnableRedisPubSub() != null) { dataToSave.setEnableRedisPubSub(data.getEnableRedisPubSub()); }
            if (data.getEnableNms() != null) { dataToSave.setEnableNms(data.getEnableNms()); }
            if (data.getCentralNmsRedisIp() != null) { dataToSave.setCentralNmsRedisIp(data.getCentralNmsRedisIp()); }
            if (data.getCentralNmsRedisPort() != null) { dataToSave.setCentralNmsRedisPort(data.getCentralNmsRedisPort()); }
            if (data.getServerRluCode() != null) { dataToSave.setServerRluCode(data.getServerRluCode()); }
            if (data.getDiscoveryDuration() != null) { dataToSave.setDiscoveryDuration(data.getDiscoveryDuration()); }
            if (data.getDiscoveryTimeout() != null) { dataToSave.setDiscoveryTimeout(data.getDiscoveryTimeout()); }
            if (data.getIcmpCheckThreads() != null) { dataToSave.setIcmpCheckThreads(data.getIcmpCheckThreads()); }
            if (data.getIpCountEachThread() != null) { dataToSave.setIpCountEachThread(data.getIpCountEachThread());}
            if (data.getScAdaPort() != null) { dataToSave.setScAdaPort(data.getScAdaPort());}
            if (data.getNode() != null) { dataToSave.setNode(data.getNode());}
            if (data.getGroupCode() != null) { dataToSave.setGroupCode(data.getGroupCode());}
            if (data.getRecordingMode() != null) { dataToSave.setRecordingMode(data.getRecordingMode());}
            if (data.getDomain()!= null) { dataToSave.setDomain(data.getDomain());}
            // The loaded entity is saved back with only the non-null fields changed; any other
            // columns keep their previous values.
            this.nodeClusterRepository.save(dataToSave);
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("Data updated successfully");

        } else {
            // A missing id is reported with RECORDS_NOT_FOUND, a different status from the ERROR
            // that updateNode uses for the same case.
            returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
            returnValue.setMessage("Unable to find the record");
        }
        logger.info(returnValue.getMessage()+"of node cluster");
        return returnValue;
    }

    /**
     * Deletes every id in the list one by one, in list order. The message is the same fixed
     * success text whatever the ids matched, and no status is set.
     */
    public RequestResponse delete(InputIdModel dataToDelete) {
        RequestResponse returnValue = new RequestResponse();
        for (Long row : dataToDelete.getId()) {
            this.nodeClusterRepository.deleteById(row);
        }
        returnValue.setMessage("node data deleted successfully");
        logger.info(returnValue.getMessage());
        return returnValue;
    }

    /**
     * Applies one shared partial model to many rows. Only the first block of fields is copied,
     * from node name through domain; ports, keys, media ranges and NMS settings are not touched
     * here. The status is set to OK up front and stays OK even when some ids are missing; per-id
     * outcomes go only into the message detail.
     */
    public RequestResponse bulkUpdate(NodeClusterModelBulk data)
    {
        RequestResponse returnValue = new RequestResponse();
        returnValue.setStatus(Constants.Error.OK);
        StringBuilder message= new StringBuilder();

        // Ids are handled independently: each is looked up, patched and saved on its own, so a
        // missing id just adds a line to the detail and the loop moves on.
        for (Long row : data.getId())
        {
            Optional<NodeCluster> currentRecord = this.nodeClusterRepository.findById(row);
            if ( currentRecord.isPresent() )
            {
                NodeCluster dataToSave = currentRecord.get();
                // The same values go to every listed row. Setting a node name on several ids gives
                // them identical names; publish then takes the first match in name order as the
                // current node.
                if (data.getData().getNodeName() != null) { dataToSave.setNodeName( data.getData().getNodeName()); }
                if (data.getData().getHostIP0() != null) { dataToSave.setHostIP0(data.getData().getHostIP0());}
                if (data.getData().getHostIP1() != null) { dataToSave.setHostIP1(data.getData().getHostIP1());}
                if (data.getData().getControlIP() != null) { dataToSave.setControlIP(data.getData().getControlIP());}
                if (data.getData().getMmeIP() != null) { dataToSave.setMmeIP(data.getData().getMmeIP());}
                if (data.getData().getCscf() != null) { dataToSave.setCscf(data.getData().getCscf());}
                if (data.getData().getFeature() != null) { dataToSave.setFeature(data.getData().getFeature());}
                if (data.getData().getTrunk() != null) { dataToSave.setTrunk(data.getData().getTrunk());}
                if (data.getData().getHostGateway() != null) { dataToSave.setHostGateway(data.getData().getHostGateway());}
                if (data.getData().getCscfGateway() != null) { dataToSave.setCscfGateway(data.getData().getCscfGateway());}
                if (data.getData().getHostSubnet() != null) { dataToSave.setHostSubnet(data.getData().getHostSubnet());}
                if (data.getData().getCscfSubnet() != null) { dataToSave.setCscfSubnet(data.getData().getCscfSubnet());}
                if (data.getData().getMcc() != null) { dataToSave.setMcc(data.getData().getMcc());}
                if (data.getData().getMnc() != null) { dataToSave.setMnc(data.getData().getMnc());}
                if (data.getData().getPassType() != null) { dataToSave.setPassType(data.getData().getPassType());}
                if (data.getData().getAmf() != null) { dataToSave.setAmf(data.getData().getAmf()); }
                if (data.getData().getSd() != null) { dataToSave.setSd(data.getData().getSd());}
                if (data.getData().getMode() != null) { dataToSave.setMode(data.getData().getMode());}
                if (data.getData().getTac() != null) { dataToSave.setTac(data.getData().getTac());}
                if (data.getData().getMmeMNC() != null) { dataToSave.setMmeMNC(data.getData().getMmeMNC());}
                if (data.getData().getDomain() != null) { dataToSave.setDomain((data.getData().getDomain()));}
                this.nodeClusterRepository.save(dataToSave);
                // One line per id. Example: id 7 found appends "Data Updated successfully for id
                // 7." followed by the platform line separator.
                message.append(MessageFormat.format("Data Updated successfully for id {0}.{1}",row,System.lineSeparator()));
            }
            else
            {
                // Missing ids add a line of the same form, so the detail lists every id in request
                // order, found or not.
                message.append(MessageFormat.format("Unable to locate data successfully for id {0}.{1}",row,System.lineSeparator()));
            }
        }
        // The summary message is fixed; the per-id outcome is only in the message detail, which is
        // also what gets logged.
        returnValue.setMessage("Data Processed");
        returnValue.setMessageDetail(message.toString());
        logger.info(returnValue.getMessageDetail());
        return returnValue;
    }


    /**
     * Renders the whole cluster into an INI file. When generateFile is true it writes a preview
     * and returns the file text; otherwise it writes the target file and returns the output of
     * configure-node. Success needs at least one node row and a row named exactly like the current
     * hostname. Otherwise an ERROR status is returned and no file is written.
     */
    public RequestResponse publish(Boolean generateFile) {
        RequestResponse returnValue = new RequestResponse();
        // Default target, used only when the hostname is the development host checked below. A
        // live machine switches to the file under /etc/default, and a preview switches again to
        // its own path.
        String clusterConfiguration = "/tmp/coral-test";
        String hostNameFilePath = "/etc/hostname";
        // listFiles returns null when the folder is missing or is not a directory; both the ISP
        // count and the ISP-n sections then treat it as zero files.
        File SIPTrunkActiveFolder = new File("/etc/welrozo/siptrunk/active");
        File[] jsonFiles = SIPTrunkActiveFolder.listFiles();
        // Name order fixes the NODE-n numbering. Its size is the Nodes count, which reversePublish
        // uses as its loop bound.
        List<NodeCluster> nodeList = this.nodeClusterRepository.findAllByOrderByNodeName();
        // Only rows whose nodeCscf flag is true produce CSCF-n sections. Their number is the CSCF
        // count in the CLUSTER section.
        List<NodeCluster> cScfTrueList = this.nodeClusterRepository.findByNodeCscfIsTrue();
        List<Routes> routeList = this.routeRepo.findAll();
        List<WAns> wanList = this.wanRepo.findAll();

        try {
            // The first line of the hostname file goes into the shared static field. If it cannot
            // be read, the error is logged and the field keeps whatever value it already had.
            try (BufferedReader reader = new BufferedReader(new FileReader(hostNameFilePath))) {

                Constants.hostName = reader.readLine();
                logger.info("Current Machine hostname: {}", Constants.hostName);
            } catch (IOException e) {
                logger.error("Unable to read hostname from file", e);
            }
            // A case-insensitive match against this one development host name keeps the /tmp
            // target; every other hostname writes the live cluster file under /etc/default.
            if (!Constants.hostName.equalsIgnoreCase("dev-workstation.example"))
            {
                clusterConfiguration="/etc/default/coral";
            }

            logger.info("Cluster Configuration to {}",clusterConfiguration);
            // An empty node table skips straight to the "No node present" error branch without
            // creating any file.
            if (nodeList.size() > 0) {
                NodeCluster currentNode = null;

                // The current node is the first row, in name order, whose name equals the hostname
                // exactly. This test is case-sensitive, unlike the development-host check. Its
                // fields fill the CLUSTER, NMS and MOBILITY sections; every other row only
                // contributes NODE-n or CSCF-n sections.
                for (NodeCluster node : nodeList) {
                    if (node.getNodeName().equals(Constants.hostName)) {
                        currentNode = node;
                        break;
                    }
                }
                if (currentNode != null) {
                    // A preview overrides both the development and the live path, so a preview run
                    // writes only to /tmp/preview and leaves the live file untouched.
                    if(generateFile)
                    {
                        String newClusterConfiguration="/tmp/preview";
                        clusterConfiguration=newClusterConfiguration;
                        logger.info("Generating file at {}", clusterConfiguration);
                    }

                    String url = "http://" + currentNode.getSnmpEventSendIp() + ":" + currentNode.getSnmpEventSendPort()
                            + "/sendTrap";
                    File existingFile = new File(clusterConfiguration);
                    // Wini loads an existing file's contents when constructed. Deleting first
                    // makes the output hold only the keys written below, so a section such as
                    // CSCF-3 cannot linger after the CSCF count drops to 2.
                    if (existingFile.exists()) {

                        existingFile.delete();
                    }
                    File newFile = new File(clusterConfiguration);
                    newFile.createNewFile();
                    Ini ini = new Wini(newFile);
                    // The Preferences view edits the in-memory Ini. node(name) creates a section
                    // on first use and put adds or replaces a key. Nothing reaches disk until
                    // ini.store() further down.
                    Preferences configuration = new IniPreferences(ini);
                    configuration.node("CLUSTER").put("VER", "2");
                    // These counts are the loop bounds reversePublish uses for the NODE-, CSCF-,
                    // ROUTE-, WAN- and ISP- sections. Each must equal the number of numbered
                    // sections the loops below write, which holds because each count is taken from
                    // the list that the matching loop walks.
                    configuration.node("CLUSTER").putInt("Nodes", nodeList.size());
                    configuration.node("CLUSTER").putInt("CSCF", cScfTrueList.size());
                    configuration.node("CLUSTER").putInt("ROUTES", routeList.size());
                    configuration.node("CLUSTER").putInt("WANS", wanList.size());
                    // Counts every entry the folder listing returned. A file that later fails to
                    // parse still advances the ISP counter below, so its ISP-n section may be left
                    // with no keys.
                    configuration.node("CLUSTER").putInt("ISP", jsonFiles != null ? jsonFiles.length : 0);
                    configuration.node("CLUSTER").put("DOMAIN", currentNode.getDomain() !=null ? currentNode.getDomain().toLowerCase() : "");
                    // Fixed version markers, written on every publish whatever the database holds.
                    configuration.node("CLUSTER").put("AMQ", "2");
                    configuration.node("CLUSTER").put("BILLING_VERSION", "3");
                    configuration.node("CLUSTER").put("UC_VERSION", "3");
                    configuration.node("CLUSTER").put("CALL_CENTER_VERSION", "0");


                    // Nullable values follow one pattern throughout: the key is still written,
                    // with an empty value, so every expected key appears in the file.
                    // reversePublish treats an empty value as absent.
                    if (currentNode.getRecordingMode() == null) {
                        configuration.node("CLUSTER").put("PCAPFILEMODE", "");
                    } else {
                        configuration.node("CLUSTER").putInt("PCAPFILEMODE", currentNode.getRecordingMode());
                    }
                    // Boolean settings become Y or N, and null becomes an empty value.
                    // reversePublish maps Y and N back to true and false.
                    if (currentNode.getTls() != null) {
                        if (currentNode.getTls() == true) {
                            configuration.node("CLUSTER").put("TLS", "Y");
                        } else {
                            configuration.node("CLUSTER").put("TLS", "N");
                        }
                    } else {
                        configuration.node("CLUSTER").put("TLS", "");
                    }
                    // The two SBC user port keys write a single space when null, while the other
                    // port keys below write an empty string.
                    if ( currentNode.getSbcUsersPort() != null) {
                        configuration.node("CLUSTER").putInt("SBC_USERS_PORT", currentNode.getSbcUsersPort());
                    } else {
                        configuration.node("CLUSTER").put("SBC_USERS_PORT", " ");
                    }
                    if (  currentNode.getSbcUsersPortTls() != null ) {
                        configuration.node("CLUSTER").putInt("SBC_USERS_PORT_TLS", currentNode.getSbcUsersPortTls());
                    } else {
                        configuration.node("CLUSTER").put("SBC_USERS_PORT_TLS", " ");
                    }
                    if (  currentNode.getFeatureUsersPort() != null) {
                        configuration.node("CLUSTER").putInt("FEATURE_USERS_PORT", currentNode.getFeatureUsersPort());
                    } else {
                        configuration.node("CLUSTER").put("FEATURE_USERS_PORT", "");
                    }
                    if ( currentNode.getFeatureUsersPortTls() != null) {
                        configuration.node("CLUSTER").putInt("FEATURE_USERS_PORT_TLS", currentNode.getFeatureUsersPortTls());
                    } else {
                        configuration.node("CLUSTER").put("FEATURE_USERS_PORT_TLS", "");
                    }
                    if ( currentNode.getTrunkGatewayPort() != null) {
                        configuration.node("CLUSTER").putInt("TRUNK_GATEWAY_PORT", currentNode.getTrunkGatewayPort());
                    } else {
                        configuration.node("CLUSTER").put("TRUNK_GATEWAY_PORT", "");
                    }
                    if ( currentNode.getTrunkGatewayPortTls() != null) {
                        configuration.node("CLUSTER").putInt("TRUNK_GATEWAY_PORT_TLS", currentNode.getTrunkGatewayPortTls());
                    } else {
                        configuration.node("CLUSTER").put("TRUNK_GATEWAY_PORT_TLS", "");
                    }
                    if ( currentNode.getTrunkProxyPort() != null) {
                        configuration.node("CLUSTER").putInt("TRUNK_PROXY_PORT", currentNode.getTrunkProxyPort());
                    } else {
                        configuration.node("CLUSTER").put("TRUNK_PROXY_PORT", "");
                    }
                    if ( currentNode.getTrunkProxyPortTls() != null) {
                        configuration.node("CLUSTER").putInt("TRUNK_PROXY_PORT_TLS", currentNode.getTrunkProxyPortTls());
                    } else {
                        configuration.node("CLUSTER").put("TRUNK_PROXY_PORT_TLS", "");
                    }

                    // Written exactly as stored, so the file carries the encrypted key produced by
                    // register or update. decryptClusterKey reads this line back and decrypts it.
                    configuration.node("CLUSTER").put("CLUSTER-KEY", currentNode.getClusterKey() != null ? currentNode.getClusterKey() : "");
                    // Fixed value, written on every publish whatever the database holds.
                    configuration.node("CLUSTER").put("PARALLEL-THREAD", "1");
                    // NMS settings come only from the current node. String values are lowercased
                    // and null becomes an empty value.
                    configuration.node("NMS").put("SCADA-SERVERS", currentNode.getScadaServers() != null ? currentNode.getScadaServers().toLowerCase() : "");
                    configuration.node("NMS").put("SNMP-TRAP-RECEIVE-IP", currentNode.getSnmpTrapReceiveIp() != null ?currentNode.getSnmpTrapReceiveIp().toLowerCase() : "");

                    if (currentNode.getSnmpTrapReceivePort() != null) {
                        configuration.node("NMS").putInt("SNMP-TRAP-RECEIVE-PORT", currentNode.getSnmpTrapReceivePort());
                    } else {
                        configuration.node("NMS").put("SNMP-TRAP-RECEIVE-PORT", "");
                    }
                    configuration.node("NMS").put("SNMP-TRAP-SEND-IP", currentNode.getSnmpTrapSendIp() != null ? currentNode.getSnmpTrapSendIp().toLowerCase() : "");
                    if (currentNode.getSnmpTrapSendPort() != null) {
                        configuration.node("NMS").putInt("SNMP-TRAP-SEND-PORT", currentNode.getSnmpTrapSendPort());
                    } else {
                        configuration.node("NMS").put("SNMP-TRAP-SEND-PORT", "");
                    }
                    // The event URL is always written, even when the IP or port is null, in which
                    // case it contains the text "null".
                    configuration.node("NMS").put("SNMP-EVENT-SEND-URL", url);

                    if (currentNode.getDiscoveryDuration() != null) {
                        configuration.node("NMS").putInt("DISCOVERY-DURATION", currentNode.getDiscoveryDuration());
                    } else {
                        configuration.node("NMS").put("DISCOVERY-DURATION", "");
                    }
                    if (currentNode.getDiscoveryTimeout() != null ) {
                        configuration.node("NMS").putInt("DISCOVERY-TIMEOUT", currentNode.getDiscoveryTimeout());
                    } else {
                        configuration.node("NMS").put("DISCOVERY-TIMEOUT", "");
                    }
                    if ( currentNode.getIcmpCheckThreads() != null  ) {
                        configuration.node("NMS").putInt("ICMP-CHECK-THREADS", currentNode.getIcmpCheckThreads());
                    } else {
                        configuration.node("NMS").put("ICMP-CHECK-THREADS", "");
                    }
                    if ( currentNode.getIpCountEachThread() != null  ) {
                        configuration.node("NMS").putInt("IP-COUNT-EACH-THREAD", currentNode.getIpCountEachThread());
                    } else {
                        configuration.node("NMS").put("IP-COUNT-EACH-THREAD", "");
                    }
                    if ( currentNode.getScAdaPort() != null  ) {
                        configuration.node("NMS").putInt("SCADA-PORT", currentNode.getScAdaPort());
                    } else {
                        configuration.node("NMS").put("SCADA-PORT", "");
                    }

                    // Same three-state Boolean mapping as TLS: Y, N, or empty for null.
                    if (currentNode.getEnableRedisPubSub() != null) {
                        if (currentNode.getEnableRedisPubSub() == true) {
                            configuration.node("NMS").put("ENABLE-REDIS-PUB-SUB", "Y");
                        } else {
                            configuration.node("NMS").put("ENABLE-REDIS-PUB-SUB", "N");
                        }
                    } else {
                        configuration.node("NMS").put("ENABLE-REDIS-PUB-SUB", "");
                    }
                    if (currentNode.getEnableNms() != null) {
                        if (currentNode.getEnableNms() == true) {
                            configuration.node("NMS").put("ENABLE-NMS", "Y");
                        } else {
                            configuration.node("NMS").put("ENABLE-NMS", "N");
                        }
                    } else {
                        configuration.node("NMS").put("ENABLE-NMS", "");
                    }
                    configuration.node("NMS").put("CENTRAL-NMS-REDIS-IP", currentNode.getCentralNmsRedisIp() != null ? currentNode.getCentralNmsRedisIp().toLowerCase() : "");
                    if ( currentNode.getCentralNmsRedisPort() != null  ) {
                        configuration.node("NMS").putInt("CENTRAL-NMS-REDIS-PORT", currentNode.getCentralNmsRedisPort());
                    } else {
                        configuration.node("NMS").put("CENTRAL-NMS-REDIS-PORT", "");
                    }
                    configuration.node("NMS").put("SERVER-RLU-CODE",currentNode.getServerRluCode() != null ?currentNode.getServerRluCode().toLowerCase() : "");
                    // The whole MOBILITY section is written only when the current node has a
                    // non-empty MME IP; otherwise it is absent from the file. AMF is the one key
                    // here copied without lowercasing.
                    if (currentNode.getMmeIP() != null && !currentNode.getMmeIP().isEmpty())
                    {
                        configuration.node("MOBILITY").put("MCC", currentNode.getMcc() != null ? currentNode.getMcc().toLowerCase() : "");
                        configuration.node("MOBILITY").put("MNC", currentNode.getMnc() != null ? currentNode.getMnc().toLowerCase() : "");
                        configuration.node("MOBILITY").put("MME-MNC", currentNode.getMmeMNC() !=null ? currentNode.getMmeMNC().toLowerCase() : "");
                        configuration.node("MOBILITY").put("TAC", currentNode.getTac() != null ? currentNode.getTac().toLowerCase() : "");
                        configuration.node("MOBILITY").put("PASS-TYPE", currentNode.getPassType() != null ? currentNode.getPassType().toLowerCase() : "");
                        configuration.node("MOBILITY").put("AMF", currentNode.getAmf() != null ? currentNode.getAmf() : "");
                        configuration.node("MOBILITY").put("SD", currentNode.getSd() != null ? currentNode.getSd().toLowerCase() : "");
                        configuration.node("MOBILITY").put("MODE", currentNode.getMode() != null ? currentNode.getMode().toLowerCase() : "");
                    }
                    //First Section:
                    Integer i = 0;
                    // CSCF sections are numbered from 1 in the order the CSCF query returned. The
                    // shared counter i is reset to 0 before each later numbered group.
                    for (NodeCluster node : cScfTrueList) {
                        i++;
                        String section = "CSCF-" + i.toString();
                        // Each range is joined from the stored bounds. Example: 16384 and 32768
                        // give "16384-32768", while a null bound gives text such as "null-32768".
                        String mediaProxyPorts = node.getMediaProxyPortsFrom() + "-" + node.getMediaProxyPortsTo();
                        String featureMediaPorts = node.getFeatureMediaPortsFrom() + "-" + node.getFeatureMediaPortsTo();
                        String trunkMediaPorts = node.getTrunkMediaPortsFrom() + "-" + node.getTrunkMediaPortsTo();
                        // If value is not present in backend then send empty put
                        configuration.node(section).put("NAME", node.getCscfName() != null ? node.getCscfName().toLowerCase() : "");
                        if ( node.getRouterId() != null) {
                            configuration.node(section).putInt("ROUTER-ID", node.getRouterId());
                        } else {
                            configuration.node(section).put("ROUTER-ID", "");
                        }
                        configuration.node(section).put("GROUP-CODE", node.getGroupCode() != null ? node.getGroupCode().toLowerCase() : "");
                        // Each ENABLE flag is Y whenever its value is non-null and not exactly one
                        // space, so an empty string also yields Y. The IP keys further down write
                        // one space for empty values.
                        if (node != null && node.getCscf() !=null && !node.getCscf().equals(" ")) {
                            configuration.node(section).put("ENABLE-SERVICING-CSCF", "Y");
                        } else {
                            configuration.node(section).put("ENABLE-SERVICING-CSCF", "N");
                        }
                        if (node != null && node.getIpProxyCscf() != null && !node.getIpProxyCscf().equals(" ")) {
                            configuration.node(section).put("ENABLE-PROXY-CSCF", "Y");
                        } else {
                            configuration.node(section).put("ENABLE-PROXY-CSCF", "N");
                        }
                        if (node != null && node.getFeature() != null && !node.getFeature().equals(" ")) {
                            configuration.node(section).put("ENABLE-FEATURE-SERVER", "Y");
                        } else {
                            configuration.node(section).put("ENABLE-FEATURE-SERVER", "N");
                        }
                        if (node != null && node.getIpTrunkGateway() != null && !node.getIpTrunkGateway().equals(" ")) {
                            configuration.node(section).put("ENABLE-TRUNK-GATEWAY", "Y");
                        } else {
                            configuration.node(section).put("ENABLE-TRUNK-GATEWAY", "N");
                        }
                        if (node != null && node.getIpTrunkGatewayProxy() != null && !node.getIpTrunkGatewayProxy().equals(" ")) {
                            configuration.node(section).put("ENABLE-TRUNK-GATEWAY-PROXY", "Y");
                        } else {
                            configuration.node(section).put("ENABLE-TRUNK-GATEWAY-PROXY", "N");
                        }
                        if (node != null && node.getIpMediaProxy() != null && !node.getIpMediaProxy().equals(" ")) {
                            configuration.node(section).put("ENABLE-MEDIA-PROXY", "Y");
                        } else {
                            configuration.node(section).put("ENABLE-MEDIA-PROXY", "N");
                        }
                        // Null or empty IPs are written as a single space rather than an empty
                        // value; most are lowercased. IP-SERVICING-CSCF instead uses an empty
                        // value when null.
                        String controlIP = node.getControlIP() != null && !node.getControlIP().isEmpty() ? node.getControlIP() : " ";
                        configuration.node(section).put("IP", controlIP);
                        configuration.node(section).put("IP-SERVICING-CSCF", node.getCscf() != null ? node.getCscf().toLowerCase() : "");
                        String ipProxyCscf = node.getIpProxyCscf() != null && !node.getIpProxyCscf().isEmpty() ? node.getIpProxyCscf().toLowerCase() : " ";
                        configuration.node(section).put("IP-PROXY-CSCF", ipProxyCscf);
                        String feature = node.getFeature() != null && !node.getFeature().isEmpty() ? node.getFeature().toLowerCase() : " ";
                        configuration.node(section).put("IP-FEATURE-SERVER", feature);
                        String ipTrunkGateway = node.getIpTrunkGateway() != null && !node.getIpTrunkGateway().isEmpty() ? node.getIpTrunkGateway().toLowerCase() : " ";
                        configuration.node(section).put("IP-TRUNK-GATEWAY", ipTrunkGateway);
                        String ipTrunkGatewayProxy = node.getIpTrunkGatewayProxy() != null && !node.getIpTrunkGatewayProxy().isEmpty() ? node.getIpTrunkGatewayProxy() : " ";
                        configuration.node(section).put("IP-TRUNK-GATEWAY-PROXY", ipTrunkGatewayProxy.toLowerCase());
                        String ipMediaProxy = node.getIpMediaProxy() != null && !node.getIpMediaProxy().isEmpty() ? node.getIpMediaProxy() : " ";
                        configuration.node(section).put("IP-MEDIA-PROXY", ipMediaProxy.toLowerCase());
                        String mmeIP = node.getMmeIP() != null && !node.getMmeIP().isEmpty() ? node.getMmeIP() : " ";
                        configuration.node(section).put("IP-MME", mmeIP.toLowerCase());
                        String ipAdditional = node.getIpAdditional() !=null && !node.getIpAdditional().isEmpty() ? node.getIpAdditional() : " ";
                        configuration.node(section).put("IP-ADDITIONAL", ipAdditional.toLowerCase());
                        configuration.node(section).put("MEDIA-PROXY-PORTS", mediaProxyPorts.toLowerCase());
                        configuration.node(section).put("FEATURE-MEDIA-PORTS", featureMediaPorts.toLowerCase());
                        configuration.node(section).put("TRUNK-MEDIA-PORTS", trunkMediaPorts.toLowerCase());
                        // The CSCF subnet is written as an integer CIDR, or as an empty value when
                        // unset. NODE sections use the host subnet for their own CIDR key.
                        if (node.getCscfSubnet() != null) {
                            configuration.node(section).putInt("CIDR", node.getCscfSubnet());
                        } else {
                            configuration.node(section).put("CIDR", "");
                        }

                        String gateway = node.getGateway() != null && !node.getGateway().isEmpty() ? node.getGateway()  : " ";
                        configuration.node(section).put("GATEWAY", gateway.toLowerCase());
                        String cScfGateway = node.getCscfGateway() != null && !node.getCscfGateway().isEmpty() ? node.getCscfGateway() : " ";
                        configuration.node(section).put("CSCF-GATEWAY", cScfGateway.toLowerCase());
                        // STICKY-IP gets Y or N only when the flag is set and the media proxy IP
                        // is non-null and not a single space; in every other case it is written
                        // empty.
                        if (node.getStickyIp() != null && node.getIpMediaProxy() != null && !node.getIpMediaProxy().equals(" ")) {
                            if (node.getStickyIp()) {
                                configuration.node(section).put("STICKY-IP", "Y");
                            } else {
                                configuration.node(section).put("STICKY-IP", "N");
                            }
                        } else {
                            configuration.node(section).put("STICKY-IP", "");
                        }
                        // The comma-separated node list that updateNode stores. reversePublish
                        // uses its first entry to pick which row this CSCF section updates.
                        String nodeName=node.getNode() != null && !node.getNode().isEmpty() ? node.getNode() : " ";
                        configuration.node(section).put("NODES", nodeName.toLowerCase());

                    }

                    // Second Section:

                    i = 0;
                    // One NODE section per row in name order. reversePublish checks each NAME
                    // against the hostname and recreates the rows in this same order.
                    for (NodeCluster node : nodeList) {
                        i++;
                        String section = "NODE-" + i.toString();
                        configuration.node(section).put("NAME", node.getNodeName() != null ? node.getNodeName() : "");
                        configuration.node(section).put("HOSTIP0", node.getHostIP0() != null ? node.getHostIP0() : "");
                        configuration.node(section).put("GATEWAY", node.getHostGateway() != null ? node.getHostGateway() : "");
                        if ( node.getHostSubnet() != null) {
                            configuration.node(section).putInt("CIDR", node.getHostSubnet());
                        } else {
                            configuration.node(section).put("CIDR", "");
                        }
                        configuration.node(section).put("HOSTIP1", node.getHostIP1() != null ? node.getHostIP1() : "");
                        // A null billing flag is written as N, while a null NODE-CSCF below is
                        // written empty. The mixed-case key ENABLE-Billing is read back with the
                        // same spelling.
                        if (node.getEnableBilling() != null) {
                            if (node.getEnableBilling() == true) {
                                configuration.node(section).put("ENABLE-Billing", "Y");
                            } else {
                                configuration.node(section).put("ENABLE-Billing", "N");
                            }

                        } else {
                            configuration.node(section).put("ENABLE-Billing", "N");
                        }
                        configuration.node(section).put("IP-RECORDING-SERVER", node.getIpRecordingServer() != null ? node.getIpRecordingServer() : "");
                        if (node.getNodeCscf() != null) {
                            if (node.getNodeCscf()) {
                                configuration.node(section).put("NODE-CSCF", "Y");
                            } else {
                                configuration.node(section).put("NODE-CSCF", "N");
                            }
                        } else {
                            configuration.node(section).put("NODE-CSCF", "");
                        }
                    }

                    //Third section
                    i = 0;
                    // Routes are numbered in findAll order. Every text value is lowercased, and a
                    // null CIDR becomes an empty value.
                    for (Routes route : routeList) {
                        i++;
                        String section = "ROUTE-" + i.toString();
                        configuration.node(section).put("IP", route.getIp() !=null ? route.getIp().toLowerCase() : "");
                        configuration.node(section).put("GW", route.getGateway() !=null ? route.getGateway().toLowerCase() : "");
                        if ( route.getCidr() != null ) {
                            configuration.node(section).putInt("CIDR", route.getCidr());
                        } else {
                            configuration.node(section).put("CIDR", "");
                        }
                        configuration.node(section).put("INTERFACE", route.getInterfaces() != null ? route.getInterfaces().toLowerCase() : "");
                        configuration.node(section).put("NODES", route.getNodes() != null ? route.getNodes().toLowerCase() : "");
                    }

                    // fourth section
                    i = 0;
                    // WANs are numbered in findAll order, with each value lowercased or written
                    // empty when null.
                    for (WAns wan : wanList) {
                        i++;
                        String section = "WAN-" + i.toString();
                        configuration.node(section).put("NAME", wan.getName() !=null ? wan.getName().toLowerCase() : "");
                        configuration.node(section).put("IP-LOCAL", wan.getIpLocal() !=null ? wan.getIpLocal().toLowerCase() : "");
                        configuration.node(section).put("IP-PUBLIC", wan.getIpPublic() !=null ? wan.getIpPublic().toLowerCase() : "");
                        configuration.node(section).put("IP-REMOTE", wan.getIpRemote() !=null ? wan.getIpRemote().toLowerCase() : "");
                        configuration.node(section).put("WAN-TYPE", wan.getWanType() !=null ? wan.getWanType().toLowerCase() : "");
                    }

                    // Fifth Section
                    i=0;
                    // Each trunk file is a JSON array of name/value objects, copied in array order
                    // as key=value lines into ISP-n. The numbering follows listFiles order, which
                    // the platform does not specify. A repeated name within one file keeps its
                    // last value.
                    if (jsonFiles != null) {
                        for (File jsonFile : jsonFiles) {
                            i++;
                            String section = "ISP-" + i;
                            // A file that cannot be read or parsed is logged and skipped;
                            // publishing carries on with the remaining files.
                            try {
                                ObjectMapper objectMapper= new ObjectMapper();
                                List<SIPTrunkModel> listOfData = objectMapper.readValue(jsonFile, new TypeReference<List<SIPTrunkModel>>() {
                                });
                                for (SIPTrunkModel node : listOfData) {
                                    configuration.node(section).put(node.getName(), node.getValue());
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                logger.error(e.getMessage());
                            }
                        }
                    }
                    // Writes the Ini to the file it was loaded from, i.e. clusterConfiguration. It
                    // must come after every put and before the preview read or the command run,
                    // since both use the file on disk.
                    ini.store();
                    String command = null;
                    String commandOutput = null;
                    // A preview returns the written text; a live run executes configure-node
                    // instead and returns its output. Both paths then report OK.
                    if(generateFile)
                    {
                        returnValue.setData(getFileContent(clusterConfiguration));
                    }
                    else
                    {
                        command = "configure-node";
                        commandOutput = shellCommand.executeCommand(command);
                        returnValue.setData(commandOutput);
                    }
                    returnValue.setStatus(Constants.Error.OK);
                    returnValue.setMessage("file Published successfully");
                    logger.info("output get from configure-node cmd:", commandOutput);
                    return returnValue;
                } else {
                    returnValue.setStatus(Constants.Error.ERROR);
                    returnValue.setMessage("file failed to publish!");
                    returnValue.setMessageDetail("one node must be present of::" + Constants.hostName);
                    logger.info(returnValue.getMessage() + ":" + returnValue.getMessageDetail());
                }
            } else {
                // Reached only with an empty node table, so this inner check is true whenever the
                // branch runs.
                if (nodeList.size() == 0) {
                    returnValue.setStatus(Constants.Error.ERROR);
                    returnValue.setMessage("No node present");
                    returnValue.setMessageDetail("Publish Fail");
                    logger.error("Data not present", returnValue.getMessage(), returnValue.getMessageDetail());
                }
            }
        } catch (IOException e) {
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("contact to administrator");
            logger.error("Unable to read property file", e);
        }

        return returnValue;
    }
    /**
     * Returns a short projection of every row, holding only id, node name and first host IP. An
     * empty table still returns OK, with a different message and no data.
     */
    public RequestResponse listOfNodes() {
        RequestResponse returnValue = new RequestResponse();
        List<NodesModel> node = new ArrayList<>();
        List<NodeCluster> list = this.nodeClusterRepository.findAll();
        if (!list.isEmpty()) {
            list.forEach((row) -> {
                NodesModel data = new NodesModel(row.getId(), row.getNodeName(), row.getHostIP0());
                node.add(data);
            });
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("list of nodes");
            returnValue.setData(node);
        } else {
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("Empty list of nodes!");
        }
        return returnValue;
    }
    /**
     * Replaces the comma-joined node list on one row. A null list leaves the stored list unchanged
     * but the row is still saved; an unknown id returns ERROR.
     */
    public RequestResponse updateNode(UpdateNodesModel data) {
        RequestResponse returnValue = new RequestResponse();

        Optional<NodeCluster> currentRecord = this.nodeClusterRepository.findById(data.getId());
        if ( currentRecord.isPresent() ) {
            NodeCluster dataToSave = currentRecord.get();

            List<String> nodesList = data.getNodeName();

            if (nodesList != null) {
                // List elements are joined with no trimming or de-duplication. Example: ["node-a",
                // "node-b"] is stored as "node-a,node-b", the format publish writes as NODES and
                // reversePublish splits on commas.
                String nodesString = String.join(",", nodesList);
                dataToSave.setNode(nodesString);
            }
            this.nodeClusterRepository.save(dataToSave);
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("Node added successfully");
            logger.info("nodes added successfully");
        } else {
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Error occurred on addition of nodes");
            logger.error("unable to add nodes",returnValue.getMessage());

        }
        return returnValue;
    }

    /**
     * Reads the live cluster file directly, never a preview, and decrypts the value of the first
     * line that starts with CLUSTER-KEY. The decrypted key is returned in a map under "cluster".
     */
    public RequestResponse decryptClusterKey() throws  Exception {
        RequestResponse returnValue = new RequestResponse();
        String path = "/etc/default/coral";

        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            // The search stops at the first match. If no line matches, the response goes back with
            // no message, detail, data or status set.
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("CLUSTER-KEY")) {
                    // Takes the text after the first "=" and trims it. Example: "CLUSTER-KEY =
                    // abc" and "CLUSTER-KEY=abc" both give "abc".
                    String encryptedKey = line.substring(line.indexOf("=") + 1).trim();
                    Map<String, String> map = new HashMap<>();
                    // Only IOException is caught below, so a decryption failure propagates to the
                    // caller through the throws clause.
                    String decryptedKey = key.decrypt(encryptedKey);
                    map.put("cluster", decryptedKey);
                    returnValue.setMessage("actual key");
                    returnValue.setMessageDetail("cluster key decrypt successfully");
                    returnValue.setData(map);
                    logger.info(returnValue.getMessageDetail());
                    break;
                }
            }
        } catch (IOException e) {
            // Covers a missing or unreadable file. The message and detail are set, but the status
            // is not.
            returnValue.setMessage("failed at decryption");
            returnValue.setMessageDetail("cluster key decrypt failed");
            logger.error(returnValue.getMessageDetail()+e.getMessage(),e);
        }
        return returnValue;
    }

    /**
     * Replaces the node, route and WAN tables with the contents of one uploaded JSON document.
     * Only IOException is caught; other failures propagate to the caller.
     */
    public RequestResponse uploadDataFromJsonFile(MultipartFile jsonFile) {
        RequestResponse returnValue=new RequestResponse();
            try {
                // An empty upload is rejected before any parsing or deleting, so the tables stay
                // as they were.
                if (jsonFile.isEmpty()) {
                    returnValue.setStatus(Constants.Error.ERROR);
                    returnValue.setMessage("File is empty!");
                    returnValue.setMessageDetail("Please provide a valid JSON file.");
                    logger.info("JSON File is empty. {}",returnValue.getMessageDetail());
                    return returnValue;
                }
                // Parsing happens before the deletes, so malformed JSON ends in the catch below
                // with every table still intact.
                ObjectMapper objectMapper = new ObjectMapper();
                // Parse the JSON file into the CoralConfigurationModel
                CoralConfigurationModel configuration = objectMapper.readValue(jsonFile.getInputStream(), CoralConfigurationModel.class);
                // Delete existing records
                this.nodeClusterRepository.deleteAll();
                // After the three deletes the lists are saved exactly as parsed. Cluster keys in
                // the JSON are stored as given, with no encryption on this path.
                this.routeRepo.deleteAll();
                this.wanRepo.deleteAll();
                // The three lists come from the document's nodes, routes and WAns properties; each
                // is saved into its own table.
                List<NodeCluster> nodes = configuration.getNodes();
                List<Routes> routeNodes = configuration.getRoutes();
                List<WAns> wanNodes = configuration.getWAns();
                // Save multiple NodeCluster entities
                this.nodeClusterRepository.saveAll(nodes);
                //Save route nodes
                this.routeRepo.saveAll(routeNodes);
                //Save  wan nodes
                this.wanRepo.saveAll(wanNodes);

                returnValue.setStatus(Constants.Error.OK);
                returnValue.setMessage("Data from JSON file successfully uploaded !");
                returnValue.setMessageDetail("file successfully uploaded to database");
                logger.info("file uploaded successfully to the tables.");
            } catch (IOException e) {
                returnValue.setStatus(Constants.Error.ERROR);
                returnValue.setMessage("Something went wrong!");
                returnValue.setMessageDetail("Contact to administrator");
                logger.error("Error occurred while reading or parsing the JSON file. {}",e.getMessage(),e);
            }
            return returnValue;
    }
    /**
     * Overwrites the hostname file with one validated name. It never creates the file: if the file
     * is missing, ERROR is returned and nothing is written.
     */
    public RequestResponse updateHostName(HostnameModel data) throws IOException {
        String hostNamePath = "/etc/hostname";
        RequestResponse returnValue = new RequestResponse();
        List<HostnameModel> addValue = new ArrayList<HostnameModel>();
        File file = new File(hostNamePath);
        if (!file.exists()) {
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("file not exist");
            returnValue.setMessageDetail("hostname file doesn't exist at:" + hostNamePath);
            logger.info(returnValue.getMessageDetail());
        } else if (!isValidHostname(data.getHostname())) {
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("invalid hostname");
            returnValue.setMessageDetail("hostname must be a single line without spaces or control characters");
            logger.info(returnValue.getMessageDetail());
        } else {

            // FileWriter truncates the file before writing, so "node-a" leaves exactly "node-a"
            // plus a newline. publish and hostname() read only the first line, so the new name
            // takes effect on their next call.
            try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
                // Write the hostname to the file
                writer.write(data.getHostname());
                writer.newLine();
                writer.flush(); // Ensure data is written to the file immediately
            } catch (IOException e) {
                logger.error("Error writing to file: " + e.getMessage());
                returnValue.setStatus(Constants.Error.ERROR);
                returnValue.setMessage("hostname update failed");
                returnValue.setMessageDetail("unable to write hostname file at:" + hostNamePath);
                return returnValue;
            }

            // On success the submitted model is echoed back inside a one-element list.
            addValue.add(data);
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("Updated");
            returnValue.setMessageDetail("Hostname Updated Successfully");
            returnValue.setData(addValue);
            logger.info(returnValue.getMessageDetail());
        }

        return returnValue;
    }
    /**
     * Returns the hostname file's contents as a single map with a fixed id. A missing file yields
     * a response with no status, message or data.
     */
    public RequestResponse getHostName() throws IOException {
        String hostNamePath = "/etc/hostname";
        RequestResponse returnValue = new RequestResponse();
        List<Object> addValue = new ArrayList<Object>();
        File file = new File(hostNamePath);
        if (!file.exists()) {
            logger.info("File does not exist");
        } else {
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                StringBuilder data = new StringBuilder();
                String line;
                // Lines are concatenated with no separator. Example: "node-a" plus a newline gives
                // "node-a", while a file holding the lines "a" and "b" gives "ab".
                while ((line = reader.readLine()) != null) {
                    data.append(line);
                }
                Map<String, String> map = new HashMap<>();
                // The id is fixed at "1" because there is only ever one hostname record.
                map.put("id", "1");  // static ID
                map.put("hostname", data.toString());
                addValue.add(map);
                returnValue.setStatus(Constants.Error.OK);
                returnValue.setMessage("Retrieved ");
                returnValue.setMessageDetail("Data Retrieved Successfully");
                returnValue.setData(addValue);
            } catch (IOException e) {
                returnValue.setStatus(Constants.Error.ERROR);
                returnValue.setMessage("contact to administrator ");
                logger.error("Error while reading host file: " + e.getMessage(),e);
            }
        }
        return returnValue;
    }
    /**
     * Accepts any non-null, non-empty string with no whitespace and no ISO control characters.
     * Example: "node-a" passes, while "node a" and a name ending in a newline fail. Length and
     * other characters are not checked.
     */
    private boolean isValidHostname(String hostname) {
        if (hostname == null || hostname.isEmpty()) {
            return false;
        }
        for (int idx = 0; idx < hostname.length(); idx++) {
            char c = hostname.charAt(idx);
            if (Character.isWhitespace(c) || Character.isISOControl(c)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads the file line by line and appends the platform line separator after each line, so the
     * result always ends with one. Original line endings are normalized, so a CRLF file comes back
     * with platform separators.
     */
    private String getFileContent(String filePath) throws IOException {
        StringBuilder content = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new FileReader(filePath))) {
            String line;
            while ((line = reader.readLine()) != null) {
                content.append(line);
                content.append(System.lineSeparator());
            }
        }
        return content.toString();
    }

    /**
     * Rebuilds the database and the trunk JSON files from the live cluster file, the reverse of
     * publish. Tables and trunk files are cleared only after the file passes a size check and
     * lists the current hostname in a NODE section. If either check fails, the method returns with
     * just a message and changes nothing. Status is never set on the returned response.
     */
    public RequestResponse reversePublish() throws IOException {
        RequestResponse returnValue=new RequestResponse();
        String coralFilePath = "/etc/default/coral";
        String ispFilePath = "/etc/welrozo/siptrunk/active/";
        // hostname() gives an empty string when the hostname file is missing, and no NODE NAME is
        // expected to match that.
        String hostName = hostname();
        int hostnameVerification=0;
        String backupFilePath= "/etc/default/coralToImport";

        Path coralFile = Paths.get(coralFilePath);
        Path backupCoralFile = Paths.get(backupFilePath);
        try {
            // The backup copy is made only once, while coralToImport is absent, so it keeps the
            // first file seen rather than the latest. If the copy fails, the error is logged and
            // the import still goes ahead.
            if (!Files.exists(backupCoralFile)) {
                Files.copy(coralFile, backupCoralFile, StandardCopyOption.COPY_ATTRIBUTES);
                logger.info("coralToImport backup file successfully generate");
            }
        } catch (IOException e) {
            e.printStackTrace();
            logger.error("Error creating backup file: " + e.getMessage());
        }

        // Constructing an Ini from the file parses it at once; a missing or unreadable file throws
        // IOException, handled at the end of the method.
        File file = new File(coralFilePath);
        try {
            Ini ini = new Ini(file);
            Profile.Section clusterSection = ini.get("CLUSTER");

            // publish writes well over ten CLUSTER keys, so a section with fewer than 10 keys, or
            // none at all, is treated as invalid and returned before any change.
            if (clusterSection == null || clusterSection.size() < 10) {
                returnValue.setMessage("coral file present with invalid data");
                logger.info(returnValue.getMessage());
                return returnValue;
            }

            // Fetch values from the CLUSTER section
            String node = clusterSection.get("Nodes");
            // Every value is read as a string, and keys absent from the section come back as null.
            String cscf = clusterSection.get("CSCF");
            String route = clusterSection.get("ROUTES");
            String wan = clusterSection.get("WANS");
            String isp = clusterSection.get("ISP");
            String domain = clusterSection.get("DOMAIN");
            String pCapFileMode = clusterSection.get("PCAPFILEMODE");
            String tls = clusterSection.get("TLS");
            String sbcUsersPort = clusterSection.get("SBC_USERS_PORT");
            String sbcUsersPortTls = clusterSection.get("SBC_USERS_PORT_TLS");
            String featureUsersPort = clusterSection.get("FEATURE_USERS_PORT");
            String featureUsersPortTls = clusterSection.get("FEATURE_USERS_PORT_TLS");
            String trunkGatewayPort = clusterSection.get("TRUNK_GATEWAY_PORT");
            String trunkGatewayPortTls = clusterSection.get("TRUNK_GATEWAY_PORT_TLS");
            String trunkProxyPort = clusterSection.get("TRUNK_PROXY_PORT");
            String trunkProxyPortTls = clusterSection.get("TRUNK_PROXY_PORT_TLS");

            // Kept exactly as read. Since publish wrote the stored, encrypted value, saving it
            // unchanged keeps the database holding the encrypted form.
            String clusterKey = clusterSection.get("CLUSTER-KEY");
            // Check that this host is listed in one of the NODE sections
            if (node != null && !node.equals("null") && !node.equals("")) {
                // Nodes is the NODE section count, and the loop stops at the first section whose
                // NAME equals the hostname. Example: Nodes=3 with the host in NODE-2 reads two
                // sections and sets the flag.
                for (int i = 1; i <= Integer.parseInt(node); i++) {
                    String nodeSectionName = "NODE-" + i;
                    Profile.Section nodeSection = ini.get(nodeSectionName);
                    String name = nodeSection.get("NAME");

                    if (name.equals(hostName)) {
                        hostnameVerification++;
                        break;
                    }
                }
            }

            // Every destructive step below runs only after this check, so a file that does not
            // list this host leaves the tables and trunk files untouched.
            if (hostnameVerification > 0) {

                // The trunk folder is created when it is missing, so the ISP step at the end has
                // somewhere to write.
                File directory = new File(ispFilePath);
                if (!directory.exists()) {
                    directory.mkdirs();
                    System.out.println("Directory created for ISP: " + ispFilePath);
                }

                // Only regular files are deleted; subdirectories in the trunk folder stay. Old
                // trunk files are removed so that only the ISP sections in this file survive.
                if (directory.isDirectory()) {
                    File[] files = directory.listFiles();
                    if (files != null) {
                        for (File sipFile : files) {
                            if (sipFile.isFile()) {
                                sipFile.delete();
                            }
                        }
                    }
                }
                // From here on, the three tables hold only what this file describes; rows created
                // through register or upload are gone.
                this.nodeClusterRepository.deleteAll();
                this.routeRepo.deleteAll();
                this.wanRepo.deleteAll();

                //Second Section go to NODE Section
                if (node != null && !node.equals("null") && !node.equals("")) {
                    // Each NODE section becomes a new row holding only the host-level fields.
                    // CSCF, CLUSTER and NMS values are layered onto these rows by the steps below.
                    for (int i = 1; i <= Integer.parseInt(node); i++) {
                        String nodeSectionName = "NODE-" + i;
                        Profile.Section nodeSection = ini.get(nodeSectionName);
                        String name = nodeSection.get("NAME");
                        String hostIp0 = nodeSection.get("HOSTIP0");
                        String gateway = nodeSection.get("GATEWAY");
                        String cidr = nodeSection.get("CIDR");
                        String hostIp1 = nodeSection.get("HOSTIP1");
                        String enableBilling = nodeSection.get("ENABLE-Billing");
                        String ipRecordingServer = nodeSection.get("IP-RECORDING-SERVER");
                        String nodeCscf = nodeSection.get("NODE-CSCF");

                        NodeCluster data = new NodeCluster();
                        data.setNodeName(name);
                        // An empty value, or the literal text "null", is treated as absent, and
                        // the entity field stays unset.
                        if (hostIp0 != null && !hostIp0.equals("") && !hostIp0.equals("null")) {
                            data.setHostIP0(hostIp0);
                        }
                        if (gateway != null && !gateway.equals("") && !gateway.equals("null")) {
                            data.setHostGateway(gateway);
                        }
                        // The CIDR is parsed as an integer whenever it is non-empty.
                        if (cidr != null && !cidr.isEmpty()) {
                            data.setHostSubnet(Integer.parseInt(cidr));
                        }
                        if (hostIp1 != null && !hostIp1.equals("")&& !hostIp1.equals("null")) {
                            data.setHostIP1(hostIp1);
                        }
                        // Only Y and N set the flag; any other value leaves it null.
                        if (enableBilling!= null && !enableBilling.equals("")) {
                            if(enableBilling.equals("Y")){ data.setEnableBilling(true); }
                            else if(enableBilling.equals("N")){data.setEnableBilling(false);}
                        }
                        if (ipRecordingServer != null && !ipRecordingServer.equals("")&& !ipRecordingServer.equals("null")) {
                            data.setIpRecordingServer(ipRecordingServer);
                        }
                        if (nodeCscf != null && !nodeCscf.equals("")) {
                            if(nodeCscf.equals("Y")){ data.setNodeCscf(true); }
                            else if(nodeCscf.equals("N")){data.setNodeCscf(false);}
                        }
                        // Each row is saved at once, so the CSCF and host lookups by name further
                        // down can find it.
                        this.nodeClusterRepository.save(data);
                    }
                    logger.info("Node section Retrieved Successfully");


                    // CSCF Section
                    if (cscf != null && !cscf.equals("null") && !cscf.equals("")) {
                        // CSCF sections update existing node rows and never create new ones. A
                        // section whose first listed node has no NODE row is skipped.
                        for (int i = 1; i <= Integer.parseInt(cscf); i++) {
                            String sectionName = "CSCF-" + i;
                            Profile.Section cscfSection = ini.get(sectionName);

                            String nodesValue = cscfSection.get("NODES");
                            String name = cscfSection.get("NAME");
                            String routerId= cscfSection.get("ROUTER-ID");
                            String groupCode= cscfSection.get("GROUP-CODE");
                            String enableServicingCSCF = cscfSection.get("ENABLE-SERVICING-CSCF");
                            String enableProxyCSCF = cscfSection.get("ENABLE-PROXY-CSCF");
                            String enableFeatureServer= cscfSection.get("ENABLE-FEATURE-SERVER");
                            String enableTrunkGateway= cscfSection.get("ENABLE-TRUNK-GATEWAY");
                            String enableTrunkGatewayProxy = cscfSection.get("ENABLE-TRUNK-GATEWAY-PROXY");
                            String enableMediaProxy = cscfSection.get("ENABLE-MEDIA-PROXY");

                            String ip = cscfSection.get("IP");
                            String ipServicingCSCF = cscfSection.get("IP-SERVICING-CSCF");
                            String ipProxyCSCF = cscfSection.get("IP-PROXY-CSCF");
                            String ipFeatureServer = cscfSection.get("IP-FEATURE-SERVER");
                            String ipTrunkGateway= cscfSection.get("IP-TRUNK-GATEWAY");
                            String ipTrunkGatewayProxy = cscfSection.get("IP-TRUNK-GATEWAY-PROXY");
                            String ipMediaProxy = cscfSection.get("IP-MEDIA-PROXY");
                            String ipMME= cscfSection.get("IP-MME");
                            String ipAdditional= cscfSection.get("IP-ADDITIONAL");
                            String mediaProxyPorts=  cscfSection.get("MEDIA-PROXY-PORTS");
                            String featureMediaPorts = cscfSection.get("FEATURE-MEDIA-PORTS");
                            String trunkMediaPorts= cscfSection.get("TRUNK-MEDIA-PORTS");

                            String cidr=  cscfSection.get("CIDR");
                            String gateway= cscfSection.get("GATEWAY");
                            String cscfGateway= cscfSection.get("CSCF-GATEWAY");
                            String stickyIP= cscfSection.get("STICKY-IP");

                            // split the media proxy ports
                            String[] mediaProxyPortsArray = mediaProxyPorts.split("-");
                            // Each range must contain a dash. Example: "16384-32768" gives "16384"
                            // and "32768", which are parsed to integers below.
                            String[] featureMediaPortsArray= featureMediaPorts.split("-");
                            String[] trunkMediaPortsArray = trunkMediaPorts.split("-");

                            // Assigning values to individual variables for media proxy ports
                            String mediaProxyPortsFrom = mediaProxyPortsArray[0].trim();
                            // Index 1 exists only when the value contained a dash, so each range
                            // value needs both a lower and an upper part.
                            String mediaProxyPortsTo = mediaProxyPortsArray[1].trim();

                            // Assigning values to individual variables for feature media ports
                            String featureMediaPortsFrom = featureMediaPortsArray[0].trim();
                            String featureMediaPortsTo = featureMediaPortsArray[1].trim();

                            // Assigning values to individual variables for trunk media ports
                            String trunkMediaPortsFrom = trunkMediaPortsArray[0].trim();
                            String trunkMediaPortsTo = trunkMediaPortsArray[1].trim();

                            String[] nodesArray = nodesValue.split(",");
                            // Fetch the corresponding NodeCluster for this CSCF
                            String cscfNode = nodesArray[0].trim();
                            // Only the first entry of NODES chooses the row. Example:
                            // "node-a,node-b" updates node-a, and the full string is still stored
                            // as its node list below.
                            Optional<NodeCluster> data = this.nodeClusterRepository.findByNodeName(cscfNode);

                            if (data.isPresent()) {
                                NodeCluster updateCscf = data.get();

                                if (mediaProxyPortsFrom != null && !mediaProxyPortsFrom.equals("null") && !mediaProxyPortsFrom.equals("")) {
                                    updateCscf.setMediaProxyPortsFrom(Integer.parseInt(mediaProxyPortsFrom));
                                }
                                if (mediaProxyPortsTo != null && !mediaProxyPortsTo.equals("null") && !mediaProxyPortsTo.equals("")) {
                                    updateCscf.setMediaProxyPortsTo(Integer.parseInt(mediaProxyPortsTo));
                                }
                                if (featureMediaPortsFrom != null && !featureMediaPortsFrom.equals("null") && !featureMediaPortsFrom.equals("")) {
                                    updateCscf.setFeatureMediaPortsFrom(Integer.parseInt(featureMediaPortsFrom));
                                }
                                if (featureMediaPortsTo != null && !featureMediaPortsTo.equals("null") && !featureMediaPortsTo.equals("")) {
                                    updateCscf.setFeatureMediaPortsTo(Integer.parseInt(featureMediaPortsTo));
                                }
                                if (trunkMediaPortsFrom != null && !trunkMediaPortsFrom.equals("null") && !trunkMediaPortsFrom.equals("")) {
                                    updateCscf.setTrunkMediaPortsFrom(Integer.parseInt(trunkMediaPortsFrom));
                                }
                                // This bound is checked only against null and the text "null", not
                                // against an empty value.
                                if (trunkMediaPortsTo != null && !trunkMediaPortsTo.equals("null") ) {
                                    updateCscf.setTrunkMediaPortsTo(Integer.parseInt(trunkMediaPortsTo));
                                }
                                if (name != null) {
                                    updateCscf.setCscfName(name);
                                }
                                if(routerId != null && !routerId.equals("null") && !routerId.equals("")){
                                    updateCscf.setRouterId(Integer.parseInt(routerId));
                                }
                                if (groupCode != null) {
                                    updateCscf.setGroupCode(groupCode);
                                }
                                // Order matters: the Y/N flag stored here is replaced by
                                // IP-SERVICING-CSCF whenever that key is non-empty, so the flag
                                // remains only when the IP key is missing or empty.
                                if (enableServicingCSCF != null) {
                                    updateCscf.setCscf(enableServicingCSCF);
                                }
                                if (enableFeatureServer != null) {
                                    updateCscf.setFeature(enableFeatureServer);
                                }
                                // Likewise, the media proxy flag is replaced by IP-MEDIA-PROXY
                                // further down whenever that key is present at all.
                                if (enableMediaProxy != null && !enableMediaProxy.equals("null") && !enableMediaProxy.equals("")) {
                                    updateCscf.setIpMediaProxy(enableMediaProxy);
                                }
                                if (ip != null && !ip.equals("null") && !ip.equals("")) {
                                    updateCscf.setControlIP(ip);
                                }
                                if (ipServicingCSCF != null && !ipServicingCSCF.equals("null") && !ipServicingCSCF.equals("")) {
                                    updateCscf.setCscf(ipServicingCSCF);
                                }
                                if (ipProxyCSCF != null && !ipProxyCSCF.equals("null") && !ipProxyCSCF.equals("")) {
                                    updateCscf.setIpProxyCscf(ipProxyCSCF);
                                }
                                // Replaces the ENABLE-FEATURE-SERVER value set above whenever the
                                // key exists, even when its value is empty.
                                if (ipFeatureServer != null) {
                                    updateCscf.setFeature(ipFeatureServer);
                                }
                                if (ipTrunkGateway != null && !ipTrunkGateway.equals("null") && !ipTrunkGateway.equals("")) {
                                    updateCscf.setIpTrunkGateway(ipTrunkGateway);
                                }
                                if (ipTrunkGatewayProxy != null && !ipTrunkGatewayProxy.equals("null") && !ipTrunkGatewayProxy.equals("")) {
                                    updateCscf.setIpTrunkGatewayProxy(ipTrunkGatewayProxy);
                                }
                                if (ipMediaProxy != null) {
                                    updateCscf.setIpMediaProxy(ipMediaProxy);
                                }
                                if (ipMME != null) {
                                    updateCscf.setMmeIP(ipMME);
                                }
                                if (ipAdditional != null && !ipAdditional.equals("null") && !ipAdditional.equals("")) {
                                    updateCscf.setIpAdditional(ipAdditional);
                                }
                                if (cidr != null && !cidr.equals("null") && !cidr.equals("")) {
                                    updateCscf.setCscfSubnet(Integer.parseInt(cidr));
                                }
                                if (gateway != null && !gateway.equals("null") && !gateway.equals("")) {
                                    updateCscf.setGateway(gateway);
                                }
                                if (cscfGateway != null && !cscfGateway.equals("null") && !cscfGateway.equals("")) {
                                    updateCscf.setCscfGateway(cscfGateway);
                                }
                                if (stickyIP != null && !stickyIP.equals("") && !stickyIP.equals("null")) {
                                    if(stickyIP.equals("Y")){
                                        updateCscf.setStickyIp(true);
                                    }
                                    else if(stickyIP.equals("N")){
                                        updateCscf.setStickyIp(false);
                                    }
                                }
                                // The whole comma list is kept, so the next publish writes the
                                // same NODES value for this CSCF.
                                if (nodesValue != null) {
                                    updateCscf.setNode(nodesValue);
                                }
                                // Marks the row as a CSCF, so the nodeCscf query in publish picks
                                // it up again on the next publish.
                                updateCscf.setNodeCscf(true);

                                this.nodeClusterRepository.save(updateCscf);
                            }
                        }
                        logger.info("CSCF Section Retrieved Successfully.");
                    }

                    // CLUSTER and NMS values for this host
                    Optional<NodeCluster> data=this.nodeClusterRepository.findByNodeName(hostName);
                    // CLUSTER-wide and NMS values are applied only to the row named like this
                    // host; the NMS section may be missing, in which case only CLUSTER values
                    // apply.
                    Profile.Section NMSSection= ini.get("NMS");

                    if(data.isPresent()) {
                        NodeCluster row=data.get();
                        // The domain starts as the hostname and is replaced by DOMAIN whenever
                        // that key exists, even with an empty value.
                        row.setDomain(hostName);
                        if (domain != null) {row.setDomain(domain);            }
                        if (pCapFileMode != null && !pCapFileMode.equals("null") && !pCapFileMode.equals("")) {
                            row.setRecordingMode(Integer.parseInt(pCapFileMode));
                        }
                        if (tls!= null && !tls.equals("")) {
                            if(tls.equals("Y")){row.setTls(true);}
                            else if(tls.equals("N")){row.setTls(false);}
                        }
                        if (sbcUsersPort != null && !sbcUsersPort.equals("null") && !sbcUsersPort.equals("") ) {
                            row.setSbcUsersPort(Integer.parseInt(sbcUsersPort));
                        }
                        if (sbcUsersPortTls != null && !sbcUsersPortTls.equals("null") && !sbcUsersPortTls.equals("") ) {
                            row.setSbcUsersPortTls(Integer.parseInt(sbcUsersPortTls));
                        }
                        if (featureUsersPort != null && !featureUsersPort.equals("null") && !featureUsersPort.equals("") ) {
                            row.setFeatureUsersPort(Integer.parseInt(featureUsersPort));
                        }
                        if (featureUsersPortTls != null && !featureUsersPortTls.equals("null") && !featureUsersPortTls.equals("") ) {
                            row.setFeatureUsersPortTls(Integer.parseInt(featureUsersPortTls));
                        }
                        if (trunkGatewayPort != null && !trunkGatewayPort.equals("null") && !trunkGatewayPort.equals("") ) {
                            row.setTrunkGatewayPort(Integer.parseInt(trunkGatewayPort));
                        }
                        if (trunkGatewayPortTls != null && !trunkGatewayPortTls.equals("null") && !trunkGatewayPortTls.equals("") ) {
                            row.setTrunkGatewayPortTls(Integer.parseInt(trunkGatewayPortTls));
                        }
                        if (trunkProxyPort != null && !trunkProxyPort.equals("null") && !trunkProxyPort.equals("") ) {
                            row.setTrunkProxyPort(Integer.parseInt(trunkProxyPort));
                        }
                        if (trunkProxyPortTls != null && !trunkProxyPortTls.equals("null") && !trunkProxyPortTls.equals("") ) {
                            row.setTrunkProxyPortTls(Integer.parseInt(trunkProxyPortTls));
                        }
                        if (clusterKey != null) {row.setClusterKey( clusterKey);}
                        if(NMSSection!=null) {

                            String url = NMSSection.get("SNMP-EVENT-SEND-URL");

                            String snmpEventSendIp = null;
                            String snmpEventSendPort = null;
                            if (url.startsWith("http://")) {
                                String[] parts = url.split(":");
                                if (parts.length >= 3) {
                                    snmpEventSendIp = parts[1].substring(2);
                                    snmpEventSendPort = parts[2].split("/")[0];
                                }
                            }

                            String scadaServers = NMSSection.get("SCADA-SERVERS");
                            String snmpTrapReceiveIp = NMSSection.get("SNMP-TRAP-RECEIVE-IP");
                            String snmpTrapReceivePort = NMSSection.get("SNMP-TRAP-RECEIVE-PORT");
                            String snmpTrapSendIp = NMSSection.get("SNMP-TRAP-SEND-IP");
                            String snmpTrapSendPort = NMSSection.get("SNMP-TRAP-SEND-PORT");
                            String discoveryDuration = NMSSection.get("DISCOVERY-DURATION");
                            String discoveryTimeout = NMSSection.get("DISCOVERY-TIMEOUT");
                            String icmpCheckThreads = NMSSection.get("ICMP-CHECK-THREADS");
                            String ipCountEachThread = NMSSection.get("IP-COUNT-EACH-THREAD");
                            String scAdaPort = NMSSection.get("SCADA-PORT");
                            String enableRedisPubSub = NMSSection.get("ENABLE-REDIS-PUB-SUB");
                            String enableNms = NMSSection.get("ENABLE-NMS");
                            String centralNmsRedisIp = NMSSection.get("CENTRAL-NMS-REDIS-IP");
                            String centralNmsRedisPort = NMSSection.get("CENTRAL-NMS-REDIS-PORT");
                            String serverRluCode = NMSSection.get("SERVER-RLU-CODE");

                            if (scadaServers != null && !scadaServers.equals("null") && !scadaServers.equals("")) {
                                row.setScadaServers(scadaServers);
                            }
                            if (snmpEventSendIp != null && !snmpEventSendIp.equals("null") && !snmpEventSendIp.equals("")) {
                                row.setSnmpEventSendIp(snmpEventSendIp);
                            }
                            if (snmpEventSendPort != null && !snmpEventSendPort.equals("null") && !snmpEventSendPort.equals("")) {
                                row.setSnmpEventSendPort(Integer.parseInt(snmpEventSendPort));
                            }
                            if (snmpTrapReceiveIp != null && !snmpTrapReceiveIp.equals("null") && !snmpTrapReceiveIp.equals("")) {
                                row.setSnmpTrapReceiveIp(snmpTrapReceiveIp);
                            }
                            if (snmpTrapReceivePort != null && !snmpTrapReceivePort.equals("null") && !snmpTrapReceivePort.equals("")) {
                                row.setSnmpTrapReceivePort(Integer.parseInt(snmpTrapReceivePort));
                            }
                            // The trap send IP is stored whenever the key exists, even when its
                            // value is empty; the RLU code below follows the same rule.
                            if (snmpTrapSendIp != null) {
                                row.setSnmpTrapSendIp(snmpTrapSendIp);
                            }
                            if (snmpTrapSendPort != null && !snmpTrapSendPort.equals("null") && !snmpTrapSendPort.equals("")) {
                                row.setSnmpTrapSendPort(Integer.parseInt(snmpTrapSendPort));
                            }
                            if (discoveryDuration != null && !discoveryDuration.equals("null") && !discoveryDuration.equals("")) {
                                row.setDiscoveryDuration(Integer.parseInt(discoveryDuration));
                            }
                            if (discoveryTimeout != null && !discoveryTimeout.equals("null") && !discoveryTimeout.equals("")) {
                                row.setDiscoveryTimeout(Integer.parseInt(discoveryTimeout));
                            }
                            if (icmpCheckThreads != null && !icmpCheckThreads.equals("null") && !icmpCheckThreads.equals("")) {
                                row.setIcmpCheckThreads(Integer.parseInt(icmpCheckThreads));
                            }
                            if (ipCountEachThread != null && !ipCountEachThread.equals("null") && !ipCountEachThread.equals("")) {
                                row.setIpCountEachThread(Integer.parseInt(ipCountEachThread));
                            }
                            if (scAdaPort != null && !scAdaPort.equals("null") && !scAdaPort.equals("")) {
                                row.setScAdaPort(Integer.parseInt(scAdaPort));
                            }
                            // Y and N set the flag; an empty or other value leaves it as it was.
                            if (enableRedisPubSub != null) {
                                if(enableRedisPubSub.equals("Y")){row.setEnableRedisPubSub(true);}
                                else if (enableRedisPubSub.equals("N")){row.setEnableRedisPubSub(false);}
                            }
                            if (enableNms != null) {
                                if(enableNms.equals("Y")){row.setEnableNms(true);}
                                else if (enableNms.equals("N")){row.setEnableNms(false);}
                            }
                            if (centralNmsRedisIp != null&& !centralNmsRedisIp.equals("null") && !centralNmsRedisIp.equals("")) {row.setCentralNmsRedisIp(centralNmsRedisIp);}
                            if (centralNmsRedisPort != null && !centralNmsRedisPort.equals("null") && !centralNmsRedisPort.equals("") ) {
                                row.setCentralNmsRedisPort(Integer.parseInt(centralNmsRedisPort));
                            }
                            if (serverRluCode != null) {row.setServerRluCode(serverRluCode);}
                        }
                        // A single save persists the CLUSTER and NMS values. If no row matches
                        // this host, nothing is saved for them.
                        this.nodeClusterRepository.save(row);
                    }
                    logger.info("NMS-MOBILITY section retrieved successfully");

                    // Third Section: ROUTES
                    if (route != null && !route.equals("null") && !route.equals("")) {
                        // Each ROUTE section becomes a new row. IP, gateway, interface and node
                        // list are stored exactly as read, including null for absent keys.
                        for (int i = 1; i <= Integer.parseInt(route); i++) {
                            String routeSectionName = "ROUTE-" + i;
                            Profile.Section routeSection = ini.get(routeSectionName);

                            String ip = routeSection.get("IP");
                            String gw = routeSection.get("GW");
                            String cidr = routeSection.get("CIDR");
                            String interfaces = routeSection.get("INTERFACE");
                            String routeNodes = routeSection.get("NODES");
                            Routes row=new Routes();
                            row.setIp(ip);
                            row.setGateway(gw);
                            row.setInterfaces(interfaces);
                            if (cidr != null && !cidr.equals("null") && !cidr.equals("")) {
                                row.setCidr( Integer.parseInt(cidr) );
                            }
                            row.setNodes(routeNodes);
                            this.routeRepo.save(row);
                        }
                        logger.info("Route Section Retrieved Successfully");
                    }
                    // Fourth Section: WANS
                    if (wan != null && !wan.equals("null") && !wan.equals("")) {
                        // Each WAN section becomes a new row with its values copied as read.
                        for (int i = 1; i <= Integer.parseInt(wan); i++) {
                            String wanSectionName = "WAN-" + i;
                            Profile.Section wanSection = ini.get(wanSectionName);
                            String name = wanSection.get("NAME");
                            String ipLocal = wanSection.get("IP-LOCAL");
                            String ipPublic = wanSection.get("IP-PUBLIC");
                            String ipRemote = wanSection.get("IP-REMOTE");
                            String wanType = wanSection.get("WAN-TYPE");
                            WAns row=new WAns();
                            row.setName(name);
                            row.setIpLocal(ipLocal);
                            row.setIpPublic(ipPublic);
                            row.setIpRemote(ipRemote);
                            row.setWanType(wanType);
                            this.wanRepo.save(row);
                        }
                        logger.info("WANS Section Retrieved Successfully");

                    }
                    //Fifth section
                    if (isp != null && !isp.equals("null") && !isp.equals("")) {

                        // Each ISP section becomes one JSON trunk file in the active folder, the
                        // same files publish reads back into ISP sections.
                        for (int i = 1; i <= Integer.parseInt(isp); i++) {
                            String nodeSectionName = "ISP-" + i;
                            Profile.Section ispSection = ini.get(nodeSectionName);

                            // These fixed keys are marked not deletable and are placed first in
                            // the written file.
                            List<String> isDelete = Arrays.asList("NAME", "TRUNK-NAME", "INTERFACE", "LOCAL-IP", "LOCAL-PORT", "PROXY-IP", "CIDR", "GATEWAY", "CODECS", "NODES");
                            LinkedHashMap<String, String> sectionEntries = new LinkedHashMap<>();
                            String nameTag = null;
                            for (Map.Entry<String, String> entry : ispSection.entrySet()) {
                                String key = entry.getKey();
                                String value = entry.getValue();
                                sectionEntries.put(key, value);
                                // Check if the key is "NAME"
                                if (key.equals("NAME")) {
                                    // The first pass only locates NAME, which becomes the file
                                    // name.
                                    nameTag = value;
                                }
                            }
                            List<SIPTrunkModel> trueSipTrunkModels = new ArrayList<>();
                            List<SIPTrunkModel> falseSipTrunkModels = new ArrayList<>();

                            for (Map.Entry<String, String> entry : ispSection.entrySet()) {
                                String key = entry.getKey();
                                String value = entry.getValue();

                                SIPTrunkModel model = new SIPTrunkModel();
                                model.setName(key);
                                model.setValue(value);
                                // isDelete is false for keys in the fixed list and true for every
                                // other key.
                                model.setIsDelete(!isDelete.contains(key));

                                // Separate SipTrunkModels based on the isDelete property
                                if (model.getIsDelete()) {
                                    // Despite the list names, fixed keys go into
                                    // trueSipTrunkModels and all other keys into
                                    // falseSipTrunkModels. After the merge, fixed keys come first
                                    // and each group keeps section order. Example: NAME, CODEC-X,
                                    // LOCAL-IP becomes NAME, LOCAL-IP, CODEC-X.
                                    falseSipTrunkModels.add(model);
                                } else {
                                    trueSipTrunkModels.add(model);
                                }
                            }

                            // Combine the lists: first the fixed keys (isDelete false), then the deletable ones
                            trueSipTrunkModels.addAll(falseSipTrunkModels);
                            // The merged list is serialized as one JSON array of name, value and
                            // isDelete objects.
                            ObjectMapper objectMapper = new ObjectMapper();
                            // The file is named after the NAME value plus ".json". With no NAME
                            // key the name becomes "null.json", and two sections with the same
                            // NAME write the same file, the later one replacing the earlier.
                            String fileName = nameTag + ".json";
                            String sipFileName= ispFilePath + fileName;
                            // FileWriter replaces any file of the same name; the folder was
                            // emptied above, so only files from this import remain.
                            FileWriter fileWriter = new FileWriter(sipFileName);
                            String dataReceived = objectMapper.writeValueAsString(trueSipTrunkModels);
                            fileWriter.write(dataReceived);
                            fileWriter.close();
                        }
                        logger.info("ISP Section Retrieved Successfully");
                    }

                    // Success is reported through the message and detail only; no status is set.
                    returnValue.setMessage("data Stored Successfully");
                    returnValue.setMessageDetail("ALL table and files update according to configuration!");
                    logger.info(returnValue.getMessageDetail());
                }
                else {
                    returnValue.setMessageDetail("file present with empty data, Create new records again");
                    logger.info(returnValue.getMessageDetail());
                    return returnValue;
                }
            } else {
                // Reached when no NODE section names this host. Nothing has been deleted or
                // written at this point apart from the one-time backup copy.
                returnValue.setMessageDetail("Not appropriate data exist inside coral file");
                logger.info(returnValue.getMessageDetail() + ",check masterNode,ISP,Node,Route,Wan,numbers in cluster Section in file");
                return returnValue;
            }
        } catch (IOException e) {
            e.printStackTrace();
            logger.error(e.getMessage());

        }
        return returnValue;
    }
    /**
     * Returns the first line of the hostname file, or an empty string when the file is missing or
     * cannot be read. An empty file yields null, since readLine returns null.
     */
    public String hostname(){
        String hostName="";
        try {
            String hostNamePath = "/etc/hostname";
            File file = new File(hostNamePath);
            if (file.exists()) {
                try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                    // Only the first line counts, unlike getHostName, which joins every line.
                    hostName = reader.readLine();
                } catch (IOException e) {
                    System.err.println("Error while reading hostname file: " + e.getMessage());
                }
            } else {
                System.err.println("Hostname file does not exist");
            }

        }catch(SecurityException e){
            System.err.println("Permission denied to access hostname file: " + e.getMessage());
        }
        return hostName;
    }



}
