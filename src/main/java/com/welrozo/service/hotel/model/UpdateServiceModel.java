/*
 * Mutable holder of an extension's id, budget and five Boolean service flags; Lombok generates
 * accessors and constructors.
 */
package com.welrozo.service.hotel.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class UpdateServiceModel {
    private Integer id;
    private String extension;
    private Integer budget;
    /**
     * These wrapper Booleans can be null, which is distinct from false.
     */
    private Boolean intercom;
    private Boolean local;
    private Boolean dnd;
    private Boolean std;
    private Boolean isd;
}
