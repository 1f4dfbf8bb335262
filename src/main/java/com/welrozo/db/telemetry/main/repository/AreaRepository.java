/*
 * Lists Area entities by Integer id; findAll is narrowed from Iterable to List so callers get an
 * indexable result.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.Area;

import java.util.List;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface AreaRepository extends CrudRepository<Area, Integer> {

	@Override
	public List<Area> findAll();
}
