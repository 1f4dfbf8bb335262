/*
 * Pages ViewChannelUC rows through a Specification, with the Pageable setting the page, size and
 * order. Other access is the CRUD set by integer id.
 */
package com.welrozo.db.billing.main.repository;

import com.welrozo.db.billing.main.entity.view.ViewChannelUC;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ViewChannelUCRepository extends CrudRepository<ViewChannelUC, Integer> {

	Page<ViewChannelUC> findAll(Specification spec, Pageable pageable);

}
