/*
 * Maps the pbx.view_allextensionservice query to one read-only row per extension with its day,
 * night and non-working mode settings; @Subselect supplies the rows, and Lombok generates
 * accessors and both constructors.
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

@Entity
@Subselect("select extension, daymode, nightmode, nonworkingdata, nonworkingapp from pbx.view_allextensionservice ")
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class Mode {

    /**
     * Extension is the identity, so Hibernate merges rows sharing one extension into one entity.
     */
    @Id
    private String extension;
    @Column(name = "daymode")
    private String dayMode;
    @Column(name = "nightmode")
    private String nightMode;
    @Column(name = "nonworkingdata")
    private String nonworkingData;
    @Column(name = "nonworkingapp")
    private String nonworkingApp;
}
