/*
 * Spring Data repository for OwnPhoneBook entries, keyed by Long. It offers full listing, lookup
 * by id and filtered paging.
 */
package com.welrozo.db.telephony.uc.repository;

import com.welrozo.db.telephony.uc.entity.OwnPhoneBook;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface OwnPhoneBookRepository extends CrudRepository<OwnPhoneBook, Long> {

    List<OwnPhoneBook> findAll();

    /**
     * Returns an empty Optional when no entry has this id.
     */
    Optional<OwnPhoneBook> findById(Long id);

    Page<OwnPhoneBook> findAll(Specification spec, Pageable pageable);

}
