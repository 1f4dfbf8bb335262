/*
 * Maps an entity onto a subquery of v_getuserinfo that keeps enabled users whose role code is
 * ROLE_AGENT or ROLE_OCADMIN.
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
@Subselect("SELECT username as loginid,description as username FROM public.v_getuserinfo where (rolecode='ROLE_AGENT' or rolecode='ROLE_OCADMIN') and enabled='Yes'")
public class UserInfoView {
    /**
     * The key is the view's username, renamed loginid by the subquery, which is why the repository
     * uses String ids.
     */
    @Id
    @Column(name = "loginid")
    private String LoginId;

    /**
     * Holds the view's description column, which the subquery renames to username.
     */
    @Column(name = "username")
    private String username;
}
