/*
 * Assembles, once per bean, the list of origins allowed for cross-origin requests.
 * getAllowedOrigins builds it on the first call from the CLUSTER section of the INI file
 * /etc/default/coral and from three repository tables: node configurations, control servers and
 * location rows. The finished list is cached in allowedOrigins, so later edits to the file or
 * tables go unseen until a new instance is created.
 */
package com.welrozo.helper;

import com.welrozo.db.telephony.pbx.entity.ControlRluServer;
import com.welrozo.db.telephony.pbx.entity.NodeConfiguration;
import com.welrozo.db.telephony.pbx.repository.ControlRluServerRepository;
import com.welrozo.db.telephony.pbx.repository.NodeConfigurationRepository;
import com.welrozo.db.users.main.entity.RluLocation;
import com.welrozo.db.users.main.repository.RluLocationRepository;
import com.welrozo.service.user.service.UserService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.ini4j.Ini;
import org.ini4j.Profile;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class CorsConfig {
    private static final Logger logger = LogManager.getLogger(CustomCorsFilter.class);

    @Autowired
    NodeConfigurationRepository nodeConfigurationRepository;
    @Autowired
    ControlRluServerRepository controlRluServerRepository;
    @Autowired
    RluLocationRepository rluLocationRepository;
    @Autowired
    UserService userService;
    private final static String coralFilePath = "/etc/default/coral";
    /**
     * Remains null until the first getAllowedOrigins call; that null check is what makes the build
     * run only once.
     */
    private List<String> allowedOrigins;

    /**
     * Localhost and click-to-call origins are added first, and only when ENABLE-LOCALHOST is
     * exactly "true", compared case-sensitively.
     */
    public List<String> getAllowedOrigins() {
        if(allowedOrigins == null) {
            allowedOrigins = new ArrayList<>();
            if(getEnableLocalhost().equals("true")) {
                allowedOrigins.add("http://localhost:3000");
                allowedOrigins.add("http://127.0.0.1:3000");
                // Reads Constants.CLICK_TO_CALL_IP at build time, so a value assigned after the
                // first call is never included.
                allowedOrigins.add("http://" + Constants.CLICK_TO_CALL_IP);
                allowedOrigins.add("https://" + Constants.CLICK_TO_CALL_IP);
            }
            buildAllowedOriginsList();
        }
        logger.info("List of Domains:{}", allowedOrigins);
        return allowedOrigins;
    }

    /**
     * The domain is split on literal dots. For "app.example.com" (three parts) it adds http and
     * https app.example.com, then subdomains of "example.com". For "example.com" (two parts) the
     * whole domain becomes the base and is not added itself. Any other count adds no domain-based
     * origins. Node and virtual IPs are always appended afterwards, with the http scheme only.
     */
    private void buildAllowedOriginsList() {
        String domain = getDomain();
        if (StringUtils.hasText(domain)) {
            String[] domainParts = domain.split("\\.");
            if (domainParts.length == 3) {
                allowedOrigins.add("http://" + domain);
                allowedOrigins.add("https://" + domain);
                addSubdomainsToAllowedOrigins(domainParts[1] + "." + domainParts[2]);
            } else if (domainParts.length == 2) {
                addSubdomainsToAllowedOrigins(domainParts[0] + "." + domainParts[1]);
            }
        }
        allowedOrigins.addAll(getNodeIP().stream()
                .map(ip -> "http://" + ip)
                .collect(Collectors.toList()));
        allowedOrigins.addAll(getVirtualIp().stream()
                .map(ip -> "http://" + ip)
                .collect(Collectors.toList()));
    }

    private void addSubdomainsToAllowedOrigins(String baseDomain) {
        getNodeName().forEach(nodeName -> {
            allowedOrigins.add("http://" + nodeName + "." + baseDomain);
            allowedOrigins.add("https://" + nodeName + "." + baseDomain);
        });
        getRluCode().forEach(rluCode -> {
            allowedOrigins.add("http://" + rluCode + "." + baseDomain);
            allowedOrigins.add("https://" + rluCode + "." + baseDomain);
        });
        getAdditionalDomain().forEach(rluLocation -> {
            allowedOrigins.add("http://" + rluLocation );
            allowedOrigins.add("https://" + rluLocation);
        });
    }
    /**
     * DOMAIN wins; WSS-DOMAIN is used only when DOMAIN is blank or missing, and either is trimmed.
     * A missing file or section, or any read error, which is only logged, returns "", and the
     * caller then skips the domain-based origins.
     */
    private String getDomain() {
        String domain = "";
        try {
            File file = new File(coralFilePath);
            if (file.exists()) {
                Ini ini = new Ini(file);
                if (ini.containsKey("CLUSTER")) {
                    Profile.Section clusterSection = ini.get("CLUSTER");
                    String domainValue = clusterSection.get("DOMAIN");
                    if (StringUtils.hasText(domainValue)) {
                        domain = domainValue.trim();
                    } else {
                        String wssDomainValue = clusterSection.get("WSS-DOMAIN");
                        if (StringUtils.hasText(wssDomainValue)) {
                            domain = wssDomainValue.trim();
                            logger.info("DOMAIN value is empty or missing. Falling back to WSS-DOMAIN: {}", domain);
                        }
                    }
                }
            }
        } catch (Exception e) {
            logger.error("Error reading domain from config file: ", e);
        }
        return domain;
    }


    /**
     * Parses the same file separately from getDomain; the "false" default survives a missing file,
     * section or key and any exception.
     */
    private String getEnableLocalhost() {
        String enableLocalhost = "false";
        try {
            File file = new File(coralFilePath);
            if (file.exists()) {
                Ini ini = new Ini(file);
                if (ini.containsKey("CLUSTER")) {
                    Profile.Section clusterSection = ini.get("CLUSTER");
                    if (clusterSection.containsKey("ENABLE-LOCALHOST")) {
                        enableLocalhost = clusterSection.get("ENABLE-LOCALHOST");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enableLocalhost;
    }

    /**
     * Unlike getRluCode, values here are not filtered for blank text, and every control server row
     * yields one entry.
     */
    private List<String> getVirtualIp() {
        List<String> virtualIp = new ArrayList<>();
        List<ControlRluServer> listVirtualIP = controlRluServerRepository.findAll();
        for (ControlRluServer controlRluServer : listVirtualIP) {
            virtualIp.add(controlRluServer.getVirtualIp());
        }
        return virtualIp;
    }

    private List<String> getNodeIP() {
        List<String> nodeIP = new ArrayList<>();
        List<NodeConfiguration> nodeIPList = nodeConfigurationRepository.findAll();
        for (NodeConfiguration nodeConfiguration : nodeIPList) {
            nodeIP.add(nodeConfiguration.getNodeIp());
        }
        return nodeIP;
    }

    /**
     * Queries the same table as getVirtualIp again, keeping only codes with non-blank text.
     */
    private List<String> getRluCode() {
        List<String> rluCode = new ArrayList<>();
        List<ControlRluServer> listRluCode = controlRluServerRepository.findAll();
        for (ControlRluServer controlRluServer : listRluCode) {
            if (controlRluServer.getRluCode() != null && StringUtils.hasText(controlRluServer.getRluCode())) {
                rluCode.add(controlRluServer.getRluCode());
            }
        }
        return rluCode;
    }


    private List<String> getNodeName() {
        List<String> nodeName = new ArrayList<>();
        List<NodeConfiguration> nodeNameList = nodeConfigurationRepository.findAll();
        for (NodeConfiguration nodeConfiguration : nodeNameList) {
            if (nodeConfiguration.getNodeName() != null && StringUtils.hasText(nodeConfiguration.getNodeName())) {
                nodeName.add(nodeConfiguration.getNodeName());
            }
        }
        return nodeName;
    }

    /**
     * Non-blank domain names from location rows are used whole, with no base domain attached.
     */
    private List<String> getAdditionalDomain() {
        List<String> rluLocationDomain = new ArrayList<>();
        List<RluLocation>list = rluLocationRepository.findAll();
        for (RluLocation row: list) {
            if (row.getDomainName() != null && StringUtils.hasText(row.getDomainName())){
                rluLocationDomain.add(row.getDomainName());
            }
        }
        return rluLocationDomain;
    }
}
