/*
 * Spring Data repository for UserWidget keyed by Integer, with a paged Specification query and
 * derived lookups by creator and by code.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.UserWidget;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface UserWidgetRepository extends CrudRepository<UserWidget,Integer> {

    Page<UserWidget> findAll(Specification specification, Pageable pageable);

    /**
     * Returns every widget whose createdBy equals the argument, or an empty list.
     */
    List<UserWidget> findByCreatedBy(String id);

    /**
     * Both conditions must hold: code and createdBy must each equal their argument.
     */
    List<UserWidget> findByCodeAndCreatedBy(String code, String id);
}
