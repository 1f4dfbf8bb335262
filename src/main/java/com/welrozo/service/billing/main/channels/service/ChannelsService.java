/*
 * Looks up the authorization key of the first user whose IP field is "all-ip" and calls a local
 * channel endpoint, passing that key as an Opaque Authorization header. The JSON array in the
 * reply becomes a list of ChannelDataModel inside a RequestResponse. Each failure comes back as a
 * RequestResponse with ERROR status and a message instead of a thrown exception: a missing user, a
 * reply other than 200, a transport problem or a body that cannot be parsed.
 */
package com.welrozo.service.billing.main.channels.service;

import com.welrozo.db.users.main.entity.User;
import com.welrozo.db.users.main.repository.UserRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.billing.main.channels.model.ChannelDataModel;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;

@Service
public class ChannelsService {

    private static final Logger logger = LogManager.getLogger(ChannelsService.class);

    @Autowired
    private RestTemplate restTemplate;

    @Autowired
    private ObjectMapper objectMapper;

    @Autowired
    UserRepository userRepository;

    public RequestResponse getChannelsData() {
        RequestResponse returnValue = new RequestResponse();


        String opaqueKey = null;

        // Loads every user and scans them in the repository's iteration order, so when several
        // users match, the first one returned wins.
        List<User> users = (List<User>) userRepository.findAll();

        // The key of the user bound to "all-ip" authorizes the channel API call
        for (User row : users) {
            // The match ignores case, so "ALL-IP" also qualifies, and users with a null IP are
            // skipped instead of causing an exception.
            if (row.getIpAddress() != null && row.getIpAddress().equalsIgnoreCase("all-ip")) {
                opaqueKey = "Opaque "+ row.getKeyValue();
                break;
            }
        }

        // Without a key the remote call is never made.
        if (opaqueKey == null) {
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("No matching user found with 'all-ip'.");
            return returnValue;
        }

        try {
            String url = "http://127.0.0.1:8991/api/v2/channel";

            HttpHeaders headers = new HttpHeaders();
            headers.set("Authorization", opaqueKey);

            HttpEntity<String> entity = new HttpEntity<>(headers);
            ResponseEntity<String> responseEntity = restTemplate.exchange(url, HttpMethod.GET, entity, String.class);

            // Only exactly 200 is parsed; any other status that reaches this point without an
            // exception, such as 204, is reported as an error with that status in the message.
            if (responseEntity.getStatusCode() == HttpStatus.OK) {
                String responseBody = responseEntity.getBody();
                // A body that is not a JSON array of channel objects makes readValue throw, and
                // the last catch below handles that failure.
                List<ChannelDataModel> channelDataList = objectMapper.readValue(responseBody, new TypeReference<List<ChannelDataModel>>(){});
                returnValue.setData(channelDataList);
                returnValue.setStatus(Constants.Error.OK);
            } else {
                returnValue.setStatus(Constants.Error.ERROR);
                returnValue.setMessage("Failed to retrieve channel data. Status: " + responseEntity.getStatusCode());
            }
        } catch (HttpStatusCodeException e) {
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("API call failed. HTTP Status: " + e.getStatusCode() + ", Response: " + e.getResponseBodyAsString());
        } catch (ResourceAccessException e) {
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("I/O error occurred: " + e.getMessage());
        } catch (Exception e) {
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Exception occurred while calling channel API: " + e.getMessage());
        }
        return returnValue;
    }
}
