/*
 * Builds a JPA Criteria Specification over QueuePerformance rows from three parts: an optional
 * queue restriction, a free-text search on the sort column, and from/to bounds from the request's
 * advanced filters, all joined with AND. Unlike QueueAbandonedSpecification, it has no fixed
 * status condition and applies the queue list whenever one is given. Its date filters name whole
 * days in a configured zone rather than minutes in the server's zone. generateFilters captures its
 * arguments, and each toPredicate call rebuilds the shared predicate list through the typed
 * helpers. Values that fail to parse are logged and their condition dropped.
 */
package com.welrozo.db.telemetry.main.specification;

import com.welrozo.db.telemetry.main.entity.QueuePerformance;
import com.welrozo.helper.Constants;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.data.jpa.domain.Specification;

public class QueuePerformanceSpecification {

    private QueuePerformanceSpecification() {
        // Private constructor for utility class
    }

    private static final Logger logger = LogManager.getLogger(QueuePerformanceSpecification.class);

    /**
     * Nothing is evaluated here; the request and queue list are read each time toPredicate runs,
     * so the returned Specification reflects the request's fields at query time.
     */
    public static Specification<QueuePerformance> generateFilters(SearchRequest searchRequestData, List<String> queueId) {
        Specification<QueuePerformance> returnValue = new Specification<QueuePerformance>() {
            // Predicates are collected in this field, which toPredicate clears first, so one
            // Specification instance can serve both the data query and the count query.
            final List<Predicate> predicates = new ArrayList<>();

            // Case-insensitive substring match on the lowercased column. An empty fieldName or a
            // null or empty value adds nothing, while a null fieldName throws on isEmpty.
            private void addFilter(Root<QueuePerformance> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
                }
            }

            // The column is cast to text and matched as a substring, so searching 7 also matches
            // 17 and 70.
            private void addFilter(Root<QueuePerformance> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }


            private void addFromFilterString(Root<QueuePerformance> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    // The column and the value are both lowercased, so bounds compare
                    // case-insensitively.
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
                }
            }

