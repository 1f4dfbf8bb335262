/*
 * Spring Data repository over the team-lead subquery entity.
 */
package com.welrozo.db.users.main.repository;

import com.welrozo.db.users.main.entity.view.TeamLeadUsers;

import java.util.List;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface TeamLeadUsersRepository extends CrudRepository<TeamLeadUsers, Integer> {
    /**
     * Redeclared to return a List of every team lead row.
     */
    List<TeamLeadUsers> findAll();
}
