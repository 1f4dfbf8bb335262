/*
 * Reads CLIServerCommandLog entries through a Specification filter (paged, sorted or whole), or by
 * output file name or by CLI command.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.CLIServerCommandLog;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface CLIServerCommandLogRepository extends CrudRepository<CLIServerCommandLog, Integer> {

	/**
	 * Overridden so that it returns a List instead of the inherited Iterable.
	 */
	@Override
	List<CLIServerCommandLog> findAll();

	Page<CLIServerCommandLog> findAll(Specification spec, Pageable pageable);

	List<CLIServerCommandLog> findAll(Specification spec, Sort sort);

	List<CLIServerCommandLog> findAll(Specification spec);

	/**
	 * Expects output file names to be unique; a second log with the same name makes this lookup
	 * throw.
	 */
	Optional<CLIServerCommandLog> findByOutputFileName(String fileName);
	
	Optional<CLIServerCommandLog> findByCLICommand(String cliCommand);
}
