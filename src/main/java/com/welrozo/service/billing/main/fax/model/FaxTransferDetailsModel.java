/*
 * Request body for the /transfer endpoint, carrying the source user, a list of target extensions,
 * remarks and a uuid along with id and creator fields. Lombok generates the accessors and
 * constructors.
 */
package com.welrozo.service.billing.main.fax.model;

import java.time.LocalDateTime;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@AllArgsConstructor
@Getter
@Setter
public class FaxTransferDetailsModel {

    private Integer id;
    private Long createdBy;
    private LocalDateTime createdOn;
    private String sourceUser;
    private List<String> extension;
    private String remarks;
    private String uuid;
}
