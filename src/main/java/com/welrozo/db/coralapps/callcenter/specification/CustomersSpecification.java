/*
 * Turns a SearchRequest into a Spring Data JPA Specification that filters Customers rows.
 * generateFilters returns an anonymous Specification whose toPredicate adds at most one
 * quick-search predicate, chosen by sortDataType and applied to the sortBy field. It then adds one
 * predicate per recognised advanced filter and ANDs them all together. The add helpers only append
 * to the shared predicates list, so they must run inside toPredicate after the list is cleared.
 * The SearchRequest is held by reference and read again on every toPredicate call.
 */
package com.welrozo.db.coralapps.callcenter.specification;

import com.welrozo.db.coralapps.callcenter.entity.Customers;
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

public class CustomersSpecification {
    private static final Logger logger = LogManager.getLogger(CustomersSpecification.class);
    /**
     * Private so the class is used only through the static generateFilters.
     */
    private CustomersSpecification() {}

    /**
     * Returns the Specification without building anything; all predicate work happens later in
     * toPredicate, each time the Specification is applied to a query.
     */
    public static Specification<Customers> generateFilters(SearchRequest searchRequestData) {

        Specification<Customers> returnValue = new Specification<Customers>() {
            // Predicates collect on the Specification instance; toPredicate clears the list
            // before each build.
            final List<Predicate> predicates = new ArrayList<>();

            // Case-insensitive substring match: the column and the value are both lowercased and
            // the value is wrapped in % wildcards, so "Ann" matches "joanne". An empty field name,
            // or a null or empty value, adds nothing.
            private void addFilter(Root<Customers> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
                if(!fieldName.isEmpty() && value!=null && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%"+value.toLowerCase()+"%"));
                }
            }
            // Casts the column to text and matches the number's digits as a substring, so 42
            // becomes "%42%" and matches 142 or 4200 as well as 42.
            private void addFilter(Root<Customers> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
                if(!fieldName.isEmpty() && value!=null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%"+value+"%"));
                }
            }

            // Same substring match as the Integer overload, for values that need a long.
            private void addFilter(Root<Customers> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
                if(!fieldName.isEmpty() && value!=null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%"+value+"%"));
                }
            }

            // Exact equality; the value comes from Boolean.parseBoolean and cannot be null, so
            // only an empty field name skips it.
            private void addFilterBoolean(Root<Customers> root, CriteriaBuilder criteriaBuilder, String fieldName, boolean value) {
                if(!fieldName.isEmpty()) {
                    predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
                }
            }
            private void addFromFilterString(Root<Customers> root, CriteriaBuilder criteriaBuilder, String filedName, String value) {
                if (!filedName.isEmpty() && value != null && !value.isEmpty()) {
                    // Both the column and the bound are lowercased, so the range is case-insensitive.
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
                }
            }

            // Upper-bound twin of addFromFilterString. The comparison is lexical, so with a "to"
            // of "m", "lee" passes but "mary" does not, because "m" sorts before "mary".
            private void addToFilterString(Root<Customers> root, CriteriaBuilder criteriaBuilder, String filedName, String value) {
                if (!filedName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
                }
            }
            private void addFromFilterDate(Root<Customers> root, CriteriaBuilder criteriaBuilder, String fieldName, LocalDateTime value) {
                if(!fieldName.isEmpty() && value!=null) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
                }
            }
            // Inclusive upper bound; toPredicate passes the parsed value plus one minute.
            private void addToFilterDate(Root<Customers> root, CriteriaBuilder criteriaBuilder, String fieldName, LocalDateTime value) {
                if(!fieldName.isEmpty() && value!=null) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
                }
            }

            @Override
            public Predicate toPredicate(Root<Customers> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
                predicates.clear();
                // Quick search runs only with non-empty search text; sortDataType decides how the
                // text is read, and an unrecognised type adds no predicate.
                if(searchRequestData.search!=null && !searchRequestData.search.isEmpty()) {
                    if(searchRequestData.sortDataType.equalsIgnoreCase("String")) {
                        addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
                    }
                    else if(searchRequestData.sortDataType.equalsIgnoreCase("Integer")) {
                        // Text with non-digits or outside int range fails parseInt and lands in
                        // the empty catch, so the search is dropped without a log. The catch also
                        // covers the addFilter call.
                        try {
                            Integer value = Integer.parseInt(searchRequestData.search);
                            addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
                        }
                        catch (Exception ignored) {

                        }
                    }
                    else if(searchRequestData.sortDataType.equalsIgnoreCase("Long")) {
                        // Accepts numbers beyond int range, such as 3000000000, which the Integer
                        // branch would drop.
                        try {
                            Long value = Long.parseLong(searchRequestData.search);
                            addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
                        }
                        catch (Exception ignored) {

                        }
                    }
                    else if(searchRequestData.sortDataType.equalsIgnoreCase("Boolean")) {
                        // parseBoolean gives true only for "true" in any case; any other text,
                        // such as "yes", filters for false.
                        addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy, Boolean.parseBoolean(searchRequestData.search));
                    }
                }
                // Data type and direction are matched separately, so a filter with any other type
                // or direction adds nothing. A closed range needs two filters, one per bound.
                for (AdvanceFilter filter : searchRequestData.advancedFilters) {
                    if(filter.getDataType().equalsIgnoreCase("String")) {
                        if (filter.getDirection().equalsIgnoreCase("from")) {
                            addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
                        }
                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
                        }
                    }
                    if(filter.getDataType().equalsIgnoreCase("Date")) {
                        if (filter.getDirection().equalsIgnoreCase("from")) {
                            try {
                                // LocalDateTime.parse expects ISO local form with a T separator
                                // and no offset; anything else is logged and this bound is
                                // skipped.
                                LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue());
                                addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
                            }catch (DateTimeParseException e) {
                                logger.error("Error while parsing date {}", filter.getValue(), e);
                            }
                        }
                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            try {
                                // One minute is added before the inclusive comparison, so a bound
                                // of T10:30 becomes T10:31. Rows stamped anywhere within 10:30,
                                // such as 10:30:59, still pass, as does a row at exactly 10:31:00.
                                LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue()).plusMinutes(1);
                                addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
                            }catch (DateTimeParseException e) {
                                logger.error("Error while parsing date {}", filter.getValue(), e);
                            }
                        }
                    }
                }
                // With no predicates, the zero-argument and() is a true conjunction, so every row
                // matches.
                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }
        };
        return returnValue;
    }
}
