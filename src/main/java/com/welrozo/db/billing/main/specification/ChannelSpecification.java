/*
 * Builds a JPA Criteria filter for the Channel entity from a SearchRequest, the logged-in username
 * and an admin flag. generateFilters returns an anonymous Specification whose toPredicate empties
 * a shared predicate list, then always requires ucMissedCall to equal 1, and for non-admins also
 * requires ucUser to match the username. It adds at most one free-text predicate chosen by
 * sortDataType against sortBy, then "from"/"to" bound predicates for string, integer, long, double
 * and date advanced filters, and joins everything with AND. Each private helper appends at most
 * one predicate and adds nothing when the field name is empty or the value is null. Request,
 * username and flag are captured and read on every toPredicate call.
 */
package com.welrozo.db.billing.main.specification;

import com.welrozo.db.billing.main.entity.Channel;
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

public class ChannelSpecification {
    private static final Logger logger = LogManager.getLogger(ChannelSpecification.class);

    /**
     * Private so the class is only used through its static factory method.
     */
    private ChannelSpecification() {
    }

    public static Specification<Channel> generateFilters(SearchRequest searchRequestData, String loggedInUsername, boolean adminUser) {

        Specification<Channel> returnValue = new Specification<Channel>() {
            // The predicate list is held per Specification instance and is reset at the start of
            // each call to toPredicate.
            final List<Predicate> predicates = new ArrayList<Predicate>();

            // Case-insensitive substring match: column and value are both lower-cased, so "Abc"
            // becomes "%abc%".
            private void addFilter(Root<Channel> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
                    predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
                }
            }

            // The column is cast to text and matched as a substring, so 5 matches 5, 15 and 50.
            private void addFilter(Root<Channel> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
                if (!fieldName.isEmpty() && value != null)
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));

            }


            // The Boolean is matched as text, giving the pattern "%true%" or "%false%" against the
            // column cast to text.
            private void addFilter(Root<Channel> root, CriteriaBuilder criteriaBuilder, String fieldName, Boolean value) {
                if (!fieldName.isEmpty() && value != null)
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
            }


            private void addFilter(Root<Channel> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
                if (!fieldName.isEmpty() && value != null)
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
            }


            // The pattern uses Java's Double text, so a search of "5" becomes "%5.0%" rather than
            // "%5%".
            private void addFilter(Root<Channel> root, CriteriaBuilder criteriaBuilder, String fieldName, Double value) {
                if (!fieldName.isEmpty() && value != null) {
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
                }
            }

            // Inclusive lexical lower bound on lower-cased text: from "m" keeps "mango" and drops
            // "apple"; digits compare as text, so "10" sorts before "9".
            private void addFromFilterString(Root<Channel> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty())
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
            }

            // Inclusive lexical upper bound: to "m" drops "mango", since "mango" sorts after "m".
            private void addToFilterString(Root<Channel> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {

                if (!fieldName.isEmpty() && value != null && !value.isEmpty())
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
            }

            // Inclusive lower bound with the column cast to Long; the date filters also use it,
            // passing epoch milliseconds.
            private void addFromFilterLong(Root<Channel> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
                if (!fieldName.isEmpty() && value != null)
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value));
            }

            // Inclusive upper bound compared on the column without a cast; the date filters reuse
            // it with an epoch-millisecond bound.
            private void addToFilterLong(Root<Channel> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
                if (!fieldName.isEmpty() && value != null)
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
            }

            // Inclusive lower bound with the column cast to Integer; a null value from a failed
            // parse adds nothing.
            private void addFromFilterInteger(Root<Channel> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
                if (!fieldName.isEmpty() && value != null)
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
            }

            private void addToFilterInteger(Root<Channel> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
                if (!fieldName.isEmpty() && value != null)
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
            }


            // Inclusive lower bound with the column cast to Double.
            private void addFromFilterDouble(Root<Channel> root, CriteriaBuilder criteriaBuilder, String fieldName, Double value) {
                if (!fieldName.isEmpty() && value != null)
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Double.class), value));
            }

            private void addToFilterDouble(Root<Channel> root, CriteriaBuilder criteriaBuilder, String fieldName, Double value) {
                if (!fieldName.isEmpty() && value != null)
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
            }


            @Override
            public Predicate toPredicate(Root<Channel> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
                // The list is a field of the Specification, so clearing it stops a second call on
                // the same instance from carrying predicates built on an earlier root.
                predicates.clear();
                // Admins see every channel whose ucMissedCall converts to 1; other users get that
                // same condition plus a match on their own username, which must then be non-null.
                if (adminUser) {
                    predicates.add(criteriaBuilder.equal(criteriaBuilder.toInteger(root.get("ucMissedCall")), 1));
                } else {
                    // The column and loggedInUsername are both lower-cased before comparing.
                    predicates.add(criteriaBuilder.equal(criteriaBuilder.lower(root.get("ucUser")), loggedInUsername.toLowerCase()));
                    predicates.add(criteriaBuilder.equal(criteriaBuilder.toInteger(root.get("ucMissedCall")), 1));

                }


                // sortDataType picks how search is read and sortBy names the column; sortDataType
                // must be non-null whenever search is non-empty, and an unknown type adds nothing.
                if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {

                    if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
                        addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
                        try {
                            // A search that is not a valid int, such as "abc", is swallowed and
                            // adds no predicate.
                            Integer value = Integer.parseInt(searchRequestData.search);
                            addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
                        } catch (Exception ignored) {
                        }
                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
                        try {
                            // parseBoolean yields true only for "true" in any case, so "yes"
                            // searches for "%false%".
                            Boolean value = Boolean.parseBoolean(searchRequestData.search);
                            addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
                        } catch (Exception ignored) {
                        }
                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("long")) {
                        try {
                            Long value = Long.parseLong(searchRequestData.search);
                            addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
                        } catch (Exception ignored) {
                        }
                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("double")) {
                        try {
                            // parseDouble also accepts forms like "1e3", which becomes 1000.0 and
                            // the pattern "%1000.0%".
                            Double value = Double.parseDouble(searchRequestData.search);
                            addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
                        } catch (Exception ignored) {
                        }
                    }
                }

                // advancedFilters must be non-null and each filter needs a non-null data type and
                // direction; unknown types or directions add nothing.
                for (AdvanceFilter filter : searchRequestData.advancedFilters) {
                    if (filter.getDataType().equalsIgnoreCase("string")) {
                        if (filter.getDirection().equalsIgnoreCase("from")) {
                            addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
                        }

                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
                        }
                    }

                    if (filter.getDataType().equalsIgnoreCase("integer")) {
                        // A non-numeric value is logged and the filter adds nothing.
                        Integer value = null;
                        try {
                            value = Integer.parseInt(filter.getValue());
                        } catch (NumberFormatException e) {
                            logger.error("Error while parsing data {}", filter.getValue(), e);
                        }
                        // The try catches failures while building the predicate, such as root.get
                        // rejecting an unknown field name, which JPA reports with
                        // IllegalArgumentException; these are logged under the same parse message.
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

                    if (filter.getDataType().equalsIgnoreCase("long")) {
                        // A value outside the long range or in non-numeric form is logged and
                        // the filter adds nothing.
                        Long value = null;
                        try {
                            value = Long.parseLong(filter.getValue());
                        } catch (NumberFormatException e) {
                            logger.error("Error while parsing data {}", filter.getValue(), e);
                        }
                        // A null value left by a failed parse makes the helper add nothing.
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

                    // A non-numeric value is logged and leaves value null, so the filter adds
                    // nothing; text such as "NaN" or "Infinity" does parse and yields a bound.
                    if (filter.getDataType().equalsIgnoreCase("double")) {
                        Double value = null;
                        try {
                            value = Double.parseDouble(filter.getValue());
                        } catch (NumberFormatException e) {
                            logger.error("Error while parsing data {}", filter.getValue(), e);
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


                    // The date is parsed as midnight in the JVM default time zone and compared as
                    // epoch milliseconds against the column, so the column must hold millisecond
                    // timestamps; SimpleDateFormat is lenient by default, so month 13 rolls into
                    // the next year, and text after the date is ignored.
                    if (filter.getDataType().equalsIgnoreCase("date")) {
                        if (filter.getDirection().equalsIgnoreCase("from")) {
                            try {
                                // A new SimpleDateFormat is made per filter because the class is
                                // not thread-safe and is kept local here.
                                Date date = new SimpleDateFormat("yyyy-MM-dd").parse(filter.getValue());
                                addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), date.getTime());
                            } catch (ParseException e) {
                                logger.error("Error while parsing date {}", filter.getValue(), e);
                            }

                        }


                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            try {
                                Date date = new SimpleDateFormat("yyyy-MM-dd").parse(filter.getValue());
                                // Adding 86,400,000 ms (one day) moves the bound to midnight after
                                // the named day, so the inclusive upper bound keeps every row on
                                // that day.
                                addToFilterLong(root, criteriaBuilder, filter.getFieldName(), date.getTime() + 24 * 60 * 60 * 1000l);
                            } catch (ParseException e) {
                                logger.error("Error while parsing date {}", filter.getValue(), e);
                            }
                        }
                    }
                }
                // The list always holds at least the missed-call predicate, so the AND is never
                // empty.
                return (criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()])));
            }
        };
        return returnValue;
    }
}
