/*
 * Stores FileUpload entities by Integer id, pages through Specification filters and lists uploads
 * by group or by user.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.FileUpload;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface FileUploadRepository extends CrudRepository<FileUpload, Integer> {


    Page<FileUpload>findAll(Specification<FileUpload> filterSpec, Pageable page);

    /**
     * Returns only rows whose groupId equals the argument.
     */
    List<FileUpload> findByGroupId(String groupId);

    /**
     * A row matches if either field equals its argument, and a row matching both still appears
     * once.
     */
    List<FileUpload> findByGroupIdOrUserId(String groupId, String userId);
}
