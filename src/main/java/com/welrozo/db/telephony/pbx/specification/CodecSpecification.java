/*
 * Turns a SearchRequest into a JPA Specification over Codec rows. generateFilters returns an
 * anonymous Specification that keeps a predicate list. Its toPredicate clears that list, adds one
 * match for the free-text search keyed by sortBy and sortDataType, adds inclusive string or date
 * bounds from the advanced filters, and returns their AND. The helpers share the list and skip
 * input with an empty field name or a missing value. A search or date that fails to parse simply
 * adds no predicate.
 */
package com.welrozo.db.telephony.pbx.specification;

import com.welrozo.db.telephony.pbx.entity.view.Codec;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.data.jpa.domain.Specification;

public class CodecSpecification {

    private static final Logger logger = LogManager.getLogger(CodecSpecification.class);

    /**
     * Private, so the class is used only through generateFilters.
     */
    private CodecSpecification() {

    }

    /**
     * The returned object holds on to the request and reads it whenever toPredicate is called, not
     * at creation.
     */
    public static Specification<Codec> generateFilters(SearchRequest searchRequestData) {

        Specification<Codec> returnValue = new Specification<Codec>() {

            // Predicate list shared by every helper in this instance; it is rebuilt from scratch
            // on each toPredicate call.
            final List<Predicate> predicates = new ArrayList<>();

            private void addFilter(Root<Codec> root, CriteriaBuilder criteriaBuilder, String fieldName,
                                   String value) {
                // Case-insensitive contains: both the column and the value are lowercased and the
                // value is wrapped in %, so "OP" matches "opus".
                if (!fieldName.isEmpty() && (value != null) && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
                            "%" + value.toLowerCase() + "%"));
                }
            }

            private void addFilter(Root<Codec> root, CriteriaBuilder criteriaBuilder, String fieldName,
                                   Integer value) {
                if (!fieldName.isEmpty() && (value != null)) {
                    // The numeric column is cast to text for a substring match; 7 becomes "%7%",
                    // which also matches 17 or 70.
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            private void addFilter(Root<Codec> root, CriteriaBuilder criteriaBuilder, String fieldName,
                                   Long value) {
                if (!fieldName.isEmpty() && (value != null)) {
                    // Long variant of the substring match; it is chosen when the search type is
                    // "long".
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            private void addFilterBoolean(Root<Codec> root, CriteriaBuilder criteriaBuilder, String fieldName,
                                          boolean value) {
                // Exact equality on the field; a primitive boolean needs no null check.
                if (!fieldName.isEmpty()) {
                    predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
                }
            }

            // String-order lower bound on the lowercased column. The value is lowercased too.
            private void addFromFilterString(Root<Codec> root, CriteriaBuilder criteriaBuilder, String fieldName,
                                             String value) {
                // Inclusive lower bound; a value of "m" keeps lowercased text from "m" upward in
                // the database's string order.
                if (!fieldName.isEmpty() && (value != null) && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)),
                            value.toLowerCase()));
                }
            }

            private void addToFilterString(Root<Codec> root, CriteriaBuilder criteriaBuilder, String fieldName,
                                           String value) {
                if (!fieldName.isEmpty() && (value != null) && !value.isEmpty()) {
                    // Inclusive upper bound on the lowercased column, the counterpart of the lower
                    // bound above.
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
                }
            }

            private void addFromFilterNumber(Root<Codec> root, CriteriaBuilder criteriaBuilder, String fieldName,
                                             Long value) {
                if (!fieldName.isEmpty() && (value != null)) {
                    // Epoch-millisecond lower bound; the column is cast to Long before the
                    // comparison.
                    predicates.add(
                            criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value));
                }
            }

            private void addToFilterNumber(Root<Codec> root, CriteriaBuilder criteriaBuilder, String fieldName,
                                           Long value) {
                if (!fieldName.isEmpty() && (value != null)) {
                    // Inclusive upper bound in epoch milliseconds, compared against the column
                    // without a cast.
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
                }
            }


            @Override
            public Predicate toPredicate(Root<Codec> root, CriteriaQuery<?> query,
                                         CriteriaBuilder criteriaBuilder) {

                // Clearing here keeps predicates from a previous query build out of this one.
                predicates.clear();
                // A null or empty search skips the search step entirely; the advanced filters are
                // still applied.
                if ((searchRequestData.search != null) && !searchRequestData.search.isEmpty()) {
                    if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {

                        addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);

                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {

                        try {

                            // A non-numeric or out-of-range search throws, and the catch below
                            // drops the search silently.
                            Integer value = Integer.parseInt(searchRequestData.search);
                            addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);

                        } catch (Exception e) {

                        }

                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("long")) {

                        try {

                            // Long.parseLong rejects text such as "12.5" or "abc", so the catch
                            // ignores the search.
                            Long value = Long.parseLong(searchRequestData.search);
                            addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);

                        } catch (Exception e) {

                        }

                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {

                        // Only "true", in any letter case, parses as true; any other search text
                        // filters for false.
                        addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy, Boolean.parseBoolean(searchRequestData.search));

                    }
                }
                // Only the "string" and "date" types, each with a "from" or "to" direction,
                // produce bounds; any other filter is passed over.
                for (AdvanceFilter filter : searchRequestData.advancedFilters) {

                    if (filter.getDataType().equalsIgnoreCase("string")) {

                        if (filter.getDirection().equalsIgnoreCase("from")) {

                            addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());

                        }

                        if (filter.getDirection().equalsIgnoreCase("to")) {

                            addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());

                        }

                    }

                    if (filter.getDataType().equalsIgnoreCase("date")) {

                        if (filter.getDirection().equalsIgnoreCase("from")) {

                            try {
                                // Expects yyyy-MM-dd and yields midnight starting that day in the
                                // default time zone; text that does not fit raises ParseException.
                                Date date = new SimpleDateFormat("yyyy-MM-dd").parse(filter.getValue());
                                addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(), date.getTime());
                            } catch (ParseException e) {
                                // A bad date is logged and this bound is left out, so the query is
                                // wider than asked.
                                logger.error("Error while parsing date {}", filter.getValue(), e);
                            }

                        }

                        if (filter.getDirection().equalsIgnoreCase("to")) {

                            try {
                                Date date = new SimpleDateFormat("yyyy-MM-dd").parse(filter.getValue());
                                // one day in milliseconds, so the whole end date is included
                                addToFilterNumber(root, criteriaBuilder, filter.getFieldName(), date.getTime() + 86400000L);
                            } catch (ParseException e) {
                                logger.error("Error while parsing date {}", filter.getValue(), e);
                            }


                        }

                    }

                }

                // AND of all collected predicates; no predicates yields a true conjunction that
                // matches every row.
                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }

        };

        return returnValue;

    }

}
