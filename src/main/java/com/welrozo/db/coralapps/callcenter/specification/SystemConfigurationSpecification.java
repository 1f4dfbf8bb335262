package com.welrozo.db.coralapps.callcenter.specification;

import com.welrozo.db.coralapps.callcenter.entity.SystemConfiguration;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.time.LocalDate;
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

public class SystemConfigurationSpecification
{
    private static final Logger logger = LogManager.getLogger(SystemConfigurationSpecification.class);

    private SystemConfigurationSpecification()
    {

    }

    public static Specification<SystemConfiguration> generateFilters(SearchRequest searchRequestData)
    {
        // Built fresh per call, so each returned Specification carries its own predicate list;
        // toPredicate empties that list, fills it and then joins every entry with AND.
        Specification<SystemConfiguration> returnValue = new Specification<SystemConfiguration>()
        {
            // Shared by the helper methods below; each helper adds at most one predicate, and only
            // when its guard passes.
            private final List<Predicate> predicates = new ArrayList<>();

            /**
             * function to add filter on field based on the string value
             *
             * @param root
             * @param criteriaBuilder
             * @param fieldName
             * @param value
             */
            private void addFilter(Root<SystemConfiguration> root, CriteriaBuilder criteriaBuilder, String fieldName, String value)
            {
                // A null or empty value adds no predicate, so a blank search box does not narrow
                // the result. The field name must be non-null, or isEmpty throws.
                if (fieldName.isEmpty() == false && value != null && value.isEmpty() == false)
                {
                    // Both the column and the value are lowercased, so matching ignores case. For
                    // example, "Tim" becomes the pattern "%tim%", which matches "TIMEOUT" and
                    // "overtime".
                    predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), '%' + value.toLowerCase() + '%'));
                }
            }

            /**
             * function to add filter on field based on the int value
             *
             * @param root
             * @param criteriaBuilder
             * @param fieldName
             * @param value
             */
            private void addFilter(Root<SystemConfiguration> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value)
            {
                if (fieldName.isEmpty() == false && value != null)
                {

                    // The column is cast to text so a number can be matched by substring. For
                    // example, 12 matches 12, 112 and 1205.
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));

                }
            }

            /**
             * function to add from filter on the field based on the
             * Integer value
             *
             * @param root
             * @param criteriaBuilder
             * @param fieldName
             * @param value
             */
            private void addFromFilterNumber(Root<SystemConfiguration> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value)
            {
                if (fieldName.isEmpty() == false && value != null)
                {
                    // This is an inclusive lower bound. The column is read as an integer, not as
                    // text, so 9 is below 10.
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
                }
            }

            /**
             * function to add to filter on the field based on the Integer
             * value
             *
             * @param root
             * @param criteriaBuilder
             * @param fieldName
             * @param value
             */
            private void addToFilterNumber(Root<SystemConfiguration> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value)
            {
                if (fieldName.isEmpty() == false && value != null)
                {
                    // This is an inclusive upper bound, the mirror of the lower bound above.
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
                }
            }

            /**
             * function to add from filter on the field based on the String value
             *
             * @param root
             * @param criteriaBuilder
             * @param fieldName
             * @param value
             */
            private void addFromFilterString(Root<SystemConfiguration> root, CriteriaBuilder criteriaBuilder, String fieldName, String value)
            {
                if (fieldName.isEmpty() == false && value != null && value.isEmpty() == false)
                {
                    // Both the column and the value are lowercased, so the comparison is by
                    // string order ignoring case.
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
                }
            }

            /**
             * function to add to filter on the field based on the String value
             *
             * @param root
             * @param criteriaBuilder
             * @param fieldName
             * @param value
             */
            private void addToFilterString(Root<SystemConfiguration> root, CriteriaBuilder criteriaBuilder, String fieldName, String value)
            {
                if (fieldName.isEmpty() == false && value != null && value.isEmpty() == false)
                {
                    // The column and the value are lowercased here too.
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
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
            private void addFromFilterDate(Root<SystemConfiguration> root, CriteriaBuilder criteriaBuilder, String fieldName, LocalDate value)
            {
                if (fieldName.isEmpty() == false && value != null)
                {
                    // The LocalDate bound is inclusive and is compared against the mapped column
                    // type directly.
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
            private void addToFilterDate(Root<SystemConfiguration> root, CriteriaBuilder criteriaBuilder, String fieldName, LocalDate value)
            {
                if (fieldName.isEmpty() == false && value != null)
                {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
                }
            }

            @Override
            public Predicate toPredicate(Root<SystemConfiguration> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder)
            {
                predicates.clear();
                // A null or empty search adds nothing, and sortDataType is not read then.
                // Otherwise sortDataType must be non-null, and sortBy names both the sort column
                // and the searched column.
                if (searchRequestData.search != null && searchRequestData.search.isEmpty() == false)
                {
                    if (searchRequestData.sortDataType.equalsIgnoreCase("string"))
                    {
                        addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
                    }
                    else if (searchRequestData.sortDataType.equalsIgnoreCase("integer"))
                    {
                        try
                        {
                            // A search that is not a whole number within int range is logged and
                            // skipped, so the query runs without this filter instead of failing.
                            Integer value = Integer.parseInt(searchRequestData.search);
                            addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
                        }
                        catch (Exception E)
                        {
                            logger.error("Error while parsing integer", E);
                        }
                    }
                    else if (searchRequestData.sortDataType.equalsIgnoreCase("datetime"))
                    {
                        // A datetime search is also a case-insensitive substring match on the
                        // column, the same as a string search.
                        addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
                    }
                }

                // Every advanced filter is ANDed with the search filter. advancedFilters must be
                // non-null; an empty list adds nothing.
                for (AdvanceFilter filter : searchRequestData.advancedFilters)
                {
                    // Data type and direction are compared ignoring case. A filter whose type or
                    // direction matches none of the known values is silently ignored.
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

                    if (filter.getDataType().equalsIgnoreCase("integer"))
                    {
                        try
                        {
                            // As on the search path, a non-numeric value is logged and the
                            // filter is skipped.
                            if (filter.getDirection().equalsIgnoreCase("from"))
                            {
                                addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
                            }
                            if (filter.getDirection().equalsIgnoreCase("to"))
                            {
                                addToFilterNumber(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
                            }
                        }
                        catch (NumberFormatException e)
                        {
                            logger.error("Error while parsing integer {}", filter.getValue(), e);
                        }
                    }

                    if (filter.getDataType().equalsIgnoreCase("date"))
                    {
                        if (filter.getDirection().equalsIgnoreCase("from"))
                        {
                            try
                            {
                                // LocalDate.parse expects ISO yyyy-MM-dd, for example 2020-03-15;
                                // any other form is logged and that bound is dropped.
                                LocalDate localDate = LocalDate.parse(filter.getValue());
                                addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDate);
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
                                LocalDate localDate = LocalDate.parse(filter.getValue());
                                addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDate);
                            }
                            catch (DateTimeParseException e)
                            {
                                logger.error("Error while parsing date {}", filter.getValue(), e);
                            }
                        }
                    }
                }

                // With no predicates, and() of an empty array is an always-true conjunction, so
                // every row is returned.
                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }
        };

        return returnValue;
    }
}
