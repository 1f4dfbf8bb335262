/*
 * Holds a single package-private folder name with Lombok-generated getter and setter.
 */
package com.welrozo.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class FolderModel {

    String folderName;
}
