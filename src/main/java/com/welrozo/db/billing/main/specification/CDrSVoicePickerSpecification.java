/*
 * Builds a JPA Criteria filter for the CDrSVoicePicker view from a SearchRequest and a list of
 * phone numbers. generateFilters returns an anonymous Specification whose toPredicate empties a
 * shared predicate list, limits rows to the given phone numbers, adds at most one free-text
 * predicate chosen by sortDataType against the sortBy field, then adds bound predicates from the
 * advanced filters, and joins them all with AND. Each private helper appends at most one predicate
 * and adds nothing when the field name is empty or the value is null or empty. The request and
 * phone list are captured and read again on every toPredicate call, not when the Specification is
 * created.
 */
package com.welrozo.db.billing.main.specification;

import com.welrozo.db.billing.main.entity.view.CDrSVoicePicker;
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

public class CDrSVoicePickerSpecification {
    private static final Logger logger = LogManager.getLogger(CDrSVoicePickerSpecification.class);

    /**
     * Private so the class is only used through its static factory method.
     */
    private CDrSVoicePickerSpecification() {
    }

    public static Specification<CDrSVoicePicker> generateFilters(SearchRequest searchRequestData, List<String> phoneNumbers) {
        Specification<CDrSVoicePicker> returnValue = new Specification<CDrSVoicePicker>() {
            // The predicate list belongs to this Specification instance and is cleared at the start
            // of each toPredicate call, so every call builds predicates only on its own root.
            final List<Predicate> predicates = new ArrayList<Predicate>();

            // Case-insensitive substring match: both column and value are lower-cased, so search
            // "Abc" becomes the pattern "%abc%".
            private void addFilter(Root<CDrSVoicePicker> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
                if (!fieldName.isEmpty() && value != null && !value.isEmpty())
                    predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));

            }

            // The column is cast to text and matched as a substring, so a search of 12 matches 12,
            // 512 and 1203 alike.
            private void addFilter(Root<CDrSVoicePicker> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
                if (!fieldName.isEmpty() && value != null)
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));

            }

            // Same text-substring match as the Integer overload, used for the "long" search type.
            private void addFilter(Root<CDrSVoicePicker> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
                if (!fieldName.isEmpty() && value != null)
                    predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));

            }

            // Exact equality; unlike the other helpers there is no value check, so a predicate is
            // added whenever the field name is non-empty.
            private void addFilterBoolean(Root<CDrSVoicePicker> root, CriteriaBuilder criteriaBuilder, String fieldName, boolean value) {
                if (!fieldName.isEmpty())
                    predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
            }

            // Inclusive lexical lower bound on lower-cased text: from "m" keeps "mango" and "zeta"
            // but drops "apple"; digits compare as text, so "10" sorts before "9".
            private void addFromFilterString(Root<CDrSVoicePicker> root, CriteriaBuilder criteriaBuilder, String filedName, String value) {
                if (!filedName.isEmpty() && value != null && !value.isEmpty())
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
            }

            // Inclusive lexical upper bound: to "m" drops "mango", since "mango" sorts after "m".
            private void addToFilterString(Root<CDrSVoicePicker> root, CriteriaBuilder criteriaBuilder, String filedName, String value) {

                if (!filedName.isEmpty() && value != null && !value.isEmpty())
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
            }

            // Inclusive lower bound compared directly on the date-time column.
            private void addFromFilterDate(Root<CDrSVoicePicker> root, CriteriaBuilder criteriaBuilder, String fieldName, LocalDateTime value) {
                if (!fieldName.isEmpty() && value != null)
                    predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
            }

            private void addToFilterDate(Root<CDrSVoicePicker> root, CriteriaBuilder criteriaBuilder, String fieldName, LocalDateTime value) {
                if (!fieldName.isEmpty() && value != null)
                    predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
            }


            @Override
            public Predicate toPredicate(Root<CDrSVoicePicker> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
                // The list is a field of the Specification, so without clearing it a second call
                // on the same instance would carry predicates built on an earlier root.
                predicates.clear();
                // Every query is restricted to phoneNumbers, whatever the other filters say.
                predicates.add(root.get("phoneNumber").in(phoneNumbers));
                if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
                    // sortDataType picks how search is read and sortBy names the column; it must
                    // be non-null whenever search is non-empty, and an unknown type adds no search
                    // predicate.
                    if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
                        addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
                        // A search that is not a valid int, such as "abc", is swallowed and adds
                        // no predicate.
                        try {
                            Integer value = Integer.parseInt(searchRequestData.search);
                            addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
                        } catch (Exception ignored) {
                        }
                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("long")) {
                        try {
                            Long value = Long.parseLong(searchRequestData.search);
                            addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
                        } catch (Exception ignored) {
                        }
                    } else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
                        // parseBoolean yields true only for "true" in any case; any other text,
                        // such as "yes", filters for false.
                        addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy, Boolean.parseBoolean(searchRequestData.search));
                    }
                }

                // advancedFilters must be non-null; only "string" and "date" filters with
                // direction "from" or "to" add anything, other combinations are ignored.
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
                                // Expects ISO-8601 local date-time text with a 'T' separator; text
                                // that fails to parse is logged and adds no predicate.
                                LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue());

                                addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);

                            } catch (DateTimeParseException e) {
                                logger.error("Error while parsing date {}", filter.getValue(), e);
                            }

                        }

                        if (filter.getDirection().equalsIgnoreCase("to")) {
                            try {
                                // One minute is added so the inclusive bound covers the whole
                                // named minute: a "to" value of 10:30 becomes 10:31, keeping a row
                                // at 10:30:45.
                                LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue()).plusMinutes(1l);
                                addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);

                            } catch (DateTimeParseException e) {
                                logger.error("Error while parsing date {}", filter.getValue(), e);
                            }

                        }
                    }
                }

                // The list always holds at least the phone-number predicate, so the AND is never
                // empty.
                return (criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()])));
            }
        };
        return returnValue;
    }
}
