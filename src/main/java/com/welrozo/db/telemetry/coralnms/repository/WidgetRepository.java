/*
 * Spring Data repository for Widget entities keyed by Integer. It finds widgets by id, code or
 * widget type, and also offers full or paged Specification listings.
 */
package com.welrozo.db.telemetry.coralnms.repository;

import com.welrozo.db.telemetry.coralnms.entity.Widget;
import com.welrozo.db.telemetry.coralnms.entity.WidgetType;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;

public interface WidgetRepository extends CrudRepository<Widget, Integer> {

    @Override
    List<Widget> findAll();

    List<Widget> findByWidgetType(WidgetType type);

    Optional<Widget> findByCode(String widgetCode);

    @Override
    Optional<Widget> findById(Integer id);

    /**
     * As a derived query with a plain return type, it returns null when no widget has the id. It
     * does not throw.
     */
    Widget getById(Integer widgetImageId);

    Page<Widget> findAll(Specification spec, Pageable pageable);

    /**
     * The findAllBy prefix derives the same query as findByWidgetType.
     */
    List<Widget> findAllByWidgetType(WidgetType widgetTypeId);
}
