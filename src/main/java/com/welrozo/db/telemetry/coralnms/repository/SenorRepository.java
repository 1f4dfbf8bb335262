/*
 * Spring Data repository for Sensor entities keyed by Long. It looks sensors up by id or
 * provisioning id, or lists every sensor attached to one SCADA asset.
 */
package com.welrozo.db.telemetry.coralnms.repository;

import com.welrozo.db.telemetry.coralnms.entity.SCADAAsset;
import com.welrozo.db.telemetry.coralnms.entity.Sensor;

import java.util.List;
import java.util.Optional;

import org.springframework.data.repository.CrudRepository;

public interface SenorRepository extends CrudRepository<Sensor, Long> {

    @Override
    Optional<Sensor> findById(Long aLong);

    Optional<Sensor> findByProvisioningId(String provisioningId);

    /**
     * The match is on the sensor's asset association.
     */
    List<Sensor> findByAsset(SCADAAsset asset);
}
