/*
 * Spring Data repository for Agent rows keyed by Integer id. It offers list-returning finders,
 * lookup by name, Specification queries with paging or sorting, and two ways to delete by name.
 */
package com.welrozo.db.coralapps.main.repository;

import com.welrozo.db.coralapps.main.entity.Agent;

import java.util.List;
import java.util.Optional;

import javax.transaction.Transactional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface AgentRepository extends CrudRepository<Agent, Integer> {

    @Override
    List<Agent> findAll();

    /**
     * If several agents share the name, this single-result query throws instead of picking one.
     */
    Optional<Agent> findByName(String name);

    Page<Agent> findAll(Specification spec, Pageable pageable);

    List<Agent> findAll(Specification spec, Sort sort);

    List<Agent> findAll(Specification spec);

    @Override
    Optional<Agent> findById(Integer id);

    /**
     * A derived delete loads each matching Agent and removes it through the entity manager.
     */
    void deleteByName(String name);

    @Modifying
    @Transactional
    @Query("DELETE FROM Agent a WHERE a.name = :name")
    void deleteAgentByName(@Param("name") String name);
}
