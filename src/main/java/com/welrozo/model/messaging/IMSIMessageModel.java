/*
 * Mutable message holder pairing a UE value and cell id with an extension number and name, with
 * Lombok getters and setters on each field.
 */
package com.welrozo.model.messaging;

import lombok.Getter;
import lombok.Setter;

public class IMSIMessageModel {
    @Getter
    @Setter
    private String ue;
    @Getter
    @Setter
    private String CellId;
    @Getter
    @Setter
    private String extensionNumber;
    @Getter
    @Setter
    private String extensionName;
}
