/*
 * Lists each extension with its type code and description, and shows whether its password prompt
 * is denied as Yes or No. The rows come from a join of extensions to codemaster through
 * @Subselect.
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
@Subselect("SELECT a.extension ,b.shortcode,b.description,\n" +
        "case when coalesce(a.denypwdprompt,'f')<> 'f' then 'Yes' else 'No' end as denypwdprompt\n" +
        "FROM pbx.extensions a inner join pbx.codemaster b on a.extension_type=b.shortcode order by a.extension")
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class PBXServicesView {
    @Id
    @Column(name = "extension")
    private String extension;
    /**
     * Holds the codemaster shortcode, which equals the extension's extension_type because of the
     * inner join. Extensions with no matching code do not appear.
     */
    @Column(name = "shortcode")
    private String extensionType;
    @Column(name = "description")
    private String description;
    /**
     * This is always 'Yes' or 'No': a null flag is coalesced to 'f' and gives 'No', and any other
     * value, such as 't', gives 'Yes'.
     */
    @Column(name = "denypwdprompt")
    private String denyPwdPrompt;
}
