/*
 * Holds optional customer-account criteria as nullable wrapper and string fields. Lombok generates
 * the getters, the setters, an empty constructor and an all-field constructor.
 */
package com.welrozo.service.uc.model.searchAttribute;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The all-arguments constructor takes every field in declaration order, so reordering or inserting
 * fields changes its parameter list for all callers.
 */
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class CustomerAccountSearchAttribute {
    /**
     * Boxed types leave unset criteria null after the no-argument constructor.
     */
    private Integer id;
    private Long createdBy;
    private Boolean isDisabled;
    private Long extension;
    private LocalDateTime createdOn;
    private LocalDateTime updatedOn;
    private String profilePicUrl;
    private String company;
    private String designation;
    private String serviceType;
    private String districtId;
    private String cityId;
    private String stateId;
    private String countryId;
    private String mobileNumber;
    private String faxNumber;
    private String phoneHome;
    private String phoneOffice;
    private String emailId;
    private String lastName;
    private String firstName;
    private String zipPostalCode;
    private String addressTwo;
    private String addressOne;
    private String accountNo;
    private String profileId;
    private String description;
    private String status;
}
