/*
 * Spring Data repository for VoNrVoLte keyed by String, adding one paged query whose rows are
 * filtered by a JPA Specification.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.view.VoNrVoLte;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface VoNrVoLteRepository extends CrudRepository<VoNrVoLte, String> {
	public Page<VoNrVoLte> findAll(Specification specification, Pageable pageable);

}
