/*
 * Spring Data repository for the read-only ConfPhoneBook view. It offers full listing, lookup by
 * extension and filtered paging.
 */
package com.welrozo.db.telephony.uc.repository;

import com.welrozo.db.telephony.uc.entity.view.ConfPhoneBook;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ConfPhoneBookRepository extends CrudRepository<ConfPhoneBook, Long> {

    /**
     * Redeclared so that it returns a List instead of the Iterable from CrudRepository.
     */
    List<ConfPhoneBook> findAll();

    /**
     * Exact match on offEXtn; several contacts can share one extension, so the result is a list.
     */
    List<ConfPhoneBook> findByOffEXtn(String offExtn);

    /**
     * The Pageable gives the page number, size and sort.
     */
    Page<ConfPhoneBook> findAll(Specification spec, Pageable pageable);
}
