/*
 * Builds a Spring Data JPA Specification that filters BillingCDR rows from a SearchRequest. It
 * combines three parts: a free-text search on the request's sort column, a list of typed advanced
 * filters, and fixed inbound-call conditions. generateFilters returns an anonymous Specification
 * whose toPredicate empties its two instance lists and then fills them through the addFilter and
 * add…Filter… helpers. It ends by joining everything into one predicate. The helpers only append
 * to the instance lists, so they give a correct result only when called from inside toPredicate
 * after the lists are cleared.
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
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.data.jpa.domain.Specification;

public class ExtensionBillingInBoundSpecification {

    private static final Logger logger = LogManager.getLogger(ExtensionBillingInBoundSpecification.class);

    /**
     * The request is captured by reference and its fields are read only when toPredicate runs, so
     * the request's values at query time decide the filters, not its values at this call.
     */
    public static Specification<BillingCDR> generateFilters(SearchRequest searchRequestData) {

        Specification<BillingCDR> returnValue = new Specification<BillingCDR>() {
            // These lists live on the Specification instance, not per call, and are cleared at the
            // start of each toPredicate call (for example for a count query and a data query).
            final List<Predicate> predicates = new ArrayList<>();
            // In the shown code this list only ever receives the app-exclusion predicate, added
            // once per toPredicate call.
            final List<Predicate> orPredicates = new ArrayList<>();

            // Case-insensitive substring match on a text column: a value "Abc" becomes the pattern
            // "%abc%" against lower(column). An empty field name, a null value or an empty value
            // adds nothing; fieldName itself must be non-null because isEmpty is called on it.
            private void addFilter(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
                if(!fieldName.isEmpty() && (value != null && !value.isEmpty())) {
                    predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
                }
            }
            // The column is cast to String and matched as a substring, so this is not an equality
            // test: a value of 12 matches stored values 12, 112 and 1203.
            private void addFilter(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
                if(!fieldName.isEmpty() && (value != null)) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }
            // Matches "%true%" or "%false%" against the column's string form, so it only works if
            // the database renders booleans with those words.
            private void addFilter(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, Boolean value) {
                if(!fieldName.isEmpty() && (value != null)) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            // Same substring behaviour as the Integer overload: a value of 45 matches 450 and
            // 1450.
            private void addFilter(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
                if(!fieldName.isEmpty() && (value != null)) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }
            // The pattern uses Double.toString, so a value of 2.0 becomes "%2.0%" and will not
            // match a stored text form of "2".
            private void addFilter(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, Double value) {
                if(!fieldName.isEmpty() && (value != null)) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            // Unlike addFilter, this has no guards. A null value throws at toLowerCase, and an
            // empty value yields "%%", which matches every non-null row.
            private void addFromFilterString(Root<?> root, CriteriaBuilder cb, String fieldName, String value) {
                predicates.add(cb.like(cb.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
            }

            // Builds the same substring predicate as the "from" variant, so for string filters the
            // direction does not narrow or widen the match.
            private void addToFilterString(Root<?> root, CriteriaBuilder cb, String fieldName, String value) {
                predicates.add(cb.like(cb.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
            }

            // Inclusive lower bound with the column cast to Long. The date filters also use it,
            // passing epoch seconds.
            private void addFromFilterLong(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
                if(!fieldName.isEmpty() && (value != null)) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value));
                }
            }

            // Inclusive upper bound. The column is not cast here, so the comparison uses the
            // column's mapped type as is.
            private void addToFilterLong(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
                if(!fieldName.isEmpty() && (value != null)) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
                }
            }

            // Inclusive lower bound, column cast to Integer. It pairs with addToFilterInteger to
            // form a closed range when both directions are sent as separate filters.
            private void addFromFilterInteger(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
                if(!fieldName.isEmpty() && (value != null)) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
                }
            }

            private void addToFilterInteger(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
                if(!fieldName.isEmpty() && (value != null)) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
                }
            }

            // Inclusive lower bound, column cast to Double. Values come from Double.parseDouble,
            // so "1e3" arrives as 1000.0.
            private void addFromFilterDouble(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, Double value) {
                if(!fieldName.isEmpty() && (value != null)) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Double.class), value));
                }
            }

            private void addToFilterDouble(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, Double value) {
                if(!fieldName.isEmpty() && (value != null)) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
                }
            }

            // For booleans a "from" filter is a plain equality test, with no range meaning.
            private void addFromFilterBoolean(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, Boolean value) {
                if(!fieldName.isEmpty() && (value != null)) {
                    predicates.add(criteriaBuilder.equal(root.get(fieldName).as(Boolean.class), value));
                }
            }

            // Builds the same equality predicate as addFromFilterBoolean.
            private void addToFilterBoolean(Root<BillingCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, Boolean value) {
                if(!fieldName.isEmpty() && (value != null)) {
                    predicates.add(criteriaBuilder.equal(root.get(fieldName).as(Boolean.class), value));
                }
            }


            @Override
            public Predicate toPredicate(Root<BillingCDR> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
                // Each call receives a new Root, and predicates left over from an earlier call
                // were built against a different Root. Clearing first keeps only this query's
                // predicates.
                predicates.clear();
                orPredicates.clear();

                // Map field names (coralGateway/coralGatewayName -> coralInBoundGateway/coralInBoundGatewayName)
                Function<String, String> mapField = name -> {
                    switch (name) {
                        case "coralGateway":
                            return "coralInBoundGateway";
                        case "coralGatewayName":
                            return "coralInBoundGatewayName";
                        default:
                            return name;
                    }
                };

                 // The sort column doubles as the search column. sortDataType and sortBy must be
                 // non-null when a search is present, because equalsIgnoreCase is called on them.
                 if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
                    if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
                        // Special handling: when searching coralGateway(Name), include both fields
                        if (searchRequestData.sortBy.equalsIgnoreCase("coralGateway") || searchRequestData.sortBy.equalsIgnoreCase("coralGatewayName")
                                || searchRequestData.sortBy.equalsIgnoreCase("coralInBoundGateway") || searchRequestData.sortBy.equalsIgnoreCase("coralInBoundGatewayName")) {
                             // For example, a search "GW1" becomes "%gw1%". The OR lets a row
                             // match when either the gateway id or the gateway name contains that
                             // text, whichever of the four names was the sort column.
                             String likePattern = "%" + searchRequestData.search.toLowerCase() + "%";
                             Predicate byGateway = criteriaBuilder.like(
                                     criteriaBuilder.lower(root.get("coralInBoundGateway")), likePattern);
                             Predicate byGatewayName = criteriaBuilder.like(
                                     criteriaBuilder.lower(root.get("coralInBoundGatewayName")), likePattern);
                             predicates.add(criteriaBuilder.or(byGateway, byGatewayName));
                         } else {
                            // For other string columns, an empty sortBy makes addFilter skip the
                            // search entirely.
                            addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
                         }
                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
                        try {
                            // A non-numeric search such as "12a" throws NumberFormatException. The
                            // error is logged and no search predicate is added, so the query still
                            // runs with the other filters.
                            Integer value = Integer.parseInt(searchRequestData.search);
                            addFilter(root,criteriaBuilder, searchRequestData.sortBy,value);
                        } catch (Exception E) {
                            logger.error("Error while parsing integer", E);
                        }
                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
                        try {
                            // parseBoolean does not throw. Any text other than "true" (ignoring
                            // case) gives false, so a search of "yes" filters on "%false%".
                            Boolean value = Boolean.parseBoolean(searchRequestData.search);
                            addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
                        } catch (Exception E) {
                            logger.error("Error while parsing boolean", E);
                        }
                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("datetime")) {
                        // Datetime searches are matched as text through lower(column), not as a
                        // time range. A sortDataType outside the four handled values adds no
                        // search predicate.
                        addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
                    }
                }

                // advancedFilters must be non-null. Each filter's data type and direction are
                // compared one by one, and an unknown type or direction adds nothing. Since a
                // direction cannot equal both "from" and "to", each filter adds at most one
                // predicate.
                for ( AdvanceFilter filter: searchRequestData.advancedFilters) {
                    // The gateway renaming applies here for the string, integer, long, double and
                    // date "from" branches. The date "to" and boolean branches below pass
                    // filter.getFieldName() as sent.
                    final String fieldName = mapField.apply(filter.getFieldName());
                    if (filter.getDataType().equalsIgnoreCase("string")) {
                        if (filter.getDirection().equalsIgnoreCase("from")) {
                            addFromFilterString(root, criteriaBuilder, fieldName, filter.getValue());
                        }
                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            addToFilterString(root, criteriaBuilder, fieldName, filter.getValue());
                        }
                    }
                    if (filter.getDataType().equalsIgnoreCase("integer")) {
                        // A non-numeric value is logged and the filter skipped.
                        Integer value;
                        try {
                            // A value such as "abc" is logged, and continue moves to the next
                            // filter, so a bad number never produces a partial range.
                            value = Integer.parseInt(filter.getValue());
                        } catch (NumberFormatException e) {
                            logger.error("Error while parsing data {}", filter.getValue(), e);
                            continue;
                        }

                        if (filter.getDirection().equalsIgnoreCase("from")) {
                            try {
                                addFromFilterInteger(root, criteriaBuilder, fieldName, value);
                            } catch (Exception e) {
                                logger.error("Error while parsing data {}", filter.getValue(), e);
                            }
                        }
                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            try {
                                addToFilterInteger(root, criteriaBuilder, fieldName, value);
                            } catch (Exception e) {
                                logger.error("Error while parsing data {}", filter.getValue(), e);
                            }
                        }
                    }
                    if (filter.getDataType().equalsIgnoreCase("long")) {
                        // Same as the integer case: a bad number is logged and skipped.
                        Long value;
                        try {
                            // Values beyond the long range, such as twenty nines, also throw
                            // NumberFormatException here and are skipped.
                            value = Long.parseLong(filter.getValue());
                        } catch (NumberFormatException e) {
                            logger.error("Error while parsing data {}", filter.getValue(), e);
                            continue;
                        }

                        if (filter.getDirection().equalsIgnoreCase("from")) {
                            try {
                                addFromFilterLong(root, criteriaBuilder, fieldName, value);
                            } catch (Exception e) {
                                logger.error("Error while parsing data {}", filter.getValue(), e);
                            }
                        }
                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            try {
                                addToFilterLong(root, criteriaBuilder, fieldName, value);
                            } catch (Exception e) {
                                logger.error("Error while parsing data {}", filter.getValue(), e);
                            }
                        }
                    }
                    if (filter.getDataType().equalsIgnoreCase("double")) {
                        // Same as the integer case: a bad number is logged and skipped.
                        Double value;
                        try {
                            // parseDouble trims surrounding whitespace and accepts forms such as
                            // "1e3" or "NaN". Text it rejects is logged and skipped.
                            value = Double.parseDouble(filter.getValue());
                        } catch (NumberFormatException e) {
                            logger.error("Error while parsing data {}", filter.getValue(), e);
                            continue;
                        }

                        if (filter.getDirection().equalsIgnoreCase("from")) {
                            try {
                                addFromFilterDouble(root, criteriaBuilder, fieldName, value);
                            } catch (Exception e) {
                                logger.error("Error while parsing data {}", filter.getValue(), e);
                            }
                        }
                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            try {
                                addToFilterDouble(root, criteriaBuilder, fieldName, value);
                            } catch (Exception e) {
                                logger.error("Error while parsing data {}", filter.getValue(), e);
                            }
                        }
                    }
                    if(filter.getDataType().equalsIgnoreCase("date")) {
                        if (filter.getDirection().equalsIgnoreCase("from")) {
                            try {
                                // The value must be exactly year-month-day 'T' hour:minute with no
                                // seconds. The local time is turned into epoch seconds in the
                                // JVM's default zone, so the same input gives different bounds on
                                // servers in different zones. The column is compared as a Long of
                                // epoch seconds.
                                LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"));
                                ZoneId zoneId = ZoneId.systemDefault();
                                long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();
                                addFromFilterLong(root, criteriaBuilder, fieldName, timestampInSeconds);
                            } catch (DateTimeParseException e){
                                // A date in another format is only logged. The "from" bound is
                                // then missing and the query runs unbounded on that side.
                                logger.error("Error while parsing date {}", filter.getValue(), e);
                            }
                        }
                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            try {
                                LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"));
                                // Adding one minute makes the "to" bound cover the whole named
                                // minute. If the minute starts at epoch second N, the bound
                                // becomes N+60, so a record at N+45 passes. A record at exactly
                                // N+60 also passes because the test is less-than-or-equal.
                                localDateTime = localDateTime.plusMinutes(1);
                                ZoneId zoneId = ZoneId.systemDefault();
                                long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();
                                addToFilterLong(root, criteriaBuilder, filter.getFieldName(), timestampInSeconds);
                            } catch (DateTimeParseException e){
                                logger.error("Error while parsing date {}", filter.getValue(), e);
                            }
                        }
                    }
                    if (filter.getDataType().equalsIgnoreCase("boolean")) {
                        // Any value other than "true" (ignoring case) filters for false.
                        Boolean value = Boolean.parseBoolean(filter.getValue());
                        if (filter.getDirection().equalsIgnoreCase("from")) {
                            addFromFilterBoolean(root, criteriaBuilder, filter.getFieldName(), value);
                        }
                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            addToFilterBoolean(root, criteriaBuilder, filter.getFieldName(), value);
                        }
                    }
               }

                // Exclude internal apps and require a non-blank inbound gateway
                Predicate coralAppExclusion = criteriaBuilder.not(root.get("coralApp").in(Arrays.asList("ec", "codeblue", "codeblueivr", "codebluedial")));

                // Rejects null, the empty string and a single space. Other blank values, such as
                // two spaces or a tab, still pass this check.
                Predicate inboundGatewayValid = criteriaBuilder.and(
                        criteriaBuilder.isNotNull(root.get("coralInBoundGateway")),
                        criteriaBuilder.notEqual(root.get("coralInBoundGateway"), ""),
                        criteriaBuilder.notEqual(root.get("coralInBoundGateway"), " ")
                );

                // The fixed conditions are appended after the user filters, so they apply whatever
                // the request contains, even with no search and no advanced filters.
                predicates.add(inboundGatewayValid);
                 predicates.add(coralAppExclusion);

                orPredicates.add(coralAppExclusion);

                // At this point orPredicates holds just the app exclusion, so this branch is the
                // one taken. An OR of that single predicate equals the predicate itself, which is
                // also in predicates, so the result is logically the AND of everything in
                // predicates.
                if (!orPredicates.isEmpty())
                    return criteriaBuilder.and(criteriaBuilder.or(orPredicates.toArray(new Predicate[orPredicates.size()])),criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()])));

                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }
        };

        // The returned Specification holds its own predicate lists, and each toPredicate call
        // rebuilds them from scratch using the request.
        return returnValue;
    }
}
