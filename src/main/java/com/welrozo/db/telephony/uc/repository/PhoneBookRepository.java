/*
 * Spring Data repository for the read-only PhoneBook view. It offers full listing as a List and
 * paging under a Specification filter.
 */
package com.welrozo.db.telephony.uc.repository;

import com.welrozo.db.telephony.uc.entity.view.PhoneBook;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface PhoneBookRepository extends CrudRepository<PhoneBook, Long> {

    List<PhoneBook> findAll();

    Page<PhoneBook> findAll(Specification spec, Pageable pageable);
}
