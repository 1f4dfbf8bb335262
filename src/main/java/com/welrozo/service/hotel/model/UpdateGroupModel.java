/*
 * Holds several extensions and one groupType shared by all of them; Lombok generates accessors and
 * constructors.
 */
package com.welrozo.service.hotel.model;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class UpdateGroupModel {
    private List<String> extension;
    private String groupType;
}
