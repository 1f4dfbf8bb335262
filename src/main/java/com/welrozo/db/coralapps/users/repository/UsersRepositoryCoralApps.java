/*
 * Spring Data repository for the Users entity keyed by Integer id, adding a username lookup and
 * two ways to delete by username.
 */
package com.welrozo.db.coralapps.users.repository;

import com.welrozo.db.coralapps.users.entity.Users;

import java.util.Optional;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/*
	Repository for coralapps.users
*/

@Repository
public interface UsersRepositoryCoralApps extends CrudRepository<Users, Integer> {
	
	/**
	 * Spring Data builds the query from the method name; the Optional is empty when no row has
	 * that username.
	 */
	public Optional<Users> findByUsername(String username);
	
	public void deleteByUsername(String username);
	
	/**
	 * Runs a single bulk JPQL delete instead of loading matching entities first, so already loaded
	 * entities are not updated.
	 */
	@Modifying
	@Transactional
	@Query("DELETE FROM Users u WHERE u.username = :username")
	void deleteByUsername1(@Param("username") String username);
}
