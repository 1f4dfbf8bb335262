/*
 * Plain CRUD storage for MacTable entities keyed by String, with no queries of its own.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.MacTable;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface MacTableRepository extends CrudRepository<MacTable,String> {

}
