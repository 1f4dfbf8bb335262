package com.welrozo.service.pbx.extension.model;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Range of extensions to create: from and to are decimal numbers as strings, prefix (may be null)
 * is put before each number to form the name, and type is the extension type given to each one.
 */
@Getter
@Setter
@NoArgsConstructor
public class ExtensionNewModel {
    /**
     * Nothing here checks that from and to are numeric or that from is not above to.
     */
    private String from;
    private String to;
    private String prefix;
    private String type;
}
