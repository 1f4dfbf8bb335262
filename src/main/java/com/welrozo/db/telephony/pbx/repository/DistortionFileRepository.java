/*
 * Fetches distortion file records by id or by a caller-built Specification, the latter as a
 * counted page, a sorted list or an unordered list.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.DistortionFile;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface DistortionFileRepository  extends CrudRepository<DistortionFile, Integer> {

    Page<DistortionFile> findAll(Specification spec, Pageable pageable);
    List<DistortionFile> findAll(Specification spec, Sort sort);
    List<DistortionFile> findAll(Specification spec);

    /**
     * Returns an empty Optional rather than null when no row has the id.
     */
    Optional<DistortionFile> findById(Integer id);
}
