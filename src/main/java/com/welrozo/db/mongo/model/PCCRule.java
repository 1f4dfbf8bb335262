/*
 * Holds a QOS and a list of untyped flow entries; both start null.
 */
package com.welrozo.db.mongo.model;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PCCRule {
    private QOS qos;
    
    private List<Object> flow;
}
