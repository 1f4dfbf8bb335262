/*
 * Builds a JPA Criteria Specification that filters dialed-call view rows from a SearchRequest and
 * the caller's Principal. generateFilters returns an anonymous Specification, and its toPredicate
 * runs when the query executes. toPredicate first clears the shared predicate list. It then limits
 * non-"admin" users to their own agentName, adds an optional quick-search match on the sortBy
 * column, and adds inclusive range bounds from each advanced filter, chosen by data type and
 * direction. The private helpers each append at most one predicate, and everything collected is
 * ANDed into a single result.
 */
package com.welrozo.db.telemetry.main.specification;

import com.welrozo.db.telemetry.main.entity.view.DialedCallView;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.security.Principal;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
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

public class DialedCallViewSpecification {

    private static final Logger logger = LogManager.getLogger(DialedCallViewSpecification.class);

    /**
     * Private constructor: the class is only a holder for the static factory.
     */
    private DialedCallViewSpecification() {

    }

    /**
     * The request and principal are captured by reference and read only when toPredicate runs, so
     * edits to the request made before the query executes are seen. At that time principal and
     * advancedFilters must be non-null, and sortDataType must be non-null whenever search is
     * non-empty, or toPredicate throws NullPointerException.
     */
    public static Specification<DialedCallView> generateFilters(SearchRequest searchRequestData, Principal principal) {

        Specification<DialedCallView> returnValue = new Specification<DialedCallView>() {

            // Predicates are collected in an instance field; toPredicate clears it first, so
            // evaluating one Specification twice builds each predicate only once.
            final List<Predicate> predicates = new ArrayList<>();

            // Case-insensitive substring match: column and value are both lowercased and wrapped
            // in %, so "Smi" matches "smith" and "BLACKSMITH". fieldName must be non-null because
            // isEmpty is called on it; an empty name, or a null or empty value, adds nothing.
            private void addFilter(Root<DialedCallView> root, CriteriaBuilder criteriaBuilder,
                    String fieldName, String value) {

                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.<String>get(fieldName)),
                            "%" + value.toLowerCase() + "%"));
                }
            }

            // The column is cast to text and the number is matched as a substring, so 12 matches
            // 12, 312 and 1200, not only equal values.
            private void addFilter(Root<DialedCallView> root, CriteriaBuilder criteriaBuilder,
                    String fieldName, Integer value) {

                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            // Uses the same text match with the boolean's string form, so true becomes the pattern
            // "%true%"; the result depends on how the database renders the column as text.
            private void addFilter(Root<DialedCallView> root, CriteriaBuilder criteriaBuilder,
                    String fieldName, Boolean value) {

                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            // Long variant of the substring match; 7 matches any value whose text contains the
            // digit 7.
            private void addFilter(Root<DialedCallView> root, CriteriaBuilder criteriaBuilder,
                    String fieldName, Long value) {

                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            // Double.toString always includes a decimal point, so a value of 5 becomes the pattern
            // "%5.0%".
            private void addFilter(Root<DialedCallView> root, CriteriaBuilder criteriaBuilder,
                    String fieldName, Double value) {

                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            private void addFromFilterString(Root<DialedCallView> root, CriteriaBuilder criteriaBuilder,
                    String fieldName, String value) {

                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    // Both the column and the bound are lowercased, so a mixed-case bound compares
                    // as its lowercase form; "From" means inclusive greater-or-equal under the
                    // database's string ordering.
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.<String>get(fieldName)),
                            value.toLowerCase()));
                }
            }

            // Inclusive upper bound on the lowercased column. Paired with a "from" bound on the
            // same field it gives a closed range: from "b" to "d" keeps "b", "cat" and "d", but
            // not "da", which sorts after "d".
            private void addToFilterString(Root<DialedCallView> root, CriteriaBuilder criteriaBuilder,
                    String fieldName, String value) {

                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.<String>get(fieldName)),
                            value.toLowerCase()));
                }
            }

            // Inclusive lower bound on the column read as Long; the date filter also uses it,
            // passing epoch seconds.
            private void addFromFilterLong(Root<DialedCallView> root, CriteriaBuilder criteriaBuilder,
                    String fieldName, Long value) {

                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value));
                }
            }

            // Inclusive upper bound matching addFromFilterLong; the date "to" filter passes epoch
            // seconds here too.
            private void addToFilterLong(Root<DialedCallView> root, CriteriaBuilder criteriaBuilder,
                    String fieldName, Long value) {

                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
                }
            }

            // Inclusive lower bound on the column read as Integer.
            private void addFromFilterInteger(Root<DialedCallView> root, CriteriaBuilder criteriaBuilder,
                    String fieldName, Integer value) {

                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
                }
            }

            // Inclusive upper bound for the integer filters.
            private void addToFilterInteger(Root<DialedCallView> root, CriteriaBuilder criteriaBuilder,
                    String fieldName, Integer value) {

                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
                }
            }

            // Inclusive lower bound on the column read as Double.
            private void addFromFilterDouble(Root<DialedCallView> root, CriteriaBuilder criteriaBuilder,
                    String fieldName, Double value) {

                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Double.class), value));
                }
            }

            // Inclusive upper bound for the double filters.
            private void addToFilterDouble(Root<DialedCallView> root, CriteriaBuilder criteriaBuilder,
                    String fieldName, Double value) {

                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
                }
            }

            @Override
            public Predicate toPredicate(Root<DialedCallView> root, CriteriaQuery<?> query,
                    CriteriaBuilder criteriaBuilder) {

                // Without this clear, predicates from an earlier call, built against a different
                // Root, would be ANDed into this query's result.
                predicates.clear();

                String loggedInUsername = principal.getName();

                // Only the exact, case-sensitive name "admin" sees every row. Any other name,
                // including "Admin", is limited to rows whose agentName equals that name.
                if (!"admin".equals(loggedInUsername)) {
                    predicates.add(
                            criteriaBuilder.equal(root.get("agentName"), loggedInUsername));
                }

                // The quick search targets the column named by sortBy and is typed by
                // sortDataType. A type other than string, integer or datetime adds nothing.
                if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
                    if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
                        addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
                        // A search that is not a valid int, such as "12a" or a value beyond the
                        // int range, is logged and adds no search predicate, so the results are
                        // not narrowed by the search.
                        try {
                            Integer value = Integer.parseInt(searchRequestData.search);
                            addFilter(root, criteriaBuilder, searchRequestData.sortBy,
                                    value);
                        } catch (Exception E) {
                            logger.error("Error while parsing integer", E);
                        }
                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("datetime")) {
                        // Datetime searches reuse the string overload, so the typed text is
                        // matched as a case-insensitive substring of the column's value.
                        addFilter(root, criteriaBuilder, searchRequestData.sortBy,
                                searchRequestData.search);
                    }
                }

                // Filters are handled in list order, and each one is tested against every data
                // type. An unknown type, or a direction other than from/to (case-insensitive),
                // adds nothing.
                for (AdvanceFilter filter : searchRequestData.advancedFilters) {
                    if (filter.getDataType().equalsIgnoreCase("string")) {
                        if (filter.getDirection().equalsIgnoreCase("from")) {
                            addFromFilterString(root, criteriaBuilder, filter.getFieldName(),
                                    filter.getValue());
                        }
                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            addToFilterString(root, criteriaBuilder, filter.getFieldName(),
                                    filter.getValue());
                        }
                    }
                    if (filter.getDataType().equalsIgnoreCase("integer")) {
                        // A non-numeric value is logged and the filter skipped; the catches below
                        // only cover building the predicate.
                        Integer value;
                        try {
                            value = Integer.parseInt(filter.getValue());
                        } catch (NumberFormatException e) {
                            logger.error("Error while parsing data {}", filter.getValue(), e);
                            continue;
                        }
                        // The value is parsed once before the direction checks, so one parse
                        // serves either direction.
                        if (filter.getDirection().equalsIgnoreCase("from")) {
                            try {
                                addFromFilterInteger(root, criteriaBuilder, filter.getFieldName(),
                                        value);
                            } catch (Exception e) {
                                logger.error("Error while parsing data {}", filter.getValue(), e);
                            }
                        }
                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            try {
                                addToFilterInteger(root, criteriaBuilder, filter.getFieldName(),
                                        value);
                            } catch (Exception e) {
                                logger.error("Error while parsing data {}", filter.getValue(), e);
                            }
                        }
                    }
                    if (filter.getDataType().equalsIgnoreCase("long")) {
                        // Same as the integer case: a malformed long is logged and skipped.
                        Long value;
                        try {
                            value = Long.parseLong(filter.getValue());
                        } catch (NumberFormatException e) {
                            logger.error("Error while parsing data {}", filter.getValue(), e);
                            continue;
                        }
                        if (filter.getDirection().equalsIgnoreCase("from")) {
                            try {
                                addFromFilterLong(root, criteriaBuilder, filter.getFieldName(),
                                        value);
                            } catch (Exception e) {
                                logger.error("Error while parsing data {}", filter.getValue(), e);
                            }
                        }
                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            try {
                                addToFilterLong(root, criteriaBuilder, filter.getFieldName(),
                                        value);
                            } catch (Exception e) {
                                logger.error("Error while parsing data {}", filter.getValue(), e);
                            }
                        }
                    }
                    if (filter.getDataType().equalsIgnoreCase("double")) {
                        // Same as the integer case: a malformed double is logged and skipped.
                        Double value;
                        try {
                            // Double.parseDouble also accepts exponent forms, so "1e3" becomes
                            // 1000.0, and it ignores surrounding whitespace.
                            value = Double.parseDouble(filter.getValue());
                        } catch (NumberFormatException e) {
                            logger.error("Error while parsing data {}", filter.getValue(), e);
                            continue;
                        }
                        if (filter.getDirection().equalsIgnoreCase("from")) {
                            try {
                                addFromFilterDouble(root, criteriaBuilder, filter.getFieldName(),
                                        value);
                            } catch (Exception e) {
                                logger.error("Error while parsing data {}", filter.getValue(), e);
                            }
                        }
                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            try {
                                addToFilterDouble(root, criteriaBuilder, filter.getFieldName(),
                                        value);
                            } catch (Exception e) {
                                logger.error("Error while parsing data {}", filter.getValue(), e);
                            }
                        }
                    }
                    if (filter.getDataType().equalsIgnoreCase("date")) {
                        if (filter.getDirection().equalsIgnoreCase("from")) {
                            try {
                                // The value must match yyyy-MM-dd'T'HH:mm exactly, with no
                                // seconds. It is read in the JVM's default zone and turned into
                                // epoch seconds, so the column is compared as seconds and the
                                // bound moves with the server's time zone.
                                LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue(),
                                        DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"));
                                ZoneId zoneId = ZoneId.systemDefault();
                                long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();
                                addFromFilterLong(root, criteriaBuilder, filter.getFieldName(),
                                        timestampInSeconds);
                            } catch (DateTimeParseException e) {
                                logger.error("Error while parsing date {}", filter.getValue(), e);
                            }
                        }
                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            try {
                                // One minute is added so the whole named minute counts: a "to"
                                // value ending in T14:30 becomes a bound of 14:31:00, so a row at
                                // 14:30:59 still matches, and, because the bound is inclusive, so
                                // does one at exactly 14:31:00.
                                LocalDateTime localDateTime = LocalDateTime
                                        .parse(filter.getValue(), DateTimeFormatter
                                                .ofPattern("yyyy-MM-dd'T'HH:mm"))
                                        .plusMinutes(1);
                                ZoneId zoneId = ZoneId.systemDefault();
                                long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();
                                addToFilterLong(root, criteriaBuilder, filter.getFieldName(),
                                        timestampInSeconds);
                            } catch (DateTimeParseException e) {
                                logger.error("Error while parsing date {}", filter.getValue(), e);
                            }
                        }
                    }
                }
                // If nothing was collected (admin user, no search, no filters), and() over an
                // empty array gives a conjunction that is always true, so every row is returned.
                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }
        };
        return returnValue;
    }

}
