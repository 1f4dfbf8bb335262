/*
 * Maps a JPA entity onto a SQL subquery instead of a table. The subquery joins the user-role link,
 * role and user tables and keeps each enabled user who holds the ROLE_TEAMLEADER role.
 */
package com.welrozo.db.users.main.entity.view;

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
@Subselect("\n"
        + "select c.id,c.username,c.description from m_userrole a \n"
        + "inner join m_role b on a.role = b.id \n"
        + "inner join m_user c on a.user = c.id where b.shortcode = 'ROLE_TEAMLEADER' and c.enabled = 1")
public class TeamLeadUsers {

    /**
     * The user id is the key, so one user linked to that role twice would yield two rows with the
     * same id.
     */
    @Id
    private Integer id;

    @Column(name = "username")
    private String userName;

    @Column(name = "description")
    private String description;

}
