/*
 * Read-only Hibernate entity over the view uc.v_phonebook, with the same columns as ConfPhoneBook.
 * @Immutable makes Hibernate ignore edits to loaded rows, so the setters affect only the in-memory
 * copy.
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
@Subselect("select * from uc.v_phonebook")
public class PhoneBook {

    /**
     * The id is the entity identity, so rows from the view with equal ids collapse into one
     * instance.
     */
    @Id
    private Long id;
    private String type;
    private String name;
    private String designation;
    @Column(name = "offextn")
    private String offEXtn;
    @Column(name = "phoneoffice")
    private String phoneOffice;
    @Column(name = "phonehome")
    private String phoneHome;
    @Column(name = "mobilenumber")
    private String mobileNumber;
    /**
     * A numeric status code, paired with its text in statusDescription.
     */
    @Column(name = "user_status")
    private Integer userStatus;
    @Column(name = "status_description")
    private String statusDescription;

}
