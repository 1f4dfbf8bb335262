/*
 * A mutable data holder whose Lombok-generated getters and setters expose an id, two Long values,
 * three strings and a read flag, with no logic of its own.
 */
package com.welrozo.service.pbx.t_cdr.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TCdrModel {

    private Integer id;

    private Long coralDialId;

    private Long coralBalance;

    private String ccAgent;

    private String remarks;

    private String ext;

    private Boolean markAsRead;

}
