/*
 * Builds a Spring Data JPA Specification that filters CLIServerCommandLog rows from a
 * SearchRequest and a server code. The factory returns an anonymous Specification whose
 * toPredicate collects predicates into a list field through a set of add helpers and then joins
 * them with AND. A free-text search is matched against the sortBy column, and each advanced filter
 * adds a lower or upper bound on a string or date-time field. Two fixed conditions on executed and
 * serverCode are always appended. Helpers that receive a null or empty value add nothing, so
 * omitted criteria do not narrow the result.
 */
package com.welrozo.db.telephony.pbx.specification;

import com.welrozo.db.telephony.pbx.entity.CLIServerCommandLog;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.data.jpa.domain.Specification;

public class CliServerCommandLogSpecification {
    /**
     * Used only by the date-time range helpers, to log values that neither accepted pattern can
     * parse.
     */
    private static final Logger logger = LogManager.getLogger(CliServerCommandLogSpecification.class);
    private CliServerCommandLogSpecification() {
    }

    /**
     * The returned specification clears its predicate list at the start of each call to
     * toPredicate, so every call builds its predicates afresh for the given root.
     */
    public static Specification<CLIServerCommandLog> generateFilters(SearchRequest searchRequestData, String serverCode) {
        Specification<CLIServerCommandLog> returnValue = new Specification<CLIServerCommandLog>() {

            // Shared by every helper and by each toPredicate call on this instance; the helpers
            // append to it and toPredicate turns its contents into the final AND.
            final List<Predicate> predicates = new ArrayList<>();


            // Adds a case-insensitive substring match: both the column and the term are lowercased
            // and the term is wrapped in percent signs, so a term "Ab" becomes the pattern "%ab%"
            // and matches a column value "xABy".
            private void addFilter(Root<CLIServerCommandLog> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
                            "%" + value.toLowerCase() + "%"));
                }
            }

            // Casts the column to text and matches the number as a substring, so a value 12
            // becomes "%12%" and matches 112 or 1203 as well as 12.
            private void addFilter(Root<CLIServerCommandLog> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    Integer value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            private void addFilter(Root<CLIServerCommandLog> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    Long value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            // Adds an exact equality on the field; there is no value to check, so only an empty
            // field name skips it.
            private void addFilterBoolean(Root<CLIServerCommandLog> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    boolean value) {
                if (!fieldName.isEmpty()) {
                    predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
                }
            }
            
            private void addFromFilterString(Root<CLIServerCommandLog> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    // Both the column and the bound are lowercased, so the range is
                    // case-insensitive.
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
                }
            }

            // Inclusive upper bound compared lexicographically on lowercased text; a bound "d"
            // keeps "c" and "d" but drops "dog", because "dog" sorts after "d".
            private void addToFilterString(Root<CLIServerCommandLog> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
                }
            }

            // Inclusive lower bound; the column is read as Long, so the comparison is numeric
            // rather than textual.
            private void addFromFilterNumber(Root<CLIServerCommandLog> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    Long value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value));
                }
            }

            private void addToFilterNumber(Root<CLIServerCommandLog> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    Long value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
                }
            }

            // Tries each pattern in turn and returns the first successful parse. A value with
            // hours and minutes only matches the first pattern, while a value with seconds fails
            // the first, since text is left over, and matches the second. A value matching neither
            // ends in IllegalArgumentException.
            private LocalDateTime parseDateTime(String value) {
                List<DateTimeFormatter> formatters = Arrays.asList(
                    DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"),
                    DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")
                );
            
                for (DateTimeFormatter formatter : formatters) {
                    try {
                        return LocalDateTime.parse(value, formatter);
                    } catch (DateTimeParseException ignored) {}
                }
                throw new IllegalArgumentException("Invalid datetime format: " + value);
            }
            
            // Inclusive lower bound on a date-time column. Any exception from parsing, including
            // the IllegalArgumentException from parseDateTime, is caught and logged, so a bad
            // value drops only this filter instead of failing the whole query.
            private void addFromFilterDateTime(Root<CLIServerCommandLog> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    try {
                        LocalDateTime dateTime = parseDateTime(value);
                        predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(LocalDateTime.class), dateTime));
                    } catch (Exception e) {
                        logger.error("Error parsing LocalDateTime (from): {}", value, e);
                    }
                }
            }
            
            // Inclusive upper bound at the parsed instant with no rounding, so a minute-only bound
            // such as T14:30 excludes a row stamped at 14:30:15.
            private void addToFilterDateTime(Root<CLIServerCommandLog> root, CriteriaBuilder criteriaBuilder, String fieldName,
                    String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    try {
                        LocalDateTime dateTime = parseDateTime(value);
                        predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName).as(LocalDateTime.class), dateTime));
                    } catch (Exception e) {
                        logger.error("Error parsing LocalDateTime (to): {}", value, e);
                    }
                }
            }            

            @Override
            public Predicate toPredicate(Root<CLIServerCommandLog> root, CriteriaQuery<?> query,
                    CriteriaBuilder criteriaBuilder) {

                // Without this step, predicates built against an earlier root would be combined
                // with the new ones.
                predicates.clear();

                // The free-text search applies to the sortBy column, typed by sortDataType; an
                // empty search or a missing sortBy adds nothing.
                if (searchRequestData.search != null && !searchRequestData.search.isEmpty() && searchRequestData.sortBy != null) {
                    // Dispatches on the sort column's declared type; a type other than string,
                    // integer or datetime adds no search predicate.
                    if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
                        addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
                        try {
                            // A term that is not a whole number within int range, such as "12a",
                            // throws and is swallowed, so the search then narrows nothing.
                            Integer value = Integer.parseInt(searchRequestData.search);
                            addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
                        } catch (Exception ignored) {
                        }
                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("datetime")) {
                        try {
                            // Applies the same lowercased substring match as the string case,
                            // rather than parsing the term as a date-time.
                            addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
                        } catch (Exception ignored) {
                        }
                    }
                }

                // loop through each advanced filter
                for(AdvanceFilter filter: searchRequestData.advancedFilters){
                    // A string filter becomes a lexicographic bound. A direction other than "from"
                    // or "to" adds nothing, and data types other than string, datetime and date
                    // are ignored here.
                    if(filter.getDataType().equalsIgnoreCase("string")) {
                        if(filter.getDirection().equalsIgnoreCase("from")){
                            addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
                        }

                        if(filter.getDirection().equalsIgnoreCase("to")){
                            addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
                        }
                    }

                    // "datetime" and "date" share the date-time helpers, so a date filter must
                    // still carry a time part in one of the two patterns parseDateTime accepts; a
                    // plain date is logged and skipped.
                    if(filter.getDataType().equalsIgnoreCase("datetime") || filter.getDataType().equalsIgnoreCase("date")) {
                        if(filter.getDirection().equalsIgnoreCase("from")){
                            addFromFilterDateTime(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
                        }

                        if(filter.getDirection().equalsIgnoreCase("to")){
                            addToFilterDateTime(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
                        }
                    }
                }

                // These two conditions are added on every call regardless of the request, so
                // results are limited to rows of the given server whose executed field equals "P".
                predicates.add(criteriaBuilder.equal(root.get("executed"), "P"));
                predicates.add(criteriaBuilder.equal(root.get("serverCode"), serverCode));

                // Combines all collected predicates with AND, so every search term and bound must
                // hold at once.
                return criteriaBuilder.and(predicates.toArray(new Predicate[0]));
            }
        };
        return returnValue;
    }
}
