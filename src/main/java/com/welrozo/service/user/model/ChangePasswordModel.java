package com.welrozo.service.user.model;

import lombok.Getter;
import lombok.Setter;

/**
 * Request body of /changePassword and /updatePassword. defaultPassword is a Boolean, so a request
 * to /updatePassword must send it.
 */
@Getter
@Setter
public class ChangePasswordModel {
    private String username;
    private String oldPassword;
    private String newPassword;
    private String confirmPassword;
    /**
     * Boolean, not boolean: an omitted field stays null rather than false.
     */
    private Boolean defaultPassword;
}
