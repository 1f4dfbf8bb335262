/*
 * Spring Data repository over the agent and admin subquery entity, keyed by login name.
 */
package com.welrozo.db.users.main.repository;

import com.welrozo.db.users.main.entity.view.UserInfoView;

import java.util.List;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface UserInfoViewRepository extends CrudRepository<UserInfoView, String> {
    List<UserInfoView> findAll();
}
