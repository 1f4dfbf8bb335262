/*
 * Tracks send-fax progress rows by integer id. It finds a single row by file id, by file id with
 * coral app value, or by fax file name, and offers paged Specification search.
 */
package com.welrozo.db.billing.main.repository;

import com.welrozo.db.billing.main.entity.SendFaxProgress;

import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

/**
 * Registered under an explicit bean name, which any injection by name has to use.
 */
@Repository("billingSendFaxProgressRepository")
public interface SendFaxProgressRepository extends CrudRepository<SendFaxProgress, Integer> {

    Optional<SendFaxProgress> findById(int id);

    /**
     * The Optional lookup fails if several rows share this file id and coral app pair.
     */
    Optional<SendFaxProgress> findByFileIdAndVariableCoralApp(String strFileId, String variable_coral_app);

    Page<SendFaxProgress> findAll(Specification spec, Pageable pageable);

    Optional<SendFaxProgress> findByFileId(String fileId);

    Optional<SendFaxProgress> findByVariableFaxFilename(String variableFaxFileName);
}
