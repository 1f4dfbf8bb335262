/*
 * One session inside a slice: a name, an integer type, rules stored under pcc_rule, an ambr
 * BitRate and a QOS; the rule list and both nested objects are created on construction.
 */
package com.welrozo.db.mongo.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.springframework.data.mongodb.core.mapping.Field;

@Getter
@Setter
public class Session {
    private String name;
    private Integer type;
    
    @Field("pcc_rule")
    private List<PCCRule> pccRule;

    private BitRate ambr;

    private QOS qos;

    public Session(){
        this.pccRule = new ArrayList<PCCRule>();
        this.ambr = new BitRate();
        this.qos = new QOS();
    }

    
}
