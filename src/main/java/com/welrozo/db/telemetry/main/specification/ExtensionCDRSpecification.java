/*
 * Builds a Spring Data JPA Specification that filters BillingCDR rows using a SearchRequest. The
 * request supplies a free-text search on its sort column and a list of typed, directed advanced
 * filters. generateFilters returns an anonymous Specification whose toPredicate fills two
 * predicate lists through the addFilter, addFrom and addTo helpers, then joins them. Exact matches
 * on destinationNumber and callerIdNumber are grouped under OR, and every other condition is ANDed
 * together. A coralFeatureCode that is neither null nor empty is required in every query, and
 * filter values that fail to parse are logged and dropped instead of failing the query.
 */
package com.welrozo.db.telemetry.main.specification;

import com.welrozo.db.telemetry.main.entity.BillingCDR;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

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

/**
 * Holds only a static factory and a logger; the private constructor below prevents instances.
 */
public class ExtensionCDRSpecification {
    private static final Logger logger = LogManager.getLogger(ExtensionCDRSpecification.class);

    private ExtensionCDRSpecification() {
    }

    /**
     * The request is captured by the returned Specification and read each time toPredicate runs,
     * not here. Its search-related fields and advancedFilters must be non-null when they are
     * reached, or toPredicate throws a NullPointerException.
     */
    public static Specification<BillingCDR> generateFilters(SearchRequest searchRequestData) {
        Specification<BillingCDR> returnValue = new Specification<BillingCDR>() {

            // These lists are fields of the anonymous Specification, not locals of toPredicate, so
            // each call clears them first; calling toPredicate a second time on this instance
            // builds every predicate, including the feature code check, only once.
            final List<Predicate> predicates = new ArrayList<>();
            final List<Predicate> orPredicates = new ArrayList<>();

            // Case-insensitive substring match: both the column and the value are lowercased and
            // the value is wrapped as a LIKE pattern, so "Ab" becomes "%ab%". An empty field name
            // or a null or empty value adds nothing.
            private void addFilter(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
                }
            }

            // The column is cast to text and matched as a substring, so a value of 12 becomes
            // "%12%" and also matches 112 or 120, not only 12.
            private void addFilter(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            // Same text-substring match with the Boolean rendered as "true" or "false", giving
            // "%true%" or "%false%".
            private void addFilter(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, Boolean value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            // Same text-substring match as the Integer overload, using the Long's decimal form.
            private void addFilter(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            // The Double is rendered by Java string concatenation, so 100.0 becomes "%100.0%"
            // before matching against the column cast to text.
            private void addFilter(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, Double value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            // Despite the "from" name this is an exact equality check, not a lower bound.
            private void addFromFilterString(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
                }
            }

            // Also an exact equality check, so string "from" and "to" filters on one field both
            // demand the same exact value.
            private void addToFilterString(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
                }
            }

            // Inclusive lower bound: keeps rows whose column, cast to Long, is at least the value.
            // The date filters also call this with epoch seconds.
            private void addFromFilterLong(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value));
                }
            }

