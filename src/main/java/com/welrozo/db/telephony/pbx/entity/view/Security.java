/*
 * Reads each extension's passwords and SRTP/ZRTP flags from the pbx.view_allextensionservice query
 * through @Subselect.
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
@Subselect("select extension, password, sip_password, vm_password, srtp, zrtp from pbx.view_allextensionservice ")
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class Security {

    @Id
    private String extension;
    private String password;
    @Column(name = "sip_password")
    private String sipPassword;
    @Column(name = "vm_password")
    private String vmPassword;
    /**
     * Boolean rather than boolean, so a null flag stays null.
     */
    @Column(name = "srtp")
    private Boolean srtP;
    @Column(name = "zrtp")
    private Boolean zrtP;
}
