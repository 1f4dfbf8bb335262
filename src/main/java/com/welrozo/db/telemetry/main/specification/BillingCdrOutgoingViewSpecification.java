/*
 * Builds a Spring Data JPA Specification over BillingCdrOutgoingView from a SearchRequest. It
 * applies a free-text search on the column named by sortBy, plus typed range filters from the
 * request's advanced filters. generateFilters returns an anonymous Specification. Its toPredicate
 * clears a predicate list held on that instance, lets typed helpers add LIKE or inclusive range
 * predicates, and ANDs the list into the final predicate. Date filters are handled only for the
 * datetimeIst column, which is compared as text against start-of-day and end-of-day strings.
 * Values that fail to parse are logged and add no predicate.
 */
package com.welrozo.db.telemetry.main.specification;

import com.welrozo.db.telemetry.main.entity.view.BillingCdrOutgoingView;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.time.LocalDate;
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
import org.springframework.stereotype.Service;

@Service
public class BillingCdrOutgoingViewSpecification {

    private static final Logger logger = LogManager.getLogger(BillingCdrOutgoingViewSpecification.class);

    /**
     * The returned object keeps only a reference to the request. The request's fields are read
     * when toPredicate runs, so each query reflects them at that moment.
     */
    public static Specification<BillingCdrOutgoingView> generateFilters(SearchRequest searchRequestData) {
        Specification<BillingCdrOutgoingView> returnValue = new Specification<BillingCdrOutgoingView>() {
            // Shared by every helper below and turned into one AND at the end of toPredicate. It
            // belongs to this Specification instance and is cleared at the start of each call.
            final List<Predicate> predicates = new ArrayList<>();

            // Both the column and the term are lower-cased, so the term "Ab" becomes lower(column)
            // LIKE '%ab%'. An empty field name or a null or empty term adds nothing.
            private void addFilter(Root<BillingCdrOutgoingView> root, CriteriaBuilder criteriaBuilder,
                                   String fieldName, String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.like(
                            criteriaBuilder.lower(root.get(fieldName)),
                            "%" + value.toLowerCase() + "%"
                    ));
                }
            }

            // The column is cast to text and the number is matched as a substring, so 42 also
            // matches 142 and 4201.
            private void addFilter(Root<BillingCdrOutgoingView> root, CriteriaBuilder criteriaBuilder,
                                   String fieldName, Integer value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.<Integer>get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            private void addFilter(Root<BillingCdrOutgoingView> root, CriteriaBuilder criteriaBuilder,
                                   String fieldName, Boolean value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.<Boolean>get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            private void addFilter(Root<BillingCdrOutgoingView> root, CriteriaBuilder criteriaBuilder,
                                   String fieldName, Long value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.<Long>get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            private void addFilter(Root<BillingCdrOutgoingView> root, CriteriaBuilder criteriaBuilder,
                                   String fieldName, Double value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.<Double>get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            // Inclusive lower bound on the lower-cased column. The bound value is lower-cased too,
            // so its case does not change where the range starts.
            private void addFromFilterString(Root<BillingCdrOutgoingView> root, CriteriaBuilder criteriaBuilder,
                                             String fieldName, String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(
                            criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()
                    ));
                }
            }

            // Sets an inclusive upper bound on the lower-cased column, compared as text. With from
            // "b" and to "d" under a plain character ordering, "Dz" is excluded because "dz" sorts
            // after "d".
            private void addToFilterString(Root<BillingCdrOutgoingView> root, CriteriaBuilder criteriaBuilder,
                                           String fieldName, String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(
                            criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()
                    ));
                }
            }

