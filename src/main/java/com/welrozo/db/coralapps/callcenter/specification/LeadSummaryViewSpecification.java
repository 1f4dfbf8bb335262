/*
 * Converts a SearchRequest into a Specification over LeadSummaryView rows, combining a free-text
 * search on the sortBy column with string, integer and date range filters. Each toPredicate call
 * refills the instance's predicate list. The add* helpers append one predicate each when both
 * field name and value are present, and everything is ANDed together. There is no campaign scope
 * and no long or double range here. Invalid numbers or dates are logged and skipped.
 */
package com.welrozo.db.coralapps.callcenter.specification;

import com.welrozo.db.coralapps.callcenter.entity.view.LeadSummaryView;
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

public class LeadSummaryViewSpecification {
	private static final Logger logger = LogManager.getLogger(LeadSummaryViewSpecification.class);
	
	/**
	 * Private constructor; callers use the static generateFilters.
	 */
	private LeadSummaryViewSpecification() {
		
	}

	/**
	 * The anonymous Specification keeps the request reference and reads it anew on every
	 * toPredicate call.
	 */
	public static Specification<LeadSummaryView> generateFilters(SearchRequest searchRequestData) {
		Specification<LeadSummaryView> returnValue = new Specification<LeadSummaryView>() {

			// Shared across calls of toPredicate on this instance; cleared at the start of each
			// call.
			final List<Predicate> predicates = new ArrayList<>();


			// Lowered substring match: a search of 'smi' matches 'Smith' through like(lower(col),
			// '%smi%').
			private void addFilter(Root<LeadSummaryView> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
				}
			}

			// The column is cast to text, so 7 matches 7, 17 and 70.
			private void addFilter(Root<LeadSummaryView> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value){
				if(!fieldName.isEmpty() && value!= null){
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%"+value+"%"));
				}
			}

			// Casts the column to Integer before the inclusive >= comparison. Paired with
			// addToFilterNumber, from 5 and to 9 keep 5 through 9.
			private void addFromFilterNumber(Root<LeadSummaryView> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
				if(!fieldName.isEmpty() && value != null)
				{
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}

			private void addToFilterNumber(Root<LeadSummaryView> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
				if(!fieldName.isEmpty() && value != null){
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}

			private void addFromFilterString(Root<LeadSummaryView> root, CriteriaBuilder criteriaBuilder, String fieldName, String value)
			{
				if(!fieldName.isEmpty() && value != null && !value.isEmpty())
				{
					// The bound is lowered to match the lowered column.
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}
			}

			private void addToFilterString(Root<LeadSummaryView> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if(!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}
			}
			// Date bounds compare the column with the LocalDateTime directly, and both ends are
			// inclusive.
			private void addFromFilterDate(Root<LeadSummaryView> root, CriteriaBuilder criteriaBuilder, String fieldName, LocalDateTime value)
			{
				if (!fieldName.isEmpty() && value != null)
				{
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
				}
			}

			private void addToFilterDate(Root<LeadSummaryView> root, CriteriaBuilder criteriaBuilder, String fieldName, LocalDateTime value)
			{
				if (!fieldName.isEmpty() && value != null)
				{
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			@Override
			public Predicate toPredicate(Root<LeadSummaryView> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {
				// Clearing keeps a repeated evaluation, such as a page's count query, from
				// carrying over the previous call's predicates.
				predicates.clear();

				// The search runs only with non-empty text. sortDataType selects how it is
				// matched, and an unknown type adds nothing.
				if(searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					if(searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root,criteriaBuilder,searchRequestData.sortBy,searchRequestData.search);
					}else if(searchRequestData.sortDataType.equalsIgnoreCase("integer")){
						try {
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						}catch(Exception E) {
							logger.error("Error while parsing integer",E);
						}
					}else if(searchRequestData.sortDataType.equalsIgnoreCase("datetime")){
						// A datetime search falls back to the lowered substring match on the
						// column's text.
						addFilter(root,criteriaBuilder,searchRequestData.sortBy,searchRequestData.search);
					}
				}

				// Data types other than string, integer and date, and directions other than from
				// and to, add no predicate.
				for(AdvanceFilter filter : searchRequestData.advancedFilters){
					if(filter.getDataType().equalsIgnoreCase("string")){
						if(filter.getDirection().equalsIgnoreCase("from")){
							addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
						if(filter.getDirection().equalsIgnoreCase("to")){
							addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
					}
					// A filter's direction can equal only one of from or to, so the shared try
					// never loses a second bound from the same filter.
					if(filter.getDataType().equalsIgnoreCase("integer")){
						try {
							// A non-numeric value is logged and the filter is skipped.
							if (filter.getDirection().equalsIgnoreCase("from")){
								addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
							}
							if (filter.getDirection().equalsIgnoreCase("to")){
								addToFilterNumber(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
							}
						}catch(NumberFormatException e) {
							logger.error("Error while parsing data {}", filter.getValue(), e);
						}
					}
					if(filter.getDataType().equalsIgnoreCase("date")) {
						if(filter.getDirection().equalsIgnoreCase("from")) {
							try {
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue());
								addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							}catch(DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
						if(filter.getDirection().equalsIgnoreCase("to")) {
							try {
								// The to bound is pushed one minute later: a value ending T08:15
								// becomes 08:16, so rows stamped during the 08:15 minute are kept.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue()).plusMinutes(1);
								addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							}catch(DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}
				}
				// With no predicates the AND is empty and matches every row.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		return returnValue;
	}
}
