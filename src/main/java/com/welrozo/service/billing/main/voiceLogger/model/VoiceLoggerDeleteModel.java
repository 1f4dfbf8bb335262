/*
 * Holds the list of id strings, with Lombok-generated getters and setters.
 */
package com.welrozo.service.billing.main.voiceLogger.model;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class VoiceLoggerDeleteModel {

    private List<String> id;
}
