/*
 * Creates and stores a random token for the authenticated user. createData stamps the token with
 * the current epoch second and an expiry 30 seconds later. It copies createdBy and tokenType from
 * the request and takes the username from the Authentication. It then saves a UserToken through
 * the repository and returns the token string in the response data. Any exception inside that
 * block becomes a BAD_CREDENTIAL reply instead of propagating.
 */
package com.welrozo.service.user.userToken.service;

import com.welrozo.db.users.main.entity.UserToken;
import com.welrozo.db.users.main.repository.UserTokenRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.user.userToken.model.UserTokenModel;

import java.time.LocalDateTime;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Service;

@Service
public class UserTokenService {

    private static final Logger logger = LogManager.getLogger(UserTokenService.class);

    @Autowired
    UserTokenRepository userTokenRepository;


    public RequestResponse createData(UserTokenModel data, Authentication authentication) {

        logger.debug("create new user token : {} ", data);

        RequestResponse returnValue = new RequestResponse();

        // Seconds since the epoch, not milliseconds: for example, 12345 ms gives 12, so validTill
        // becomes 42.
        long epochTime = System.currentTimeMillis() / 1000;
        long validTill = epochTime + 30;

        try {

            String guidWithToken = generateGuidWithToken();

            UserToken userToken = new UserToken();

            // A null data or authentication throws inside the try and is reported as
            // BAD_CREDENTIAL rather than reaching the caller.
            userToken.setCreatedBy(data.getCreatedBy());
            userToken.setCreatedOn(LocalDateTime.now());
            userToken.setJwtAuthKey(guidWithToken);
            userToken.setJwtTokenGeneratedTime(epochTime);
            userToken.setJwtTokenValidTill(validTill);
            userToken.setUsername(authentication.getName());

            userToken.setTokenType(data.getTokenType());

            userTokenRepository.save(userToken);

            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("OK");
            returnValue.setMessageDetail("User Token Created Successfully");
            // The raw token string is returned only on success; on failure data stays unset.
            returnValue.setData(guidWithToken);

            logger.info(returnValue.getMessage());

        } catch (Exception e) {
            returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
            returnValue.setMessage("Unable To Create User Token");
            returnValue.setMessageDetail("Contact With Administrator");

            logger.error(returnValue.getMessageDetail(), e);

        }
        return returnValue;
    }

    public String generateGuidWithToken() {


        UUID uuid = UUID.randomUUID();
        UUID uuid2 = UUID.randomUUID();

        // Joins two random UUIDs around the literal JWT, giving a 77-character string of the form
        // uuid-JWT-uuid.
        return uuid.toString() + "-" + "JWT" + "-" + uuid2.toString();
    }


}
