/*
 * Spring Data repository for UserToken rows, adding a lookup of rows whose uuid is null.
 */
package com.welrozo.db.users.main.repository;

import com.welrozo.db.users.main.entity.UserToken;

import java.util.List;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface UserTokenRepository extends CrudRepository<UserToken, Integer> {
    List<UserToken> findByUuidIsNull();
}
