/*
 * Pairs one id with a list of node names, and Lombok adds accessors, a no-args constructor and one
 * taking id then nodeName.
 */
package com.welrozo.service.configuration.nodeConfiguration.model;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class UpdateNodesModel {
    private Long id;
    private List<String> nodeName;
}
