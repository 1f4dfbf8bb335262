/*
 * Pages rows of the UC missed-call channel view through a Specification. Besides CRUD by integer
 * id, it offers no other lookup.
 */
package com.welrozo.db.billing.main.repository;

import com.welrozo.db.billing.main.entity.view.ViewChannelUCMissedCall;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ViewChannelUCMissedCallRepository  extends CrudRepository<ViewChannelUCMissedCall, Integer> {

	Page<ViewChannelUCMissedCall> findAll(Specification spec, Pageable pageable);

}
