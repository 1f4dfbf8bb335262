/*
 * Turns stored node configuration rows and telephony deployment data into response models for node
 * and virtual-IP listings. customList prefers the deployment repository's node and RLU lists. When
 * the deployment has no nodes, it falls back to nodeIp() for the nodes and
 * controlRluServerService.virtualIp() for the virtual IPs. At startup getNodeIp fills the shared
 * static Constants.NODE_IP_LIST with both loopback addresses and every configured node IP.
 * getAllDestinationServer labels each configured node Source or Destination by comparing its
 * server code with the one reported by the restore service.
 */
package com.welrozo.service.pbx.nodeConfiguration.service;

import com.welrozo.db.telemetry.main.repository.TelephonyDeploymentRepository;
import com.welrozo.db.telephony.pbx.entity.NodeConfiguration;
import com.welrozo.db.telephony.pbx.repository.NodeConfigurationRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.interface_model.IRLU;
import com.welrozo.model.interface_model.IServerNode;
import com.welrozo.service.pbx.controlRluServer.model.ControlRluServerModel;
import com.welrozo.service.pbx.controlRluServer.service.ControlRluServerService;
import com.welrozo.service.pbx.nodeConfiguration.model.NodeConfigurationModel;
import com.welrozo.service.pbx.nodeConfiguration.model.NodeVirtualIp;
import com.welrozo.service.pbx.nodeConfiguration.model.ServerIpListModel;
import com.welrozo.service.syncData.service.PostgresRestoreService;
import com.welrozo.service.telemetry.main.telephonyDeployment.service.TelephonyDeploymentService;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class NodeConfigurationService {

    private static final Logger logger = LogManager.getLogger(NodeConfigurationService.class);

    @Autowired
    NodeConfigurationRepository nodeConfigurationRepository;

    @Autowired
    ControlRluServerService controlRluServerService;

    @Autowired
    TelephonyDeploymentService telephonyDeploymentService;

    @Autowired
    TelephonyDeploymentRepository telephonyDeploymentRepository;

    @Autowired
    PostgresRestoreService restoreService;

    /**
     * Maps every stored node to its IP and name. With zero rows the result holds a single empty
     * model rather than being empty.
     */
    public List<NodeConfigurationModel> nodeIp() {
        List<NodeConfiguration> list = nodeConfigurationRepository.findAll();
        List<NodeConfigurationModel> addValue = new ArrayList<>();
        // The size check alone decides this branch, so any configured node is reported.
        if (!list.isEmpty()) {
            list.forEach((element) -> {
                NodeConfigurationModel nodeConfiguration = NodeConfigurationModel
                        .builder()
                        .nodeIp(element.getNodeIp())
                        .nodeName(element.getNodeName())
                        .build();
                addValue.add(nodeConfiguration);
            });
            logger.info("Data Found");
        } else {
            addValue.add(new NodeConfigurationModel());
            logger.info("Data Not Found");
        }
        return addValue;
    }

    /**
     * Always returns a one-element data list holding a single NodeVirtualIp, and always with
     * status OK. Only the size of the deployment node list picks the source. With zero deployment
     * nodes and three RLUs, the RLUs are dropped and both lists come from the fallback services
     * instead.
     */
    public RequestResponse customList() {
        RequestResponse returnValue = new RequestResponse();
        // Get the data from the telephony service
        List<IRLU> rlus = telephonyDeploymentRepository.getRLU();
        List<IServerNode> nodes = telephonyDeploymentRepository.getNodeList();

        // The fallback can still produce a list with one empty node model, because nodeIp() adds a
        // blank entry when its own table is empty.
        if (nodes.isEmpty()) {
            List<NodeVirtualIp> nvIp = new ArrayList<>();
            List<NodeConfigurationModel> nodeData = this.nodeIp();
            List<ControlRluServerModel> virtualData = controlRluServerService.virtualIp();

            NodeVirtualIp nodeVirtualIp = NodeVirtualIp.builder()
                    .nodeConfiguration(nodeData)
                    .controlRluServer(virtualData)
                    .build();

            nvIp.add(nodeVirtualIp);
            returnValue.setData(nvIp);
        } else {
            List<NodeVirtualIp> nvIp = new ArrayList<>();
            NodeVirtualIp dataToReturn = new NodeVirtualIp();
            // Both lists are assigned before the loops because the loops append to them through
            // their getters.
            dataToReturn.setControlRluServer(new ArrayList<ControlRluServerModel>());
            dataToReturn.setNodeConfiguration(new ArrayList<NodeConfigurationModel>());
            for (IRLU rlu : rlus) {
                // Each RLU becomes a model pairing its virtual IP with its RLU code, and each
                // deployment node becomes one pairing its IP address with its node name.
                dataToReturn.getControlRluServer().add(new ControlRluServerModel(rlu.getVirtualIP(), rlu.getRLUCode()));
            }
            for (IServerNode node : nodes) {
                dataToReturn.getNodeConfiguration()
                        .add(new NodeConfigurationModel(node.getIPAddress(), node.getNodeName()));
            }

            nvIp.add(dataToReturn);
            returnValue.setData(nvIp);
        }

        // OK is set on both branches, even when every source returned no rows.
        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("Found");
        returnValue.setMessageDetail("Non paginated Data");
        return returnValue;
    }

    /**
     * Runs once after dependency injection. Each key in the shared static map maps to itself, and
     * the log line calls the map a valid list. The IPv4 and IPv6 loopback addresses go in first,
     * so they are present even when no node rows exist. This method only adds entries, so a node
     * IP that appears twice simply overwrites its own key.
     */
    @PostConstruct
    public void getNodeIp() {

        Constants.NODE_IP_LIST.put("127.0.0.1", "127.0.0.1");
        Constants.NODE_IP_LIST.put("0:0:0:0:0:0:0:1", "0:0:0:0:0:0:0:1");
        nodeConfigurationRepository.findAll().forEach((element) -> {
            logger.info("Adding node ip to valid list : {}", element.getNodeIp());
            Constants.NODE_IP_LIST.put(element.getNodeIp(), element.getNodeIp());
        });

    }

    /**
     * Both labels report the row's virtual IP, not its node IP, together with the node name. An
     * empty table still returns OK, but with no data set. Any exception thrown during the lookup
     * or the loop turns the whole result into ERROR, discarding rows already built, and only the
     * exception message is logged.
     */
    public RequestResponse getAllDestinationServer() {
        RequestResponse returnValue = new RequestResponse();

        List<ServerIpListModel> list = new ArrayList<>();
        try {

            List<NodeConfiguration> ipList = nodeConfigurationRepository.findAll();

            if (ipList != null && !ipList.isEmpty()) {

                for (NodeConfiguration data : ipList) {
                    ServerIpListModel row = new ServerIpListModel();
                    // The row's server code is the receiver of equals, so the comparison depends
                    // on it being present on every row.
                    if (!data.getServerCode().equals(restoreService.getServerCode())) {
                        row.setNodeIp(data.getVirtualIp());
                        row.setNodeName(data.getNodeName());
                        row.setServerType("Destination");
                        list.add(row);
                    } else {
                        row.setNodeIp(data.getVirtualIp());
                        row.setNodeName(data.getNodeName());
                        row.setServerType("Source");
                        list.add(row);
                    }
                }
                returnValue.setStatus(Constants.Error.OK);
                returnValue.setMessage("List of Servers");
                returnValue.setMessageDetail("Non paginated Data");
                returnValue.setData(list);

            } else {
                returnValue.setStatus(Constants.Error.OK);
                returnValue.setMessage("Data not present");
                returnValue.setMessageDetail("Empty list return");
            }
        } catch (Exception e) {
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Error while getting data");
            returnValue.setMessageDetail("Unable to find data");
            logger.error("Error on getting server list:{}", e.getMessage());
        }

        return returnValue;
    }

}
