/*
 * Spring Data repository for TaskDetails keyed by Integer, with derived lookups by task id and
 * Specification-filtered queries in paged, sorted and plain forms.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.TaskDetails;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface TaskDetailsRepository extends CrudRepository<TaskDetails,Integer> {

   /**
    * Derived query that returns every TaskDetails whose taskId equals the argument, in no
    * guaranteed order; the list is empty when none match.
    */
   List<TaskDetails> findByTaskId(Integer currentId);

   /**
    * Same filter as findByTaskId but ordered by id descending, so the highest id comes first; ids
    * 3, 7 and 5 come back as 7, 5, 3.
    */
   List<TaskDetails> findByTaskIdOrderByIdDesc(Integer id);

   Page<TaskDetails> findAll(Specification specification, Pageable pageable);

   List<TaskDetails> findAll(Specification specification, Sort sort);

   List<TaskDetails> findAll(Specification specification);

}
