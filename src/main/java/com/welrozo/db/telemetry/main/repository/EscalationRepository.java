/*
 * Stores Escalation entities by Integer id and answers Specification filters as a page, a sorted
 * list or an unsorted list.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.Escalation;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;

public interface EscalationRepository extends CrudRepository<Escalation,Integer> {

    /**
     * Returns one slice chosen by the Pageable, plus the total match count.
     */
    Page<Escalation>findAll(Specification<Escalation> filterSpec, Pageable page);

    /**
     * The Sort orders the whole result, and nothing is paged.
     */
    List<Escalation>findAll(Specification<Escalation> filterSpec, Sort sort);

    List<Escalation>findAll(Specification<Escalation> filterSpec);
}
