/*
 * Spring Data repository for SendFaxProgress rows keyed by Integer, adding an int id lookup, a
 * lookup by file id and coral app, and a filtered, paged listing.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.SendFaxProgress;

import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface SendFaxProgressRepository extends CrudRepository<SendFaxProgress, Integer> {
    Optional<SendFaxProgress> findById(int id);

    /**
     * Spring Data builds this query from the method name; it returns empty when no row matches
     * both values, and throws if more than one does.
     */
    Optional<SendFaxProgress> findByFileIdAndVariableCoralApp(String fileId, String coralApp);

    Page<SendFaxProgress> findAll(Specification spec, Pageable pageable);
}
