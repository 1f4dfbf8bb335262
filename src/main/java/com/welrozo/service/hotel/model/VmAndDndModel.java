/*
 * Holds an extension, a service name string and a Boolean value; Lombok generates accessors and
 * constructors.
 */
package com.welrozo.service.hotel.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class VmAndDndModel {
    private String extensionServices;
    private String extension;
    private Boolean value;
}
