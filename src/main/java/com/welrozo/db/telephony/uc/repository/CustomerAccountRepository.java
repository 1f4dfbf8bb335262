/*
 * Spring Data repository for CustomerAccount, keyed by an Integer id. Each single lookup returns
 * an Optional, which is empty when no row matches.
 */
package com.welrozo.db.telephony.uc.repository;

import com.welrozo.db.telephony.uc.entity.CustomerAccount;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface CustomerAccountRepository extends CrudRepository<CustomerAccount, Integer> {

    /**
     * The extension is a Long here, so callers that hold text must parse it first.
     */
    Optional<CustomerAccount> findByExtension(Long extension);

    Optional<CustomerAccount> findByProfileId(String profileId);

    /**
     * An int overload next to the inherited findById(Integer); a call with a primitive int picks
     * this one.
     */
    Optional<CustomerAccount> findById(int id);

    Optional<CustomerAccount> findByEmailId(String emailId);

    /**
     * Filtered paging, where the Pageable sets the page, the size and the sort.
     */
    Page<CustomerAccount> findAll(Specification spec, Pageable pageable);

    List<CustomerAccount> findAll();
}