            // Inclusive upper bound in string order, so a to of "abc" excludes "abcd", which sorts
            // after it.
            private void addToFilterString(Root<QueuePerformance> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
                }
            }

            // Inclusive Long lower bound; the date filter passes epoch seconds here.
            private void addFromFilterLong(Root<QueuePerformance> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value));
                }
            }

            // Inclusive Long upper bound, compared against the column without a cast.
            private void addToFilterLong(Root<QueuePerformance> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
                }
            }

            private void addFromFilterInteger(Root<QueuePerformance> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
                }
            }

            private void addToFilterInteger(Root<QueuePerformance> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
                }
            }

            // Receives Double.parseDouble output, so a value of "1e3" arrives as 1000.0.
            private void addFromFilterDouble(Root<QueuePerformance> root, CriteriaBuilder criteriaBuilder, String fieldName, Double value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Double.class), value));
                }
            }

            private void addToFilterDouble(Root<QueuePerformance> root, CriteriaBuilder criteriaBuilder, String fieldName, Double value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
                }
            }

            @Override
            public Predicate toPredicate(Root<QueuePerformance> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
                predicates.clear();
                // The queue list applies whenever it is non-null, with no user flag; a null list
                // leaves every queue in scope.
                if (queueId != null) {
                    predicates.add(root.get("queue").in(queueId));
                }
                // sortDataType must be non-null when search is non-empty. Values other than
                // string, integer and datetime leave the search unused, and datetime searches are
                // text substring matches.
                if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
                    if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
                        addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
                        try {
                            Integer value = Integer.parseInt(searchRequestData.search);
                            addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
                        } catch (Exception E) {
                            // A non-numeric search such as "x1" is logged here, and the query runs
                            // without it.
                            logger.error("Error while parsing integer", E);
                        }
                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("datetime")) {
                        addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
                    }
                }

                // advancedFilters must be non-null, as must each filter's data type and direction.
                // Filters combine with AND, so a from and a to on one field form a closed range,
                // and any other direction adds nothing.
                for (AdvanceFilter filter : searchRequestData.advancedFilters) {
                    
                    
                    // The raw value is passed on, and the helper skips null or empty values.
                    if (filter.getDataType().equalsIgnoreCase("string")) {
                        if (filter.getDirection().equalsIgnoreCase("from")) {
                            addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
                        }
                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
                        }
                    }

                    if (filter.getDataType().equalsIgnoreCase("integer")) {
                        // The parse happens inside the try blocks, so a malformed number is logged
                        // and that bound skipped.

                        if (filter.getDirection().equalsIgnoreCase("from")) {
                            try {
                                addFromFilterInteger(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
                            } catch (Exception e) {
                                logger.error("Error while parsing data {}", filter.getValue(), e);
                            }
                        }
                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            try {
                                addToFilterInteger(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
                            } catch (Exception e) {
                                logger.error("Error while parsing data {}", filter.getValue(), e);
                            }
                        }
                    }

                    // A value such as "3.5" fails Long.parseLong and is logged, and that bound is
                    // skipped.
                    if (filter.getDataType().equalsIgnoreCase("long")) {

                        if (filter.getDirection().equalsIgnoreCase("from")) {
                            try {
                                addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), Long.parseLong(filter.getValue()));
                            } catch (Exception e) {
                                logger.error("Error while parsing data {}", filter.getValue(), e);
                            }
                        }
                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            try {
                                addToFilterLong(root, criteriaBuilder, filter.getFieldName(), Long.parseLong(filter.getValue()));
                            } catch (Exception e) {
                                logger.error("Error while parsing data {}", filter.getValue(), e);
                            }
                        }

                    }

                    if (filter.getDataType().equalsIgnoreCase("double")) {

                        if (filter.getDirection().equalsIgnoreCase("from")) {
                            try {
                                addFromFilterDouble(root, criteriaBuilder, filter.getFieldName(), Double.parseDouble(filter.getValue()));
                            } catch (Exception e) {
                                logger.error("Error while parsing data {}", filter.getValue(), e);
                            }
                        }
                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            try {
                                addToFilterDouble(root, criteriaBuilder, filter.getFieldName(), Double.parseDouble(filter.getValue()));
                            } catch (Exception e) {
                                logger.error("Error while parsing data {}", filter.getValue(), e);
                            }
                        }

                    }

                    // Date filters take a plain yyyy-MM-dd day, which becomes an epoch-second
                    // bound for that day in the zone named by Constants.TIME_ZONE_FOR_SUMMARY.
                    if (filter.getDataType().equalsIgnoreCase("date")) {

                       

                        // This single DateTimeException catch covers both an unknown zone id and a
                        // malformed date, since both throw subclasses of it; either way the bound
                        // is not added. A null value throws NullPointerException, which is not
                        // caught.
                        try {
                            ZoneId zoneId = ZoneId.of(Constants.TIME_ZONE_FOR_SUMMARY);
                            LocalDate localDate = LocalDate.parse(filter.getValue(), DateTimeFormatter.ofPattern("yyyy-MM-dd"));

                            if (filter.getDirection().equalsIgnoreCase("from")) {
                                // atStartOfDay applies the zone's rules, so on a day whose
                                // midnight is skipped by a clock change it returns the first valid
                                // instant instead of 00:00.
                                ZonedDateTime zonedDateTime = localDate.atStartOfDay(zoneId);
                                long timestampInSeconds = zonedDateTime.toEpochSecond();
                                addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), timestampInSeconds);
                            }
                            if (filter.getDirection().equalsIgnoreCase("to")) {
                                // LocalTime.MAX is 23:59:59.999999999, and toEpochSecond drops the
                                // fraction, so the inclusive upper bound is 23:59:59 and a row
                                // stamped at the next midnight falls on the next day.
                                ZonedDateTime zonedDateTime = localDate.atTime(LocalTime.MAX).atZone(zoneId);
                                long timestampInSeconds = zonedDateTime.toEpochSecond();
                                addToFilterLong(root, criteriaBuilder, filter.getFieldName(), timestampInSeconds);
                            }
                        } catch (DateTimeException e) {
                            logger.error("Error while parsing date or zone {}", filter.getValue(), e);
                        }
                    }

                }

                // With no queue list, no search and no advanced filters, the list is empty and the
                // AND of nothing matches every row.
                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }
        };
        return returnValue;
    }
}
