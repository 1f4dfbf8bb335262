/*
 * Reads user status view rows only through Specifications. Results come back as a page with a
 * total count, as a list in a given Sort order, or as an unsorted list.
 */
package com.welrozo.db.billing.main.repository;

import com.welrozo.db.billing.main.entity.view.UserStatusView;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface UserStatusViewRepository  extends CrudRepository<UserStatusView, Integer> {

	Page<UserStatusView> findAll(Specification spec, Pageable pageable);

	List<UserStatusView> findAll(Specification spec, Sort sort);

	List<UserStatusView> findAll(Specification spec);

}
