/*
 * Builds a Spring Data JPA Specification for UploadLeadData from a SearchRequest, turning its
 * free-text search and its advanced filters into criteria predicates. generateFilters returns an
 * anonymous Specification whose toPredicate first applies the search to the column named by
 * sortBy, with sortDataType choosing how it matches. It then walks advancedFilters to add
 * case-insensitive string bounds and date-time bounds. Each helper appends at most one predicate
 * to the shared list and adds nothing when its guard fails. toPredicate joins whatever the list
 * holds with AND once both passes finish.
 */
package com.welrozo.db.coralapps.callcenter.specification;

import com.welrozo.db.coralapps.callcenter.entity.UploadLeadData;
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

public class UploadLeadDataSpecification
{
    private static final Logger logger = LogManager.getLogger(UploadLeadDataSpecification.class);

    private UploadLeadDataSpecification()
    {

    }

    /**
     * The returned Specification keeps a reference to searchRequestData and reads its fields each
     * time toPredicate runs, so changes made to the request after this call show up in later
     * queries.
     */
    public static Specification<UploadLeadData> generateFilters(SearchRequest searchRequestData)
    {
        // The predicate list lives in this instance and is cleared at the start of each
        // toPredicate call.
        Specification<UploadLeadData> returnValue = new Specification<UploadLeadData>()
        {

            private final List<Predicate> predicates = new ArrayList<>();

            /**
             * function to add filter on field based on the string value
             *
             * @param root
             * @param criteriaBuilder
             * @param fieldName
             * @param value
             */
            private void addFilter(Root<UploadLeadData> root, CriteriaBuilder criteriaBuilder, String fieldName, String value)
            {
                // A null or empty value adds no restriction, so a blank search leaves the query
                // open; fieldName must be non-null or isEmpty throws.
                if (fieldName.isEmpty() == false && value != null && value.isEmpty() == false)
                {
                    // The value is lowercased and wrapped in wildcards, so a search of "Ab"
                    // becomes the pattern %ab% and matches any row whose lowercased column
                    // contains ab anywhere.
                    predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), '%' + value.toLowerCase() + '%'));
                }
            }

            private void addFilter(Root<UploadLeadData> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value)
            {
                if (fieldName.isEmpty() == false && value != null)
                {
                    // The numeric column is cast to text in the query and matched by substring, so
                    // a search of 12 matches 12, 120 and 312 alike.
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            private void addFilter(Root<UploadLeadData> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value)
            {
                if (fieldName.isEmpty() == false && value != null)
                {
                    // Same substring match as the Integer overload; taking a Long lets values past
                    // the int range, such as 3000000000, be searched.
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            /**
             * function to add filter on the field based on the Boolean
             * value
             *
             * @param root
             * @param criteriaBuilder
             * @param fieldName
             * @param value
             */
            private void addFilterBoolean(Root<UploadLeadData> root, CriteriaBuilder criteriaBuilder, String fieldName, boolean value)
            {
                // The value is a primitive, so only the field name gates this exact-equality
                // predicate.
                if (fieldName.isEmpty() == false)
                {
                    predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
                }
            }

            /**
             * function to add From Filter to the field based on the String
             * Value
             *
             * @param root
             * @param criteriaBuilder
             * @param filedName
             * @param value
             */
            private void addFromFilterString(Root<UploadLeadData> root, CriteriaBuilder criteriaBuilder, String filedName, String value)
            {
                if (filedName.isEmpty() == false && value != null && value.isEmpty() == false)
                {
                    // Both the column and the value are lowercased, so string order is compared
                    // without regard to case.
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
                }
            }

            /**
             * function to add to filter to the field based on the String value
             *
             * @param root
             * @param criteriaBuilder
             * @param filedName
             * @param value
             */
            private void addToFilterString(Root<UploadLeadData> root, CriteriaBuilder criteriaBuilder, String filedName, String value)
            {
                if (filedName.isEmpty() == false && value != null && value.isEmpty() == false)
                {
                    // Inclusive upper bound in lowercase string order: a to value of "m" keeps
                    // "apple" and "M" but drops "mango", since "mango" sorts after "m".
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
                }
            }

            /**
             * function to add from filter on the field based on the Date value
             *
             * @param root
             * @param criteriaBuilder
             * @param fieldName
             * @param value
             */
            private void addFromFilterDate(Root<UploadLeadData> root, CriteriaBuilder criteriaBuilder, String fieldName, LocalDateTime value)
            {
                if (fieldName.isEmpty() == false && value != null)
                {
                    // Inclusive lower bound compared against the stored date-time as is, with no
                    // truncation of its time part.
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
                }
            }

            /**
             * function to add to filter on the field based on the Date value
             *
             * @param root
             * @param criteriaBuilder
             * @param fieldName
             * @param value
             */
            private void addToFilterDate(Root<UploadLeadData> root, CriteriaBuilder criteriaBuilder, String fieldName, LocalDateTime value)
            {
                if (fieldName.isEmpty() == false && value != null)
                {
                    // Inclusive upper bound; the "to" branch of toPredicate passes a value already
                    // moved one minute later.
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
                }
            }

            @Override
            public Predicate toPredicate(Root<UploadLeadData> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder)
            {
                // Cleared first so that predicates from an earlier call on this same Specification
                // are not ANDed into this query.
                predicates.clear();
                if (searchRequestData.search != null && searchRequestData.search.isEmpty() == false)
                {
                    // The search text is matched against the column named by sortBy, and
                    // sortDataType picks the match kind; any other sortDataType adds no search
                    // predicate.
                    if (searchRequestData.sortDataType.equalsIgnoreCase("string"))
                    {
                        addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
                    }
                    else if (searchRequestData.sortDataType.equalsIgnoreCase("integer"))
                    {
                        try
                        {
                            // parseInt throws for non-numeric text or values outside the int
                            // range, and the catch below then leaves the search without a
                            // predicate.
                            Integer value = Integer.parseInt(searchRequestData.search);
                            addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
                        }
                        catch (Exception e)
                        {

                        }
                    }
                    else if (searchRequestData.sortDataType.equalsIgnoreCase("long"))
                    {
                        try
                        {
                            // Long.parseLong handles larger whole numbers; non-numeric text is
                            // caught the same way and adds no predicate.
                            Long value = Long.parseLong(searchRequestData.search);
                            addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
                        }
                        catch (Exception e)
                        {

                        }
                    }
                    else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean"))
                    {
                        // Boolean.parseBoolean returns true only for "true" in any case; any other
                        // text, such as "yes", yields false and matches rows where the field is
                        // false.
                        addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy, Boolean.parseBoolean(searchRequestData.search));
                    }
                }

                // Each filter adds at most one bound, so a from filter and a to filter on the same
                // field together form an inclusive range; data types other than string and date,
                // and directions other than from and to, add nothing here.
                for (AdvanceFilter filter : searchRequestData.advancedFilters)
                {
                    if (filter.getDataType().equalsIgnoreCase("string"))
                    {
                        if (filter.getDirection().equalsIgnoreCase("from"))
                        {
                            addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
                        }
                        if (filter.getDirection().equalsIgnoreCase("to"))
                        {
                            addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
                        }
                    }

                    if (filter.getDataType().equalsIgnoreCase("date"))
                    {
                        if (filter.getDirection().equalsIgnoreCase("from"))
                        {
                            try
                            {
                                // LocalDateTime.parse expects ISO local date-time text with a T
                                // separator and at least hours and minutes, so a date given alone
                                // fails to parse, is logged, and adds no bound.
                                LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue());
                                addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
                            }
                            catch (DateTimeParseException e)
                            {
                                logger.error("Error while parsing date {}", filter.getValue(), e);
                            }
                        }
                        if (filter.getDirection().equalsIgnoreCase("to"))
                        {
                            try
                            {
                                // upper bound is pushed one minute further so the given minute is included
                                LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue()).plusMinutes(1);
                                // For example, a value ending in T10:30 becomes T10:31, so a row
                                // stamped T10:30:45 still passes the inclusive bound.
                                addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
                            }
                            catch (DateTimeParseException e)
                            {
                                logger.error("Error while parsing date {}", filter.getValue(), e);
                            }
                        }
                    }
                }

                // With an empty list, and() over zero predicates is a true conjunction, so a
                // request with no usable search or filters returns every row.
                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }
        };

        return returnValue;
    }
}
