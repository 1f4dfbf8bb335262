package com.welrozo.service.user.model;

import lombok.Getter;
import lombok.Setter;

/**
 * Last known position of a user, as the strings stored in the user coordinate row.
 */
@Getter
@Setter
public class UserLocationModel {
    /**
     * Kept as strings, so no numeric range or format is checked here.
     */
    private String latitude;
    private String longitude;
}
