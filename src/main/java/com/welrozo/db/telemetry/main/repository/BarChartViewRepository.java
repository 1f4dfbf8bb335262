/*
 * Pages through BarChartView entities, keyed by Integer and filtered by a Specification; the Page
 * also reports the total count of matches.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.view.BarChartView;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface BarChartViewRepository extends CrudRepository<BarChartView, Integer>{

	public Page<BarChartView> findAll(Specification spec, Pageable pageable);
}
