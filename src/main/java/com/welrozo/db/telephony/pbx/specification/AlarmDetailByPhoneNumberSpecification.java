/*
 * Builds a Spring Data JPA Specification that limits AlarmDetail rows to one phone number and then
 * applies optional filters and ordering from a SearchRequest. The returned anonymous Specification
 * rebuilds a shared predicate list on each toPredicate call. It adds the phone number match first,
 * then a case-insensitive substring search on the sort column, then range bounds from each
 * advanced filter, and then sets ORDER BY on the query. The collected predicates are joined with
 * AND. The request and extension are read when toPredicate runs, not when generateFilters is
 * called.
 */
package com.welrozo.db.telephony.pbx.specification;

import com.welrozo.db.telephony.pbx.entity.AlarmDetail;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.data.jpa.domain.Specification;

public class AlarmDetailByPhoneNumberSpecification {

    /**
     * Used only to report advanced date filters whose value cannot be parsed.
     */
    private static final Logger logger = LogManager.getLogger(AlarmDetailByPhoneNumberSpecification.class);

    private AlarmDetailByPhoneNumberSpecification() {}

    /**
     * extension is tested against the phoneNumber attribute. The returned Specification keeps
     * references to both arguments, so changes made to searchRequestData before a query is built
     * show up in that query.
     */
    public static Specification<AlarmDetail> generateFilters(SearchRequest searchRequestData, String extension) {
        Specification<AlarmDetail> returnValue = new Specification<AlarmDetail>() {

            // This list belongs to the Specification instance and is cleared at the start of each
            // call to toPredicate, so one instance may serve several queries.
            final List<Predicate> predicates = new ArrayList<>();

            // Case-insensitive substring match: both the column and the value are lowered. An
            // empty field name or a null or empty value adds nothing.
            private void addFilter(Root<AlarmDetail> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
                }
            }

            private void addFilterBoolean(Root<AlarmDetail> root, CriteriaBuilder criteriaBuilder, String fieldName, boolean value) {
                if (!fieldName.isEmpty()) {
                    predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
                }
            }

            private void addFromFilterString(Root<AlarmDetail> root, CriteriaBuilder criteriaBuilder, String filedName, String value) {
                if (!filedName.isEmpty() && value != null && !value.isEmpty()) {
                    // Inclusive lower bound, compared as text after lowering both sides. For
                    // example, a bound of "B" keeps "beta" and "Carl" but drops "alpha".
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
                }
            }

            private void addToFilterString(Root<AlarmDetail> root, CriteriaBuilder criteriaBuilder, String filedName, String value) {
                if (!filedName.isEmpty() && value != null && !value.isEmpty()) {
                    // Inclusive upper bound using the same lowered text comparison. A bound of "d"
                    // drops "delta", because "delta" sorts after "d".
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
                }
            }

            // Date bounds compare on the column's own type without lowering, and they are
            // inclusive.
            private void addFromFilterDate(Root<AlarmDetail> root, CriteriaBuilder criteriaBuilder, String fieldName, LocalDateTime value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
                }
            }

            private void addToFilterDate(Root<AlarmDetail> root, CriteriaBuilder criteriaBuilder, String fieldName, LocalDateTime value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
                }
            }

            @Override
            public Predicate toPredicate(Root<AlarmDetail> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
                predicates.clear();
                // This condition is added on every call, so each result belongs to the given
                // extension even when the request has no other filter. An in-list with a single
                // value acts as an equality test.
                predicates.add(root.get("phoneNumber").in(extension));
                List<Predicate> allPredicates = new ArrayList<>();
                // The free-text search applies to the sort column, so without a sortBy the search
                // is skipped.
                if (searchRequestData.search != null && !searchRequestData.search.isEmpty() && searchRequestData.sortBy != null) {
                    addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
                }

                // advancedFilters and each filter's dataType and direction are dereferenced
                // without checks, so they must be non-null. Data types other than string and date,
                // and directions other than from and to, add nothing.
                for (AdvanceFilter filter : searchRequestData.advancedFilters) {
                    if (filter.getDataType().equalsIgnoreCase("string")) {
                        if (filter.getDirection().equalsIgnoreCase("from"))
                            addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
                        if (filter.getDirection().equalsIgnoreCase("to"))
                            addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
                    }

                    if (filter.getDataType().equalsIgnoreCase("date")) {
                        if (filter.getDirection().equalsIgnoreCase("from")) {
                            try {
                                // LocalDateTime.parse expects ISO-8601 local date-time text. A
                                // value that fails to parse is logged and only that bound is
                                // dropped, while the rest of the query still runs.
                                LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue());
                                addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
                            } catch (DateTimeParseException e) {
                                logger.error("Error while parsing date {}", filter.getValue(), e);
                            }
                        }

                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            try {
                                // A minute is added so that a bound given to the minute covers the
                                // whole minute. A bound of 10:30 becomes 10:31, so a row at
                                // 10:30:45 still matches.
                                LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue()).plusMinutes(1);
                                addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
                            } catch (DateTimeParseException e) {
                                logger.error("Error while parsing date {}", filter.getValue(), e);
                            }
                        }
                    }

                }

                // Ordering is set on the query rather than returned as a predicate. sortDirection
                // must be non-null, and any value other than asc (in any case) sorts descending.
                if (searchRequestData.sortBy != null && !searchRequestData.sortBy.isEmpty()) {
                    if (searchRequestData.sortDirection.equalsIgnoreCase("asc")) {
                        query.orderBy(criteriaBuilder.asc(root.get(searchRequestData.sortBy)));
                    } else {
                        query.orderBy(criteriaBuilder.desc(root.get(searchRequestData.sortBy)));
                    }
                }

                allPredicates.addAll(predicates);

                return criteriaBuilder.and(allPredicates.toArray(new Predicate[0]));
            }
        };

        return returnValue;
    }

}
