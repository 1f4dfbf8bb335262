package com.welrozo.db.telephony.pbx.entity;

import com.welrozo.helper.UuidUpdatable;
import com.welrozo.helper.UuidUpdateListener;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Narrow view of the pbx.extensions row (the same table as Extension) holding the columns that
 * AuthExtensionRepository queries on and the name. Column names match those of Extension.
 */
@Entity
@Table(schema = "pbx", name = "extensions")
@Getter
@Setter
@NoArgsConstructor
@EntityListeners(UuidUpdateListener.class)
public class AuthExtension implements UuidUpdatable, Serializable {

    /**
     * The id is database-generated and stays null until the row is inserted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    private String extension;

    private String name;

    /**
     * These column names must match Extension's mapping, because both entities read the same
     * pbx.extensions table.
     */
    @Column(name = "extension_type")
    private String extensionType;

    @Column(name = "extension_subtype")
    private String extensionSubtype;

    /**
     * The column has no underscore, so without this name the default mapping would point at a
     * different column.
     */
    @Column(name = "assigneduser")
    private String assignedUser;

    /**
     * With an all-caps field name, Lombok generates getIMSI and setIMSI.
     */
    @Column(name = "imsi")
    private String IMSI;

    private String data;

    @Column(name = "ext_groupid")
    private String extGroupId;

    @Column(name = "grouptype")
    private String groupType;

    @Column(name = "extgroup_code")
    private String extGroupCode;

    private String department;

    private String zone;

    /**
     * Mapped explicitly because the column name differs from the field name.
     */
    @Column(name = "rlucode")
    private String rluCode;
}
