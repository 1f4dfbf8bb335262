/*
 * A minimal pairing of an extension with its shunting mode, compared by value through Lombok's
 * generated equals and hashCode over both fields.
 */
package com.welrozo.service.pbx.extension.model;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@NoArgsConstructor
@EqualsAndHashCode
@ToString
public class ShuntingStatusModel {
    private String extension;
    private Integer shuntingMode;
}