            // Sets an inclusive lower bound on a numeric column, so a from of 100 keeps 100
            // itself.
            private void addFromFilterLong(Root<BillingCdrOutgoingView> root, CriteriaBuilder criteriaBuilder,
                                           String fieldName, Long value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(
                            root.<Long>get(fieldName).as(Long.class), value
                    ));
                }
            }

            // Sets an inclusive upper bound. With from 100 and to 200, both ends stay in the
            // result.
            private void addToFilterLong(Root<BillingCdrOutgoingView> root, CriteriaBuilder criteriaBuilder,
                                         String fieldName, Long value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
                }
            }

            // Sets an inclusive lower bound for an integer column.
            private void addFromFilterInteger(Root<BillingCdrOutgoingView> root, CriteriaBuilder criteriaBuilder,
                                              String fieldName, Integer value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(
                            root.<Integer>get(fieldName).as(Integer.class), value
                    ));
                }
            }

            // Sets an inclusive upper bound for an integer column.
            private void addToFilterInteger(Root<BillingCdrOutgoingView> root, CriteriaBuilder criteriaBuilder,
                                            String fieldName, Integer value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
                }
            }

            // Sets an inclusive lower bound for a column compared as a double.
            private void addFromFilterDouble(Root<BillingCdrOutgoingView> root, CriteriaBuilder criteriaBuilder,
                                             String fieldName, Double value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(
                            root.<Double>get(fieldName).as(Double.class), value
                    ));
                }
            }

            // Sets an inclusive upper bound for a column compared as a double.
            private void addToFilterDouble(Root<BillingCdrOutgoingView> root, CriteriaBuilder criteriaBuilder,
                                           String fieldName, Double value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
                }
            }

            // Clears the list first so predicates from a previous call on this instance are not
            // carried into the new query. It then adds the search predicates, followed by the
            // advanced-filter predicates in request order.
            @Override
            public Predicate toPredicate(Root<BillingCdrOutgoingView> root, CriteriaQuery<?> query,
                                         CriteriaBuilder criteriaBuilder) {
                predicates.clear();

                // The search applies only when the term is non-empty. sortDataType must then be
                // non-null, because it is compared for every such request.
                if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
                    // For callerIdNumber, an extra LIKE is added on the raw term without
                    // lower-casing. If sortDataType is also string, the lower-cased LIKE below is
                    // added as well, and both must hold. How the first one treats case depends on
                    // the database collation.
                    if ("callerIdNumber".equals(searchRequestData.getSortBy())) {
                        predicates.add(criteriaBuilder.like(
                                root.get("callerIdNumber"),
                                "%" + searchRequestData.getSearch() + "%"
                        ));
                    }

                    // Only string, integer and datetime are handled here. Any other sortDataType
                    // adds no search predicate.
                    if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
                        addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
                        try {
                            // A term that is not a whole number, such as "4a", throws here. It is
                            // logged and the search is left out, so only the advanced filters
                            // narrow the query.
                            Integer value = Integer.parseInt(searchRequestData.search);
                            addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
                        } catch (Exception E) {
                            logger.error("Error while parsing integer", E);
                        }
                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("datetime")) {
                        // A datetime search reuses the text substring match, so any fragment of
                        // the stored text, such as a time of day, finds the rows containing it.
                        addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
                    }
                }

                // advancedFilters must be non-null, as must each filter's data type and direction.
                // Each filter adds at most one predicate, and an unknown data type or direction
                // adds none.
                for (AdvanceFilter filter : searchRequestData.advancedFilters) {
                    if (filter.getDataType().equalsIgnoreCase("string")) {
                        if (filter.getDirection().equalsIgnoreCase("from"))
                            addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
                        if (filter.getDirection().equalsIgnoreCase("to"))
                            addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
                    }
                    if (filter.getDataType().equalsIgnoreCase("integer")) {
                        // A value that does not parse is logged and the filter skipped.
                        Integer value;
                        try {
                            value = Integer.parseInt(filter.getValue());
                        } catch (NumberFormatException e) {
                            logger.error("Error while parsing data {}", filter.getValue(), e);
                            continue;
                        }
                        if (filter.getDirection().equalsIgnoreCase("from")) {
                            // This catch logs failures while building the predicate, such as a
                            // field name the view lacks, for which root.get throws
                            // IllegalArgumentException. The other filters still apply.
                            try {
                                addFromFilterInteger(root, criteriaBuilder, filter.getFieldName(), value);
                            } catch (Exception e) {
                                logger.error("Error while parsing data {}", filter.getValue(), e);
                            }
                        }
                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            try {
                                addToFilterInteger(root, criteriaBuilder, filter.getFieldName(), value);
                            } catch (Exception e) {
                                logger.error("Error while parsing data {}", filter.getValue(), e);
                            }
                        }
                    }
                    // A number outside the int range, such as 3000000000, parses only here. The
                    // integer branch would log it and skip it.
                    if (filter.getDataType().equalsIgnoreCase("long")) {
                        Long value;
                        try {
                            value = Long.parseLong(filter.getValue());
                        } catch (NumberFormatException e) {
                            logger.error("Error while parsing data {}", filter.getValue(), e);
                            continue;
                        }
                        if (filter.getDirection().equalsIgnoreCase("from")) {
                            try {
                                addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), value);
                            } catch (Exception e) {
                                logger.error("Error while parsing data {}", filter.getValue(), e);
                            }
                        }
                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            try {
                                addToFilterLong(root, criteriaBuilder, filter.getFieldName(), value);
                            } catch (Exception e) {
                                logger.error("Error while parsing data {}", filter.getValue(), e);
                            }
                        }
                    }
                    if (filter.getDataType().equalsIgnoreCase("double")) {
                        Double value;
                        try {
                            // Double parsing accepts forms like "1e3", which gives a bound of
                            // 1000.0.
                            value = Double.parseDouble(filter.getValue());
                        } catch (NumberFormatException e) {
                            logger.error("Error while parsing data {}", filter.getValue(), e);
                            continue;
                        }
                        if (filter.getDirection().equalsIgnoreCase("from")) {
                            try {
                                addFromFilterDouble(root, criteriaBuilder, filter.getFieldName(), value);
                            } catch (Exception e) {
                                logger.error("Error while parsing data {}", filter.getValue(), e);
                            }
                        }
                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            try {
                                addToFilterDouble(root, criteriaBuilder, filter.getFieldName(), value);
                            } catch (Exception e) {
                                logger.error("Error while parsing data {}", filter.getValue(), e);
                            }
                        }
                    }
                    // Only datetimeIst is handled. A date filter on any other field adds no
                    // predicate.
                    if (filter.getDataType().equalsIgnoreCase("date")) {
                        // Handle datetimeIst specifically - filter directly on the string field
                        if (filter.getFieldName().equalsIgnoreCase("datetimeIst")) {
                            try {
                                // LocalDate.parse expects ISO yyyy-MM-dd text. A value with a time
                                // part fails here, and the whole filter is logged and skipped.
                                LocalDate date = LocalDate.parse(filter.getValue());
                                
                                if ("from".equalsIgnoreCase(filter.getDirection())) {
                                    // Filter from the beginning of the day
                                    String fromDate = date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")) + " 00:00:00";
                                    // The column is compared as a string. That follows
                                    // chronological order only when the column holds zero-padded
                                    // "yyyy-MM-dd HH:mm:ss" text, so the from bound is the given
                                    // day at 00:00:00.
                                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(
                                        root.get(filter.getFieldName()), fromDate
                                    ));
                                } else if ("to".equalsIgnoreCase(filter.getDirection())) {
                                    // Filter to the end of the day
                                    String toDate = date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")) + " 23:59:59";
                                    // The to bound ends at 23:59:59 of the given day. A from and a
                                    // to of the same day keep that day's rows stamped to the
                                    // second.
                                    predicates.add(criteriaBuilder.lessThanOrEqualTo(
                                        root.get(filter.getFieldName()), toDate
                                    ));
                                }
                            } catch (Exception e) {
                                // Any failure, whether from parsing or from root.get, is logged,
                                // and only this filter is skipped.
                                logger.error("Date parsing error", e);
                            }
                        }
                    }
                }

                // and() with no predicates yields a conjunction that is always true, so a request
                // with no usable filters returns every row.
                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }
        };

        return returnValue;
    }
}
