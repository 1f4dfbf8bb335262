/*
 * Spring Data repository for SendFaxDetails, keyed by Integer. It offers filtered paging and
 * lookup by id.
 */
package com.welrozo.db.telephony.uc.repository;

import com.welrozo.db.telephony.uc.entity.SendFaxDetails;

import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface SendFaxDetailsRepository extends CrudRepository<SendFaxDetails,Integer> {

    Page<SendFaxDetails> findAll( Specification spec, Pageable pageable);

    /**
     * Returns an empty Optional when no record has this id.
     */
    Optional<SendFaxDetails> findById(Integer id);

}
