/*
 * Builds a JPA Criteria Specification that selects CustomerCDR rows whose status is one of four
 * fixed values. It can narrow them to a list of queues, then by a free-text search on the sort
 * column and by from/to bounds from the request's advanced filters. generateFilters only captures
 * its arguments in an anonymous Specification. The work happens each time toPredicate runs: it
 * refills the shared predicate list through the typed helper methods and joins the entries with
 * AND. Values that fail to parse as numbers or dates are logged and their condition dropped, so a
 * bad filter widens the result instead of failing the query.
 */
package com.welrozo.db.telemetry.main.specification;

import com.welrozo.db.telemetry.main.entity.CustomerCDR;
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

public class QueueAbandonedSpecification {

    private QueueAbandonedSpecification() {
        // Private constructor for utility class
    }
    private static final Logger logger = LogManager.getLogger(QueueAbandonedSpecification.class);


    /**
     * The returned Specification keeps its predicate list as a field, which each call to
     * toPredicate clears before building, so one instance can be reused across queries.
     */
    public static Specification<CustomerCDR> generateFilters(SearchRequest searchRequestData,boolean tlUser, List<String> queueId) {
        // The request, flag and queue list are captured here and read only when toPredicate runs,
        // so later changes to the same SearchRequest object show up in later queries.
        Specification<CustomerCDR> returnValue = new Specification<CustomerCDR>() {
            final List<Predicate> predicates = new ArrayList<>();
            
            // Case-insensitive substring match: a value of "Sales" becomes the pattern "%sales%"
            // against the lowercased column, and any % or _ in the value keeps its LIKE meaning.
            // An empty fieldName or a null or empty value adds nothing; fieldName itself must not
            // be null, since isEmpty is called on it.
            private void addFilter(Root<CustomerCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
                }
            }
            
            // The column is cast to text and matched as a substring, so a search of 42 also
            // matches 142 or 4200, not only 42.
            private void addFilter(Root<CustomerCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }
            
            private void addFilter(Root<CustomerCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, Boolean value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }
            
            private void addFilter(Root<CustomerCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }
            
            private void addFilter(Root<CustomerCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, Double value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            // Inclusive lower bound in string order, not numeric or date order: with a lower bound
            // of "9", the text "10" fails because it sorts before "9".
            private void addFromFilterString(Root<CustomerCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    // Both the column and the bound value are lowercased, so the range ignores case.
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
                }
            }

            // Inclusive upper bound in string order, so a to-value of "b" excludes "bob", which
            // sorts after "b"; longer strings that start with the bound are not included.
            private void addToFilterString(Root<CustomerCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
                }
            }

            // Inclusive lower bound comparing the column as a Long; the date filters also use it,
            // passing epoch seconds.
            private void addFromFilterLong(Root<CustomerCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value));
                }
            }

            // Inclusive upper bound that compares the column with its mapped type, with no
            // as(Long) cast like the lower bound has.
            private void addToFilterLong(Root<CustomerCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
                }
            }
            
            private void addFromFilterInteger(Root<CustomerCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
                }
            }
            
            private void addToFilterInteger(Root<CustomerCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
                }
            }
            
            private void addFromFilterDouble(Root<CustomerCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, Double value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Double.class), value));
                }
            }
            
            private void addToFilterDouble(Root<CustomerCDR> root, CriteriaBuilder criteriaBuilder, String fieldName, Double value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
                }
            }

            

            @Override
            public Predicate toPredicate(Root<CustomerCDR> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
                predicates.clear();
                // Rows are always limited to these four exact status strings; no later filter can
                // widen the result beyond them.
                Predicate statusPredicate = root.get("status").in("ABD at Queue", "ABD at Agent", "Not", "Not Contacted");
                predicates.add(statusPredicate);
                // The queue list is ignored unless tlUser is true; when tlUser is true and the
                // list is null, no queue restriction is added.
                if(tlUser && queueId != null){
                    predicates.add(root.get("queue").in(queueId));
                }
                // The search text is applied to the column named by sortBy, and sortDataType
                // chooses how. sortDataType must be non-null whenever search is non-empty, and any
                // type other than string, integer or datetime leaves the search unused.
                if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
                    if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
                        addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
                        // A search such as "12a" fails Integer.parseInt and is logged, and the
                        // query runs without the search condition.
                        try {
                            Integer value = Integer.parseInt(searchRequestData.search);
                            addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
                        } catch (Exception E) {
                            logger.error("Error while parsing integer", E);
                        }
                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("datetime")) {
                        // Datetime searches go through the string overload, so they are substring
                        // matches on the column's lowercased text, not a time comparison.
                        addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
                    }
                }

                
                // advancedFilters must be non-null, as must each filter's data type and direction.
                // Filters combine with AND, so a from and a to on the same field give a closed
                // range, and a direction other than from or to adds nothing.
                for ( AdvanceFilter filter : searchRequestData.advancedFilters) {
                    
                    if (filter.getDataType().equalsIgnoreCase("string")) {
                        if (filter.getDirection().equalsIgnoreCase("from")) {
                            addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
                        }
                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
                        }
                    }
                    
                    if (filter.getDataType().equalsIgnoreCase("integer")) {
                        // The value is parsed inside the try blocks, so a non-numeric value is
                        // logged and skipped; the same holds for the long and double cases.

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
                    
                    // A value such as "12.5" or "abc" fails Long.parseLong and is logged, and that
                    // bound is skipped.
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

                    // Accepts any text Double.parseDouble reads, so "1e3" arrives at the helper as
                    // 1000.0.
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

                    // Date values have the form yyyy-MM-dd'T'HH:mm. They are read in the server's
                    // default time zone and compared as epoch seconds through the Long helpers.
                    if (filter.getDataType().equalsIgnoreCase("date")) {

                        if (filter.getDirection().equalsIgnoreCase("from")) {
                            try {
                                LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"));
                                // Because the system default zone is used, the same filter value
                                // maps to a different epoch second on servers set to different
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
                                LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"));
                                // Adding one minute lets the inclusive to-bound cover the whole
                                // chosen minute: a to of 10:30 becomes 10:31:00, so rows at
                                // 10:30:59 match, as do rows at exactly 10:31:00.
                                localDateTime = localDateTime.plusMinutes(1);

                                ZoneId zoneId = ZoneId.systemDefault();
                                long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();

                                addToFilterLong(root, criteriaBuilder, filter.getFieldName(), timestampInSeconds);
                            } catch (DateTimeParseException e) {
                                logger.error("Error while parsing date {}", filter.getValue(), e);
                            }
                        }
                    }

                }


                
                // The status predicate is always in the list, so the AND never receives an empty
                // argument list.
                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }
        };
        return returnValue;
    }
}
