/*
 * Search window for abandoned calls; JSON supplies both bounds as strings with a space between
 * date and time and no zone.
 */
package com.welrozo.service.coralApps.pbx.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CDRRequestModel {
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime fromTime;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime toTime;
}
