package com.welrozo.db.telephony.main.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * One EAMS record: the asset, its IP address, the category and severity reported for it and the
 * user who reported it. The id comes from the database identity column.
 */
@Entity
@Table(schema = "public", name = "eams")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class EamS {

    /**
     * The database assigns the id on insert, so new records are built with a null id.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    @Column(name = "asset_id")
    private String assetId;

    private String category;

    @Column(name = "ip_address")
    private String ipAddress;

    private String severity;

    @Column(name = "user_id")
    private String userId;
}
