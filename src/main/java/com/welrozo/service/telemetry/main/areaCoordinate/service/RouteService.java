/*
 * Looks up a single route by its integer id through the repository.
 */
package com.welrozo.service.telemetry.main.areaCoordinate.service;

import com.welrozo.db.telemetry.main.entity.Route;
import com.welrozo.db.telemetry.main.repository.RouteRepository;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RouteService {

    @Autowired
    RouteRepository routeRepository;


    /**
     * Returns the stored route, or null when no row has this id, so callers must check for null.
     */
    public Route getRouteData(Integer id) {
        Optional<Route> data =routeRepository.findById(id);
        if(data.isPresent()) {
            return data.get();
        }

        return null;
    }
}
