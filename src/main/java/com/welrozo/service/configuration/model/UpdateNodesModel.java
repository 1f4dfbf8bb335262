/*
 * Pairs an id with a list of node names as a mutable bean. The two-argument constructor sets both
 * fields, while the no-argument one leaves them null until the setters run, and the list reference
 * is kept exactly as passed.
 */
package com.welrozo.service.configuration.model;

import java.util.List;

public class UpdateNodesModel {
    private Long id;

    private List<String> nodeName;

    public Long getId() {
        return this.id;
    }

    public List<String> getNodeName() {
        return this.nodeName;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public void setNodeName(final List<String> nodeName) {
        this.nodeName = nodeName;
    }

    public UpdateNodesModel(final Long id, final List<String> nodeName) {
        this.id = id;
        this.nodeName = nodeName;
    }

    public UpdateNodesModel() {
    }
}
