/*
 * Per-department entry built by getActiveCalls from one extension's identity fields, a department
 * color and that conference's call counters in data.
 */
package com.welrozo.service.pbx.registeredExtension.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@AllArgsConstructor
@Getter
@Setter
public class ConfSummaryModel {
    private Integer id;
    private String extension;
    private String name;
    private String extensionType;
    private String department;
    private String color;
    private Integer serialNo;
    /**
     * Left null when getCallData throws, because getActiveCalls catches the error and still
     * returns the entry.
     */
    private RunningConferenceModel data;
}
