/*
 * Lists every phone, agent and fax extension left-joined to its public.location rows by username.
 * An extension with several contacts gives one row per contact, and one with none gives a single
 * row with a null contact. The registration column is Yes or No depending on whether a location
 * matched.
 */
package com.welrozo.db.telephony.pbx.entity.view;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.Subselect;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Entity
@Subselect("select row_number() over (order by a.extension, b.contact) as rowid, " +
           "a.extension as extension, a.extension_type as extensiontype, a.rlucode, b.contact, " +
           "case when b.username is not null then 'Yes' else 'No' end as registration " +
           "from pbx.extensions a left join public.location b on b.username=a.extension " +
           "where a.extension_type in ('phone','agent','fax')")
public class ExtensionRegistrationView {
    @Column(name = "extension")
    private String extension;

    @Column(name = "extensiontype")
    private String extensionType;

    @Column(name = "rlucode")
    private String rluCode;

    @Column(name = "contact")
    private String contact;

    @Column(name = "registration")
    private String registration;

    /**
     * The id is the row's position when the whole result is ordered by extension and then contact.
     * Adding or removing any location row can therefore give the same extension and contact a
     * different id on a later read.
     */
    @Id
    @Column(name = "rowid")
    private Long rowId;
}
