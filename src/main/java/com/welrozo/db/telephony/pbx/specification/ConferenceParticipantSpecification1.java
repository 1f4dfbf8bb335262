/*
 * Builds a JPA Criteria Specification for ConferenceParticipant rows from a SearchRequest, and
 * always keeps only rows whose isModeratorRecord is 0. The factory wraps the request in an
 * anonymous Specification. Its toPredicate clears the predicate list, adds the fixed restriction,
 * then adds an optional free-text predicate on the sortBy column (typed by sortDataType), then
 * range bounds from each advanced filter, and ANDs them. The private helpers only append to the
 * list, skip an empty field name or a missing value, and rely on toPredicate having cleared the
 * list first.
 */
package com.welrozo.db.telephony.pbx.specification;

import com.welrozo.db.telephony.pbx.entity.ConferenceParticipant;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.data.jpa.domain.Specification;

public class ConferenceParticipantSpecification1 {
	private static final Logger logger = LogManager.getLogger(ConferenceParticipantSpecification1.class);
	
	private ConferenceParticipantSpecification1() {}

	/**
	 * Returns a Specification whose predicate list lives in the anonymous instance; each
	 * toPredicate call clears it first, so reuse of one returned Specification does not
	 * accumulate predicates.
	 */
	public static Specification<ConferenceParticipant> generateFilters(SearchRequest searchRequestData) {	

		Specification<ConferenceParticipant> returnValue = new Specification<ConferenceParticipant>() {
			final List<Predicate> predicates = new ArrayList<>();
			
			
			// Case-insensitive contains match: the column and the value are both lowered and the
			// value is wrapped in %, so "Ann" becomes "%ann%" and matches "joanna". A null or
			// empty value adds nothing. fieldName must be non-null because isEmpty is called on
			// it.
			private void addFilter(Root<ConferenceParticipant> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if (!fieldName.isEmpty() && value!=null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
				}
			}	         
			// The numeric column is cast to text and searched for the digits anywhere, so 7
			// matches 7, 17 and 270, not only equality.
			private void addFilter(Root<ConferenceParticipant> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value!=null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value +"%"));
				}
			}		
			private void addFilter(Root<ConferenceParticipant> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
				if (!fieldName.isEmpty() && value!=null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value +"%"));
				}
			}		
			// Exact equality; the value is primitive, so only the field name is checked.
			private void addFilterBoolean(Root<ConferenceParticipant> root, CriteriaBuilder criteriaBuilder, String fieldName, boolean value) {
				if (!fieldName.isEmpty()) {
					predicates.add(criteriaBuilder.equal(root.get(fieldName), value));
				}
			}
			
			// Compares the lowered column against the lowered value, so the bound's case does not
			// matter; ordering is lexical ("10" < "9").
			private void addFromFilterString(Root<ConferenceParticipant> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
		        if (!fieldName.isEmpty() && value!=null && !value.isEmpty()) {
		        	predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
		        }
			}
			
			private void addToFilterString(Root<ConferenceParticipant> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
		        if (!fieldName.isEmpty() && value!=null && !value.isEmpty()) {
		        	predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
		        }
			}
			
			// Inclusive lower bound compared as numbers, not as text, so 9 < 10 here.
			private void addFromFilterNumber(Root<ConferenceParticipant> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
		        if (!fieldName.isEmpty() && value!=null) {
		        	predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.<Integer>get(fieldName).as(Integer.class), value));
		        }
			}
			
			private void addToFilterNumber(Root<ConferenceParticipant> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
		        if (!fieldName.isEmpty() && value!=null) {
		        	predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
		        }
			}
			
			@Override
			public Predicate toPredicate(Root<ConferenceParticipant> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {	
				predicates.clear();
				// Fixed first predicate, so the final AND is never empty and every result has
				// isModeratorRecord equal to 0, whatever the request holds.
				predicates.add(criteriaBuilder.equal(root.get("isModeratorRecord"), 0));
				// The free-text search targets only the sortBy column, and sortDataType picks the
				// kind of match. sortDataType must be non-null whenever search is non-empty, and a
				// type other than string, integer, long or boolean adds nothing.
				if(searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						// A search that is not a valid int, such as "12a" or a number beyond the
						// int range, throws and is swallowed. The search then adds no predicate
						// and nothing is logged.
						try {
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception E) {
						}
					} else if(searchRequestData.sortDataType.equalsIgnoreCase("long")) {
						try {
							Long value = Long.parseLong(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception E) {
						}
					} else if(searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
						// Boolean.parseBoolean yields true only for "true" in any case; every
						// other text, such as "yes", becomes false and filters for false.
						addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy, Boolean.parseBoolean(searchRequestData.search));
					}
				}	 

				// advancedFilters must be non-null. Data type and direction are compared ignoring
				// case, and a filter whose type is neither string nor integer, or whose direction
				// is neither from nor to, adds nothing. A from filter and a to filter on the same
				// field together form an inclusive range.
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
						// One try covers both directions, but a filter carries a single direction,
						// so at most one parse runs per filter.
						try {
							if (filter.getDirection().equalsIgnoreCase("from")) {
								// As in the free-text search, a non-numeric value here adds no
								// filter; it is logged.
								addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
							}
						
							if (filter.getDirection().equalsIgnoreCase("to")) {
								addToFilterNumber(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
							}
						} catch (NumberFormatException e) {
							logger.error("Error while parsing integer {}", filter.getValue(), e);
						}
					}
				}
				
				// Combines the fixed restriction and every collected predicate with AND.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		
		return returnValue;
	}
}