            // Inclusive upper bound paired with addFromFilterLong; from 5 and to 10 on one field
            // keep values 5 through 10.
            private void addToFilterLong(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
                }
            }

            // Inclusive lower bound with the column cast to Integer.
            private void addFromFilterInteger(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
                }
            }

            // Inclusive upper bound matching addFromFilterInteger.
            private void addToFilterInteger(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
                }
            }

            // Inclusive lower bound with the column cast to Double.
            private void addFromFilterDouble(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, Double value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Double.class), value));
                }
            }

            // Inclusive upper bound matching addFromFilterDouble.
            private void addToFilterDouble(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, Double value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
                }
            }

            // For booleans, both directions are plain equality checks.
            private void addFromFilterBoolean(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, Boolean value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.equal(root.get(fieldName).as(Boolean.class), value));
                }
            }

            // Identical to addFromFilterBoolean, so a "to" boolean filter behaves the same as a
            // "from" one.
            private void addToFilterBoolean(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, Boolean value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.equal(root.get(fieldName).as(Boolean.class), value));
                }
            }

            // Runs the search step, then each advanced filter, then combines the two lists with
            // the feature code condition. Each helper appends to the shared predicates list, and
            // the callers never read it directly.
            @Override
            public Predicate toPredicate(Root<BillingCDR> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
                predicates.clear();
                orPredicates.clear();
                // The search text only ever targets the sortBy column, and sortDataType chooses
                // how it is matched. Other types, such as "long" or "double", add no search
                // predicate.
                if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
                    if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
                        addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
                        // A non-numeric search such as "abc" is logged and ignored; "42" becomes a
                        // "%42%" text match.
                        try {
                            Integer value = Integer.parseInt(searchRequestData.search);
                            addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
                        } catch (Exception E) {
                            logger.error("Error while parsing integer", E);
                        }
                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
                        try {
                            // parseBoolean never throws: any text other than "true", in any case,
                            // becomes false. A search of "yes" therefore matches "%false%".
                            Boolean value = Boolean.parseBoolean(searchRequestData.search);
                            addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
                        } catch (Exception E) {
                            logger.error("Error while parsing boolean", E);
                        }
                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("datetime")) {
                        // Datetime searches reuse the lowercased substring match on the column's
                        // text.
                        addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
                    }
                }

                // Each filter is tested against every dataType branch in turn. A single dataType
                // can match only one branch, and a continue skips just the current filter.
                for (AdvanceFilter filter : searchRequestData.advancedFilters) {
                    if (filter.getDataType().equalsIgnoreCase("string")) {
                        // number filters are matched exactly and combined with OR
                        if (filter.getFieldName().equalsIgnoreCase("destinationNumber")
                                || filter.getFieldName().equalsIgnoreCase("callerIdNumber")) {
                            // An or() around a single equality is just that equality. The real OR
                            // is formed at the end across all collected number filters, and
                            // direction is ignored for these two fields.
                            Predicate orPredicate = criteriaBuilder.or(
                                    criteriaBuilder.equal(root.get(filter.getFieldName()).as(String.class), filter.getValue()));
                            orPredicates.add(orPredicate);
                        } else {
                            // Only "from" and "to" are recognised, and any other direction adds
                            // nothing for this filter.
                            if (filter.getDirection().equalsIgnoreCase("from")) {
                                addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
                            }
                            if (filter.getDirection().equalsIgnoreCase("to")) {
                                addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
                            }
                        }

                    }
                    if (filter.getDataType().equalsIgnoreCase("integer")) {
                        // A non-numeric value is logged and the filter skipped.
                        Integer value;
                        try {
                            value = Integer.parseInt(filter.getValue());
                        } catch (NumberFormatException e) {
                            logger.error("Error while parsing data {}", filter.getValue(), e);
                            continue;
                        }
                        // A "from" value becomes a >= bound and a "to" value a <= bound, with the
                        // parsed value reused for both.
                        if (filter.getDirection().equalsIgnoreCase("from")) {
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

                    // Same flow as the integer branch. A value such as "12.5" fails
                    // Long.parseLong, so the filter is skipped.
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
                    // Double.parseDouble accepts forms such as "1e3", which becomes 1000.0.
                    if (filter.getDataType().equalsIgnoreCase("double")) {
                        Double value;
                        try {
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
                    // Date values must match the minute-precision pattern exactly; text with
                    // seconds or with a zone fails to parse and is logged. The parsed time is read
                    // in the JVM's default zone and compared as epoch seconds.
                    if (filter.getDataType().equalsIgnoreCase("date")) {
                        if (filter.getDirection().equalsIgnoreCase("from")) {
                            try {
                                LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"));
                                // The resulting bound shifts with the server's default time zone,
                                // so the same input selects different rows on servers in different
                                // zones.
                                ZoneId zoneId = ZoneId.systemDefault();
                                long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();
                                addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), timestampInSeconds);
                            } catch (DateTimeParseException e) {
                                logger.error("Error while parsing date {}", filter.getValue(), e);
                            }
                        }
                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            try {
                                // One minute is added so the bound covers the whole named minute.
                                // A "to" of 10:30 becomes 10:31:00, and because the check is <=,
                                // rows at 10:31:00 also pass.
                                LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm")).plusMinutes(1L);
                                ZoneId zoneId = ZoneId.systemDefault();
                                long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();
                                addToFilterLong(root, criteriaBuilder, filter.getFieldName(), timestampInSeconds);
                            } catch (DateTimeParseException e) {
                                logger.error("Error while parsing date {}", filter.getValue(), e);
                            }
                        }
                    }

                    // Parsing cannot fail here, and any value other than "true" filters on false.
                    if (filter.getDataType().equalsIgnoreCase("boolean")) {
                        Boolean value = Boolean.parseBoolean(filter.getValue());
                        if (filter.getDirection().equalsIgnoreCase("from")) {
                            addFromFilterBoolean(root, criteriaBuilder, filter.getFieldName(), value);
                        }
                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            addToFilterBoolean(root, criteriaBuilder, filter.getFieldName(), value);
                        }
                    }
                }

                // With number filters present, the result is (any number match) AND (all other
                // predicates AND the feature code condition).
                if (!orPredicates.isEmpty()) {
                    // Requires coralFeatureCode to be set and not the empty string.
                    Predicate coralFeaturecodeNullOrEmpty = criteriaBuilder.and(
                            criteriaBuilder.isNotNull(root.get("coralFeatureCode")),
                            criteriaBuilder.notEqual(root.get("coralFeatureCode"), "")
                    );
                    predicates.add(coralFeaturecodeNullOrEmpty);
                    // Rows must match at least one number filter and also every other predicate.
                    return criteriaBuilder.and(criteriaBuilder.or(orPredicates.toArray(new Predicate[orPredicates.size()])),
                            criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()])));
                } else {
                    Predicate coralFeaturecodeNullOrEmpty = criteriaBuilder.and(
                            criteriaBuilder.isNotNull(root.get("coralFeatureCode")),
                            criteriaBuilder.notEqual(root.get("coralFeatureCode"), "")
                    );
                    predicates.add(coralFeaturecodeNullOrEmpty);
                    // With no filters at all, the array holds only the feature code condition, so
                    // an empty request still excludes rows without a coralFeatureCode.
                    return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
                }
            }
        };

        // Nothing is evaluated yet; the query is built only when Spring Data calls toPredicate.
        return returnValue;
    }
}
