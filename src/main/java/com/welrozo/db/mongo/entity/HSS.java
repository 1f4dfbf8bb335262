/*
 * Maps one document of the MongoDB "subscribers" collection: scalar subscriber settings plus a
 * nested bit rate, security values, string lists and slices that hold sessions with their own
 * rules. Each @Field pins a Java field to its stored key, so renaming the Java field keeps the
 * stored key, but editing an @Field value changes which key is read and written.
 */
package com.welrozo.db.mongo.entity;

import com.welrozo.db.mongo.model.BitRate;
import com.welrozo.db.mongo.model.SecurityConfiguration;
import com.welrozo.db.mongo.model.Slice;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Id;

import lombok.Getter;
import lombok.Setter;

import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Getter
@Setter
@Document(value = "subscribers")
public class HSS {
    
    @Id
    private String id;

    private String imsi;

    @Field("subscribed_rau_tau_timer")
    private Integer subscribed_RAU_TAU_Timer;

    @Field("network_access_mode")
    private Integer networkAccessMode;

    @Field("subscriber_status")
    private Integer subscriberStatus;

    @Field("access_restriction_data")
    private Integer accessRestrictionData;

    @Field(value = "ambr")
    private BitRate aggregateMaximumBitRate;

    @Field(value = "security")
    private SecurityConfiguration security;

    @Field(value = "imeisv")
    private List<String> imeisv;

    @Field(value = "msisdn")
    private List<String> msisdn;

    @Field("schema_version")
    private Integer schemaVersion;

    /**
     * Mapped to the "__v" key so that value is read and written along with the rest of the
     * document.
     */
    @Field(value = "__v")
    private Integer v;

    @Field(value = "mme_host")
    private String mmeHost;

    @Field(value = "mme_realm")
    private String mmeRealm;

    @Field("purge_flag")
    private Boolean purgeFlag;

    @Field(value = "slice")
    private List<Slice> slice = new ArrayList<Slice>();

    /**
     * Creates the nested bit rate, security object and both lists, so a new HSS can be filled in
     * without null checks; the scalar fields stay null until set.
     */
    public HSS() {
        this.aggregateMaximumBitRate = new BitRate();
        this.security = new SecurityConfiguration();
        this.msisdn = new ArrayList<String>();
        this.imeisv = new ArrayList<String>();
    }

}
