/*
 * Maps a UserModel onto a Users entity and saves it through UsersRepositoryCoralApps, hashing
 * passwords with the injected PasswordEncoder. createNewUser fills every field of a fresh entity
 * and takes the creation time and creator from the clock and the Principal. updateUser loads the
 * row by username and overwrites only the fields the model sets. Both turn the contact number into
 * an integer extension the same way.
 */
package com.welrozo.service.coralApps.users.service;

import com.welrozo.db.coralapps.users.entity.Users;
import com.welrozo.db.coralapps.users.repository.UsersRepositoryCoralApps;
import com.welrozo.service.user.model.UserModel;

import java.security.Principal;
import java.time.LocalDateTime;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * Creates and updates rows in the coralApps users table from a UserModel; a failed create is logged
 * and swallowed, a failed update is logged and rethrown to the caller.
 */
@Component
public class UsersService {
    private static final Logger logger = LogManager.getLogger(UsersService.class);

    @Autowired
    UsersRepositoryCoralApps usersRepository;

    @Autowired
    private PasswordEncoder bcryptEncoder;

    /**
     * Builds the whole row from the model, so model fields left null are saved as null, unlike in
     * updateUser. The Principal must be non-null, because getName on null throws and the catch
     * below turns that into a log line with no row saved.
     */
    public void createNewUser(UserModel data, Principal principal) {
        try {
            Users users = new Users();
            users.setUsername(data.getUsername());
            // A null defaultPassword counts as false, so the model's own password is encoded; only
            // a true value picks the fixed default.
            if (data.getDefaultPassword() != null && data.getDefaultPassword()) {
                users.setPassword(bcryptEncoder.encode("12345"));
            } else {
                users.setPassword(bcryptEncoder.encode(data.getPassword()));
            }
            // hasText is false for null, empty or whitespace-only numbers, so those skip the parse
            // and the extension is left as the new entity has it.
            if (StringUtils.hasText(data.getContactNo())) {
                // A contact number that is no int, such as "98765432101", leaves the extension
                // empty and the user is saved without it.
                try {
                    users.setExtension(Integer.parseInt(data.getContactNo()));
                } catch (NumberFormatException e) {
                    users.setExtension(null);
                }
            }
            // The first name is taken from the model's description field.
            users.setFirstName(data.getDescription());
            // Null counts as not enabled, so the user is saved disabled unless enabled is true:
            // null gives isDisabled true, and true gives false.
            users.setIsDisabled(!(data.getEnabled() != null && data.getEnabled()));
            users.setCreatedOn(LocalDateTime.now());
            users.setCreatedBy(principal.getName());
            // The employee id repeats the username.
            users.setEmployeeId(data.getUsername());
            users.setEmailId(data.getEmailId());
            users.setIsOnDemand(data.getIsOnDemand());
            users.setMaxNoAnswer(data.getMaxNoAnswer());
            users.setWrapUpTime(data.getWrapUpTime());
            users.setRejectDelayTime(data.getRejectDelayTime());
            users.setBusyDelayTime(data.getBusyDelayTime());
            users.setNoAnswerDelayTime(data.getNoAnswerDelayTime());
            users.setCallTimeout(data.getCallTimeout());
            users.setAutoAnswer(data.getAutoAnswer());
            usersRepository.save(users);
            logger.info("New user created successfully for coralApps");
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("Error on Creation New user for coralApps,{}",e.getMessage());
        }
    }

    /**
     * Description and creation data are not touched, so the first name, created-on and created-by
     * values stay as first saved.
     */
    public void updateUser(UserModel data, Principal principal) {
        try {
            Optional<Users> users = usersRepository.findByUsername(data.getUsername());
            if (users.isPresent()) {
                if (data.getUsername() != null) {
                    users.get().setUsername(data.getUsername());
                }
                // Null leaves the flag unchanged here, whereas create treats null as disabled.
                if (data.getEnabled() != null) {
                    if (data.getEnabled()) {
                        users.get().setIsDisabled(false);
                    } else {
                        users.get().setIsDisabled(true);
                    }
                }
                if (data.getEmailId() != null) {
                    users.get().setEmailId(data.getEmailId());
                }
                // As in create, an empty contact number is skipped here, and one that is no int
                // empties the extension.
                if (StringUtils.hasText(data.getContactNo())) {
                    try {
                        users.get().setExtension(Integer.parseInt(data.getContactNo()));
                    } catch (NumberFormatException e) {
                        users.get().setExtension(null);
                    }
                }
                if (data.getIsOnDemand() != null) {
                    users.get().setIsOnDemand(data.getIsOnDemand());
                }
                if (data.getMaxNoAnswer() != null) {
                    users.get().setMaxNoAnswer(data.getMaxNoAnswer());
                }
                if (data.getWrapUpTime() != null) {
                    users.get().setWrapUpTime(data.getWrapUpTime());
                }
                if (data.getRejectDelayTime() != null) {
                    users.get().setRejectDelayTime(data.getRejectDelayTime());
                }
                if (data.getBusyDelayTime() != null) {
                    users.get().setBusyDelayTime(data.getBusyDelayTime());
                }
                if (data.getNoAnswerDelayTime() != null) {
                    users.get().setNoAnswerDelayTime(data.getNoAnswerDelayTime());
                }
                if (data.getCallTimeout() != null) {
                    users.get().setCallTimeout(data.getCallTimeout());
                }
                if (data.getAutoAnswer() != null) {
                    users.get().setAutoAnswer(data.getAutoAnswer());
                }
                // A null password keeps the stored hash; any other value is passed to the encoder
                // and replaces it.
                if (data.getPassword() != null) {
                    users.get().setPassword(bcryptEncoder.encode(data.getPassword()));
                }
                // The entity found above is saved back with the changes.
                usersRepository.save(users.get());
                logger.info("update coralApps user successfully");
            } else {
                logger.error("user not present in coralApps");
            }
        } catch (Exception e) {
            logger.error("failed to update coralApps user data");
            // Rethrowing e compiles without a throws clause because the try block can only throw
            // unchecked exceptions, so the caller receives the original exception.
            throw e;
        }
    }

}
