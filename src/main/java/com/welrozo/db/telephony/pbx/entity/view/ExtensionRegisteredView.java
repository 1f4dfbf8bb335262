package com.welrozo.db.telephony.pbx.entity.view;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.Subselect;

/**
 * Read-only view: each phone, agent or fax extension joined to its registrations from both
 * location tables. An extension registered in both, or at several contacts, yields one row per
 * contact, all sharing the same extension; rowKey, the extension with the registration's table and
 * key, tells them apart.
 */
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Entity
@Subselect("SELECT " +
    "    CONCAT(e.extension, ' ', l.regkey) AS rowkey, " +
    "    e.extension, " +
    "    e.rlucode, " +
    "    e.name, " +
    "    e.extension_subtype, " +
    "    e.assigneduser, " +
    "    e.extension_type, " +
    "    l.contact, " +
    "    l.expires, " +
    "    l.last_modified, " +
    "    l.user_agent, " +
    "    CASE WHEN l.username IS NOT NULL THEN true ELSE false END AS status " +
    "FROM pbx.extensions AS e " +
    "LEFT JOIN ( " +
    "    SELECT CONCAT('location ', id) AS regkey, contact, expires, last_modified, user_agent, username " +
    "    FROM public.location " +
    "    UNION ALL " +
    "    SELECT " +
    "        CONCAT('sip ', contact) AS regkey, " +
    "        contact, " +
    "        CAST(TO_TIMESTAMP(expires) AS timestamp) AS expires, " +
    "        CAST(TO_TIMESTAMP(ping_expires) AS timestamp) AS last_modified, " +
    "        user_agent, " +
    "        sip_user AS username " +
    "    FROM sip_registrations " +
    ") AS l ON e.extension = l.username " +
    "WHERE e.extension_type IN ('phone', 'agent', 'fax')")
public class ExtensionRegisteredView {

    @Id
    @Column(name = "rowkey")
    private String rowKey;

    private String extension;

    @Column(name = "extension_type")
    private String extensionType;

    private String name;

    @Column(name = "extension_subtype")
    private String extensionSubtype;

    @Column(name = "assigneduser")
    private String assignedUser;

    @Column(name = "rlucode")
    private String rluCode;

    /**
     * Holds the registration's last_modified value; for rows from sip_registrations that is
     * ping_expires converted from epoch seconds.
     */
    @Column(name = "last_modified")
    private String createdOn;    
    
    @Column(name = "user_agent")
    private String userAgent;

    private String contact;

    private String expires;

    /**
     * True only when a joined registration row exists; unregistered extensions get false with null
     * contact and expires.
     */
    private boolean status;
}
