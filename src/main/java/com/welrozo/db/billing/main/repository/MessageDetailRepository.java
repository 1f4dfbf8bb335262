/*
 * Pages MessageDetail view rows, keyed by a long id, through a Specification. The Pageable
 * controls the page number, size and order, and the Page reports the total.
 */
package com.welrozo.db.billing.main.repository;

import com.welrozo.db.billing.main.entity.view.MessageDetail;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface MessageDetailRepository extends CrudRepository<MessageDetail, Long> {

    Page<MessageDetail> findAll(Specification spec, Pageable pageable);
}
