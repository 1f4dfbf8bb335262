/*
 * Maps extensions whose extension_type is tac, gtac, ptac or ctac, left-joined to pbx.didmapping
 * for their DID, to entities keyed by the extension id.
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
@Subselect("select a.id,a.extension,a.data,a.extension_type\n" +
        ",b.did_number as did from pbx.extensions a left outer join \n" +
        "pbx.didmapping b on  a.extension=b.ext_number where  extension_type \n" +
        "in('tac','gtac','ptac','ctac') order by id")
public class TrunkAccessCodeView {
    @Id
    private Integer id;

    @Column(name="extension")
    private String extension;

    @Column(name="data")
    private String data;

    @Column(name="extension_type")
    private String extensionType;

    /**
     * Filled from the did_number alias; null when no didmapping row matches the extension.
     */
    @Column(name="did")
    private String did;

}
