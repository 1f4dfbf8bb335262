/*
 * Spring Data repository for Task keyed by Integer, with derived lookups by name and by assigned
 * group plus Specification queries in paged, sorted and plain forms.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.Task;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface TaskRepository extends CrudRepository<Task,Integer> {

    /**
     * The Optional is empty when no task has this tasksName, and Spring Data throws
     * IncorrectResultSizeDataAccessException if more than one does.
     */
    Optional<Task> findByTasksName(String name);

    /**
     * Returns every task whose assignedGroup equals the argument, or an empty list.
     */
    List<Task> findByAssignedGroup(String assignedGroup);

    Page<Task> findAll(Specification specification, Pageable pageable);

    List<Task> findAll(Specification specification, Sort sort);

    List<Task> findAll(Specification specification);
}
