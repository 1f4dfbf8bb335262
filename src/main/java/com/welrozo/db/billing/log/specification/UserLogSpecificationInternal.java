/*
 * Builds a UserLogs Specification from a SearchRequest, restricted to one ipHolder group chosen by
 * the caller. Each toPredicate call empties the shared predicate list and adds the ipHolder
 * equality first. The add helpers then append predicates for the search text on sortBy and for
 * each advanced from/to filter, and the call returns their AND. Criteria that are empty or fail to
 * parse add nothing, so the ipHolder restriction alone still applies.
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

/**
 * Same as UserLogSpecification, but the result is always limited to rows whose ipHolder is the
 * given one ("internal" or "external") in any letter case.
 */
public class UserLogSpecificationInternal 
{
	private static final Logger logger = LogManager.getLogger(UserLogSpecificationInternal.class);
	
	private UserLogSpecificationInternal()
	{
		
	}
	
	/**
	 * Only rows of the given ipHolder match.
	 */
	public static Specification<UserLogs> generateFilters(SearchRequest searchRequestData, String ipHolder)
	{
		// The returned object captures searchRequestData and ipHolder and reads them on each
		// toPredicate call.
		Specification<UserLogs> returnValue = new Specification<UserLogs>() 
		{
			
			// The list is created once per Specification instance and is emptied at the start of
			// each toPredicate call.
			final List<Predicate> predicates = new ArrayList<Predicate>();
			
			// Builds lower(column) LIKE '%value%', so search "Get" on method matches both "GET"
			// and "get".
			private void addFilter(Root<UserLogs> root,  CriteriaBuilder criteriaBuilder, String fieldName, String value)
			{
				if(!fieldName.isEmpty() && value != null && !value.isEmpty())
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),"%"+value.toLowerCase()+"%"));
			}
			
			// Numbers match as substrings of the column text: 5 matches 5, 15 and 500.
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

			// The from bound casts the column to Long; the to bound below compares the column as
			// it is.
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
				// Cleared because one Specification can be turned into predicates more than once,
				// for example for a page query and then its count query.
				predicates.clear();
				// Only the stored value is lower-cased and the argument is compared as given, so
				// callers should pass ipHolder in lower case.
				predicates.add(criteriaBuilder.equal(criteriaBuilder.lower(root.get("ipHolder")),ipHolder));
				
				// No search text means no search predicate; an unknown sortDataType also adds
				// none.
				if(searchRequestData.search != null && !searchRequestData.search.isEmpty())
				{
					if(searchRequestData.sortDataType.equalsIgnoreCase("string"))
					{
						addFilter(root,criteriaBuilder,searchRequestData.sortBy,searchRequestData.search);
					}
					else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// A parse failure is swallowed, which leaves the query without a
							// search predicate rather than failing.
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
				
				// Filters are independent: a from and a to on the same field give a closed range,
				// and several filters on one field all apply.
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
								// A new SimpleDateFormat is made for each parse; the date becomes
								// start-of-day epoch milliseconds in the default time zone.
								Date date = new SimpleDateFormat("yyyy-MM-dd").parse(filter.getValue());
								addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), date.getTime());
							} catch (ParseException e) {
								// The error is logged and the bound is skipped; the query runs
								// without it.
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}

						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								Date date = new SimpleDateFormat("yyyy-MM-dd").parse(filter.getValue());
								// Shifted by 86,400,000 ms (one day) so the inclusive bound
								// reaches the midnight after the to-date and covers that whole
								// day.
								addToFilterLong(root, criteriaBuilder, filter.getFieldName(), date.getTime() + 86400000);
							} catch (ParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}
				}
				
				
				

				// AND of the ipHolder test and every criterion added above.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));				
			}
		};
		return returnValue;
	}
	
}
