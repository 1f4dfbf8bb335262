/*
 * Resolves each stored domain to an IPv4 address by running the system ping command once per row
 * and taking the first dotted four-part number from its output. Each resolved address is compared
 * with the row's local and main server addresses to label which server the domain currently points
 * at. Rows that are blank, start with a dash, time out, exit non-zero or print no address are
 * logged and left out of the result. The response is ERROR when no row resolved, and OK with the
 * list of resolved rows otherwise.
 */
package com.welrozo.service.user.rluLocation.service;

import com.welrozo.db.users.main.entity.RluLocation;
import com.welrozo.db.users.main.repository.RluLocationRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.user.rluLocation.model.RluLocationModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class RluLocationService {
    private static final Logger logger = LogManager.getLogger(RluLocationService.class);


    @Autowired
    RluLocationRepository rluLocationRepository;

    public RequestResponse getIP() {
        List<RluLocationModel> addValue = new ArrayList<>();
        RequestResponse returnValue = new RequestResponse();

        List<RluLocation> list = rluLocationRepository.findAll();

        for (RluLocation row : list) {
            RluLocationModel data = new RluLocationModel();
            logger.info("Command to execute domain: {}", row.getDomainName());
            // Trimming first means a whitespace-only name fails hasText; the leading-dash check
            // keeps a name from being read by ping as an option.
            String domainName = row.getDomainName() == null ? null : row.getDomainName().trim();
            if (!StringUtils.hasText(domainName) || domainName.startsWith("-")) {
                logger.warn("Invalid domain name: {}", row.getDomainName());
                continue;
            }
            List<String> command;
            // os.name chooses the count flag: Windows ping takes -n and Linux or macOS ping takes
            // -c, and both limit ping to a single echo request.
            String os = System.getProperty("os.name").toLowerCase();
            if (os.contains("win")) {
                //For Windows
                command = Arrays.asList("ping", "-n", "1", domainName);
            } else {
                //For Linux/macOS
                command = Arrays.asList("ping", "-c", "1", domainName);
            }

            logger.info("Executing command: {}", String.join(" ", command));

            try {
                // The command is a list of arguments rather than a shell string, so the domain
                // reaches ping as exactly one argument.
                Process process = new ProcessBuilder(command).start();
                // Waits at most three seconds; output is read only after the process has ended, so
                // exitValue below is never called on a running process.
                boolean finished = process.waitFor(3, TimeUnit.SECONDS);
                if (!finished) {
                    process.destroy();
                    logger.warn("Ping command timed out for domain: {}", row.getDomainName());
                    continue;
                }

                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String ipAddress = null;
                String line;
                // Matches four dot-separated groups of one to three digits; the first match
                // anywhere in the output ends the read loop, and the value range of each group is
                // not checked.
                Pattern pattern = Pattern.compile("\\b(?:\\d{1,3}\\.){3}\\d{1,3}\\b");

                while ((line = reader.readLine()) != null) {
                    logger.info("Ping Output: {}", line);
                    Matcher matcher = pattern.matcher(line);
                    if (matcher.find()) {
                        ipAddress = matcher.group();
                        break;
                    }
                }
                reader.close();

                int exitCode = process.exitValue();
                if (exitCode != 0) {
                    logger.error("Ping command failed for domain: {} with exit code {}", row.getDomainName(), exitCode);
                } else if (ipAddress != null) {
                    data.setId(row.getId());
                    data.setDomainName(row.getDomainName());
                    data.setIp(ipAddress);

                    // Local is tested before Main, so if both stored addresses equal the resolved
                    // one the row is labelled Local; a blank stored address never matches.
                    if (StringUtils.hasText(row.getLocalServerIp()) && ipAddress.equals(row.getLocalServerIp())) {
                        data.setServer("Local");
                    } else if (StringUtils.hasText(row.getMainServerIp()) && ipAddress.equals(row.getMainServerIp())) {
                        data.setServer("Main");
                    } else {
                        data.setServer("Unknown");
                    }

                    addValue.add(data);
                } else {
                    logger.warn("Failed to retrieve IP for {}", row.getDomainName());
                }
            } catch (IOException | InterruptedException e) {
                logger.error("Error executing ping command for domain: {}", row.getDomainName(), e);
            }
        }

        // The controller maps ERROR to HTTP 400, so an empty table or a run where every ping
        // failed yields a 400 response.
        if (addValue.isEmpty()) {
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("No IP addresses retrieved.");
        } else {
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("IP addresses retrieved successfully.");
            returnValue.setData(addValue);
        }
        return returnValue;
    }
}
