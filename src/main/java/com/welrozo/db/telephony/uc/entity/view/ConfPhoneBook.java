/*
 * Read-only Hibernate entity over the view uc.v_confphonebook, one contact row each. Because of
 * @Immutable, Hibernate ignores changes to loaded instances, so the Lombok setters only change the
 * in-memory object.
 */
package com.welrozo.db.telephony.uc.entity.view;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.Subselect;
import org.hibernate.annotations.Immutable;

@Immutable
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Entity
@Subselect("select * from uc.v_confphonebook")
public class ConfPhoneBook {

    /**
     * Hibernate treats view rows that share an id as one instance, so the view must yield distinct
     * ids.
     */
    @Id
    private Long id;
    private String type;
    private String name;
    private String designation;
    /**
     * ConfPhoneBookRepository.findByOffEXtn is derived from this exact field name, capital X
     * included, so renaming the field breaks that method.
     */
    @Column(name = "offextn")
    private String offEXtn;
    @Column(name = "phoneoffice")
    private String phoneOffice;
    @Column(name = "phonehome")
    private String phoneHome;
    @Column(name = "mobilenumber")
    private String mobileNumber;
    @Column(name = "user_status")
    private Integer userStatus;
    @Column(name = "status_description")
    private String statusDescription;

}
