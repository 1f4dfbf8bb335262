/*
 * Entry of HSS's slice list with sst, a default_indicator flag and sessions; the session list
 * starts empty so sessions can be appended directly.
 */
package com.welrozo.db.mongo.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.springframework.data.mongodb.core.mapping.Field;

@Getter
@Setter
public class Slice {
    private Integer sst;

    @Field("default_indicator")
    private Boolean defaultIndicator;

    private List<Session> session;

    public Slice(){
        this.session = new ArrayList<Session>();
    }
}
