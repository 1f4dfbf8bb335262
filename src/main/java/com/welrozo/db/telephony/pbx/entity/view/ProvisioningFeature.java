/*
 * Reads the provisioning details for each extension (manufacturer and model ids, MAC and model
 * code) from the pbx.view_allextensionservice query through @Subselect.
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
@Subselect("select extension, manufacturerid, modeldetailid, macid, modelcode from pbx.view_allextensionservice ")
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class ProvisioningFeature {

    @Id
    private String extension;
    /**
     * Both ids are Integer rather than int, so an extension without a device maps to null.
     */
    @Column(name = "manufacturerid")
    private Integer manufacturerId;
    @Column(name = "modeldetailid")
    private Integer modelDetailId;
    @Column(name = "macid")
    private String macId;
    @Column(name = "modelcode")
    private String modelCode;
}
