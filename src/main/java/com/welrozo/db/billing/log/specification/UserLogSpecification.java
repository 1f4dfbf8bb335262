/*
 * Turns a SearchRequest into a JPA Criteria Specification over UserLogs. An anonymous
 * Specification keeps a list of predicates, and each toPredicate call clears it, lets the add
 * helpers append one predicate per usable criterion, and returns their AND. The criteria are a
 * free-text search on the sortBy column, typed by sortDataType, plus advanced from/to filters on
 * strings and dates. The helpers skip empty field names and null or empty values, so a request
 * with no criteria matches every row.
 */
package com.welrozo.db.billing.log.specification;

import com.welrozo.db.billing.log.entity.UserLogs;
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

public class UserLogSpecification 
{
	private static final Logger logger = LogManager.getLogger(UserLogSpecification.class);
	
	private UserLogSpecification()
	{
		
	}
	
	/**
	 * The Specification reads searchRequestData each time toPredicate runs, not when it is built.
	 */
	public static Specification<UserLogs> generateFilters(SearchRequest searchRequestData)
	{
		Specification<UserLogs> returnValue = new Specification<UserLogs>() 
		{
			// The list is created once per Specification instance and is emptied at the start of
			// each toPredicate call.
			final List<Predicate> predicates = new ArrayList<Predicate>();
			
			// Case-insensitive substring match: search "Adm" on username becomes lower(username)
			// LIKE '%adm%'.
			private void addFilter(Root<UserLogs> root,  CriteriaBuilder criteriaBuilder, String fieldName, String value)
			{
				if(!fieldName.isEmpty() && value != null && !value.isEmpty())
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),"%"+value.toLowerCase()+"%"));
			}
			
			// The number is matched as a substring of the column's text, so 42 also matches 142
			// and 420.
			private void addFilter(Root<UserLogs> root,  CriteriaBuilder criteriaBuilder, String fieldName, Integer value)
			{
				if(!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class),"%"+value+"%"));
			}
			
			private void addFilter(Root<UserLogs> root,  CriteriaBuilder criteriaBuilder, String fieldName, Long value)
			{
				if(!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class),"%"+value+"%"));
			}
			
			// Both the column and the bound are lower-cased, so the range ignores case.
			private void addFromFilterString(Root<UserLogs> root,  CriteriaBuilder criteriaBuilder, String filedName,
					String value) {
				if (!filedName.isEmpty() && value != null && !value.isEmpty()) {
					predicates
							.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
				}
			}

			private void addToFilterString(Root<UserLogs> root,  CriteriaBuilder criteriaBuilder, String filedName,
					String value) {
				if (!filedName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(filedName)), value.toLowerCase()));
				}
			}

			// Inclusive lower bound; the column is read as Long and compared with the epoch
			// milliseconds a date filter passes in.
			private void addFromFilterLong(Root<UserLogs> root,  CriteriaBuilder criteriaBuilder, String filedName,
					Long value) {
				if (!filedName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(filedName).as(Long.class), value));
				}
			}

			private void addToFilterLong(Root<UserLogs> root,  CriteriaBuilder criteriaBuilder, String filedName,
					Long value) {
				if (!filedName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(filedName), value));
				}
			}
			
			@Override
			public Predicate toPredicate(Root<UserLogs> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) 
			{
				
				// Spring Data can call toPredicate more than once per Specification, for example
				// again for a page's count query; clearing stops predicates from an earlier call
				// from piling up.
				predicates.clear();
				// The search only targets the sortBy column, and sortDataType picks the overload;
				// any other type adds no search predicate.
				if(searchRequestData.search != null && !searchRequestData.search.isEmpty())
				{
					if(searchRequestData.sortDataType.equalsIgnoreCase("string"))
					{
						addFilter(root,criteriaBuilder,searchRequestData.sortBy,searchRequestData.search);
					}
					else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						// Text that does not parse, such as "abc" under integer, is dropped
						// silently and the search adds no predicate.
						try {
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {

						}
					}else if (searchRequestData.sortDataType.equalsIgnoreCase("long")) {
						try {
							Long value = Long.parseLong(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {
						}
					}
				}
				
				// Only the string and date types with a direction of from or to add predicates;
				// other combinations are ignored. advancedFilters must be non-null.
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
								// Parsed in the default time zone as midnight at the start of that
								// day.
								Date date = new SimpleDateFormat("yyyy-MM-dd").parse(filter.getValue());
								addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), date.getTime());
							} catch (ParseException e) {
								// A bad date is logged and skipped; the other filters still apply.
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}

						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								Date date = new SimpleDateFormat("yyyy-MM-dd").parse(filter.getValue());
								// 86,400,000 ms is 24 hours, so a to-date D becomes the midnight
								// after D and the whole of D falls inside the inclusive bound.
								addToFilterLong(root, criteriaBuilder, filter.getFieldName(), date.getTime() + 86400000);
							} catch (ParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}
				}
				
				
				

				// With no predicates, and() of an empty array is a conjunction that matches all
				// rows.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));				
			}
		};
		return returnValue;
	}
	
}
